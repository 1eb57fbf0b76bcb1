/* Stand-in for Realm's io.realm.Realm (Realm has no JVM build); see README, "Stand-ins". */
package io.realm;

import android.content.Context;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import crocodile8008.vkhelper.media.model.ImageFileRealm;

/**
 * The default Realm file of the app, holding the one model class ImageFileRealm. Instances of one
 * path share their tables; writes need beginTransaction() and are saved at commitTransaction().
 */
public class Realm {
    private static final String DEFAULT_REALM_NAME = "default.realm";

    private static final Map<String, ImplicitTransaction> OPEN_FILES = new HashMap<>();

    private final ImplicitTransaction transaction;
    private final ImageFileRealmRealmProxy.ImageFileRealmColumnInfo columnInfo;
    private boolean closed;

    private Realm(ImplicitTransaction transaction) {
        this.transaction = transaction;
        // Makes the table on first use, then checks that a stored one matches the model.
        ImageFileRealmRealmProxy.initTable(transaction);
        this.columnInfo = ImageFileRealmRealmProxy.validateTable(transaction);
    }

    public static Realm getInstance(Context context) {
        String path = new File(context.getFilesDir(), DEFAULT_REALM_NAME).getAbsolutePath();
        synchronized (OPEN_FILES) {
            ImplicitTransaction transaction = OPEN_FILES.get(path);
            if (transaction == null) {
                transaction = ImplicitTransaction.open(path);
                OPEN_FILES.put(path, transaction);
            }
            return new Realm(transaction);
        }
    }

    public String getPath() {
        return transaction.getPath();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, transaction.getTable(tableName(clazz)));
    }

    /**
     * A new object bound to a new row with default values; needs an open write transaction.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        Row row = transaction.getTable(tableName(clazz)).addEmptyRow();
        return objectFor(clazz, row);
    }

    public void beginTransaction() {
        checkIfValid();
        transaction.beginWrite();
    }

    public void commitTransaction() {
        checkIfValid();
        transaction.commit();
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    <E extends RealmObject> E objectFor(Class<E> clazz, Row row) {
        ImageFileRealmRealmProxy proxy = new ImageFileRealmRealmProxy(columnInfo);
        proxy.realm = this;
        proxy.row = row;
        return clazz.cast(proxy);
    }

    private static String tableName(Class<? extends RealmObject> clazz) {
        if (clazz != ImageFileRealm.class) {
            throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm");
        }
        return ImageFileRealmRealmProxy.getTableName();
    }
}
