/*
 * Stores ImageFile records in Realm and reads them back as detached ImageFile copies. Every
 * operation opens its own Realm instance, does its work (writes inside one transaction) and closes
 * it, all within synchronized(this), so calls from different threads run one at a time. Writes are
 * upserts keyed by localPath: updateFileInRealm deletes any record with that path and then creates
 * a fresh one, since the record has no primary key to update in place. Reads come back newest
 * first by localDateTaken.
 */
package crocodile8008.vkhelper.media.storage;

import android.content.Context;
import android.support.annotation.NonNull;

import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.model.ImageFileRealm;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MediaDB {

    @NonNull
    private final Context context;

    @Inject
    public MediaDB(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Возвращает все медиа-файлы, хранящиеся в БД
     *
     * @return список медиа-файлов
     */
    @NonNull
    List<ImageFile> getAllImagesInDB() {
        synchronized (this) {
            final long time = System.currentTimeMillis();
            final List<ImageFile> list = new ArrayList<>();
            final Realm realm = Realm.getInstance(context);

            RealmResults<ImageFileRealm> result =
                    realm.where(ImageFileRealm.class).findAllSorted("localDateTaken", Sort.DESCENDING);

            // Each record is converted before realm.close(), which is what lets the returned list
            // outlive the Realm instance.
            for (ImageFileRealm realmFile : result) {
                list.add(ImageFile.fromRealmObject(realmFile));
            }

            realm.close();
            Lo.i("getAllImagesInDB: " + list.size() + "   time: " + (System.currentTimeMillis() - time));
            return list;
        }
    }

    /**
     * Удаление переданных фалов из БД
     *
     * @param images список {@link ImageFile} для удаления
     */
    void deleteImagesFromDB(@NonNull List<ImageFile> images) {
        // An empty list returns before Realm is opened or a transaction started.
        if (images.size() == 0) {
            return;
        }
        synchronized (this) {
            final Realm realm = Realm.getInstance(context);
            realm.beginTransaction();
            for (ImageFile image : images) {
                removeFileFromRealmIfExist(image, realm);
            }
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * Добавление списка файлов в БД
     *
     * @param images список {@link ImageFile} для добавления
     */
    void putOrUpdateImagesToDB(@NonNull List<ImageFile> images) {
        if (images.size() == 0) {
            return;
        }
        synchronized (this) {
            final long time = System.currentTimeMillis();
            final Realm realm = Realm.getInstance(context);
            realm.beginTransaction();
            for (ImageFile file : images) {
                updateFileInRealm(file, realm);
            }
            realm.commitTransaction();
            realm.close();
            Lo.i("putOrUpdateImagesToDB time: " + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Добавление файла в БД
     *
     * @param image файл для добавления
     */
    void putOrUpdateImageToDB(ImageFile image) {
        synchronized (this) {
            final Realm realm = Realm.getInstance(context);
            realm.beginTransaction();
            updateFileInRealm(image, realm);
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * Deleting before createObject keeps one record per path for each write; creating first would
     * leave the old record beside the new one or let the lookup remove the new one.
     */
    private void updateFileInRealm(ImageFile image, Realm realm) {
        removeFileFromRealmIfExist(image, realm);
        ImageFileRealm realmFile = realm.createObject(ImageFileRealm.class);
        realmFile.setLocalPath(image.getLocalPath());
        realmFile.setLocalDateTaken(image.getLocalDateTaken());
        realmFile.setUploaded(image.isUploaded());
        realmFile.setNeedUpload(image.isNeedUpload());
    }

    private void removeFileFromRealmIfExist(ImageFile image, Realm realm) {
        // findFirst means only the first record with this path is removed.
        ImageFileRealm realmFile = realm.where(ImageFileRealm.class)
                .equalTo("localPath", image.getLocalPath())
                .findFirst();
        if (realmFile != null) {
            Lo.v("removeFromRealm " + realmFile + " " + realmFile.getLocalPath() + " " + realmFile.isNeedUpload() + " " + realmFile.isUploaded());
            realmFile.removeFromRealm();
        }
    }

    /**
     * Возвращает список файлов, которые нужно загрузить ВК
     *
     * @return список файлов
     */
    @NonNull
    public List<ImageFile> getImagesToUpload() {
        // Only records flagged needUpload and not yet uploaded qualify; example: a record with
        // needUpload true and uploaded true is left out.
        synchronized (this) {
            List<ImageFile> toUpload = new ArrayList<>();
            Realm realm = Realm.getInstance(context);
            RealmResults<ImageFileRealm> result = realm.where(ImageFileRealm.class)
                    .equalTo("needUpload", true)
                    .equalTo("uploaded", false)
                    .findAllSorted("localDateTaken", Sort.DESCENDING);
            for (ImageFileRealm imageFileRealm : result) {
                toUpload.add(ImageFile.fromRealmObject(imageFileRealm));
            }

            Lo.w("getImagesToUpload: " + toUpload.size());
            realm.close();
            return toUpload;
        }
    }
}
