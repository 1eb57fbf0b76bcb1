/*
 * Requests the photos of several albums at once by putting one photos.get call per album id into a
 * single VK batch request. The parsed responses are merged into one list in the order the
 * responses array gives them. If any response fails to parse, the merge stops and onError is
 * called instead of onReady with a partial list. A failure of the batch as a whole also goes to
 * onError.
 */
package crocodile8008.vkhelper.vk.getphotos;

import android.support.annotation.NonNull;

import com.vk.sdk.api.VKBatchRequest;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.vk.model.VPhoto;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GetPhotos {
    public interface PhotosCallback {
        void onReady(List<VPhoto> photos);
        void onError();
    }

    @Inject
    public GetPhotos() { }

    public void getPhotosForAlbums(List<String> albumIds, @NonNull final PhotosCallback callback) {
        // The array holds one photos.get request per album id, at the same index as the id.
        VKRequest[] listRequests = new VKRequest[albumIds.size()];
        for (int i = 0; i < albumIds.size(); i++) {
            final String id = albumIds.get(i);
            final VKRequest vkRequest = new VKRequest("photos.get", VKParameters.from("album_id", id));
            listRequests[i] = vkRequest;
        }

        VKBatchRequest batch = new VKBatchRequest(listRequests);
        batch.executeWithListener(new VKBatchRequest.VKBatchRequestListener() {
            @Override
            public void onComplete(VKResponse[] responses) {
                List<VPhoto> batchPhotos = new ArrayList<>();
                for (VKResponse response : responses) {

                    List<VPhoto> photos = PhotoParser.parsePhotos(response);
                    if (photos == null) {
                        Lo.e("getPhotosForAlbum -> onComplete photos is null");
                        callback.onError();
                        // Returning here skips onReady, so photos merged from earlier responses in
                        // this batch are dropped.
                        return;
                    }
                    // No de-duplication happens here; the same photo from two responses appears
                    // twice in the merged list.
                    batchPhotos.addAll(photos);
                }
                callback.onReady(batchPhotos);
            }

            @Override
            public void onError(VKError error) {
                Lo.e("getPhotosForAlbum onError: " + error);
                callback.onError();
            }
        });
    }
}
