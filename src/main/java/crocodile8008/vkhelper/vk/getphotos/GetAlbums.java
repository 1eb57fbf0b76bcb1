/*
 * Fetches the signed-in user's photo albums from the VK API and reports them through a two-method
 * callback. Without a login, the error path fires synchronously and no request is sent. Otherwise
 * the request listener parses the response with PhotoParser. A parse failure is routed to the same
 * onError as a request failure, so the caller handles both alike.
 */
package crocodile8008.vkhelper.vk.getphotos;

import android.support.annotation.NonNull;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.vk.model.VAlbum;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GetAlbums {
    public interface AlbumsCallback {
        void onReady(List<VAlbum> albums);
        void onError();
    }

    @Inject
    public GetAlbums() { }

    public void get(@NonNull final AlbumsCallback callback) {
        if (!VKSdk.isLoggedIn()) {
            callback.onError();
            return;
        }

        // need_system set to 1 asks photos.getAlbums to include the system albums as well as
        // user-made ones.
        VKRequest getAlbums = new VKRequest("photos.getAlbums", VKParameters.from("need_system", "1"));
        getAlbums.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                // The request retries; it ends in onComplete or onError.
                Lo.e("getAlbums attemptFailed: " + attemptNumber);
            }
            @Override
            public void onComplete(VKResponse response) {
                final List<VAlbum> albums = PhotoParser.parseAlbums(response);
                // A null list means the JSON lacked the expected response/items shape, which is
                // reported like a failed request.
                if (albums == null) {
                    Lo.e("getAlbums -> onComplete albums is null");
                    callback.onError();
                    return;
                }
                callback.onReady(albums);
            }

            @Override
            public void onError(VKError error) {
                Lo.e("getAlbums onError: " + error);
                callback.onError();
            }
        });

    }
}
