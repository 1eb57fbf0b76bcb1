/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One API call. It runs off the main thread, one request at a time, and its listener is called
 * on the main looper.
 */
public class VKRequest {
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final String methodName;
    private final VKParameters parameters;

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public void addExtraParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public void executeWithListener(final VKRequestListener listener) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final VKResponse response = execute();
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(response);
                        }
                    });
                } catch (final VKError error) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        });
    }

    VKResponse execute() throws VKError {
        return new VKResponse(VKServer.execute(methodName, parameters, VKSdk.getAccessToken()));
    }

    static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {}

        public void onError(VKError error) {}

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {}
    }
}
