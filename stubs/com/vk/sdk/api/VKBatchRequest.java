/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk.api;

/**
 * Runs its requests one after another; the first error ends the batch.
 */
public class VKBatchRequest {
    private final VKRequest[] requests;

    public VKBatchRequest(VKRequest... requests) {
        this.requests = requests;
    }

    public void executeWithListener(final VKBatchRequestListener listener) {
        VKRequest.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final VKResponse[] responses = new VKResponse[requests.length];
                try {
                    for (int i = 0; i < requests.length; i++) responses[i] = requests[i].execute();
                    VKRequest.onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(responses);
                        }
                    });
                } catch (final VKError error) {
                    VKRequest.onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        });
    }

    public abstract static class VKBatchRequestListener {
        public void onComplete(VKResponse[] responses) {}

        public void onError(VKError error) {}
    }
}
