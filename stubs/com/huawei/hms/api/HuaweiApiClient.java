/*
 * Stand-in for HMS (see ConnectionResult): the client that connects to HMS. With no HMS on this
 * device, connect() reports SERVICE_MISSING to the failure listener and the client stays
 * unconnected.
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** An HMS API that a client is built for. */
    public static class Api {
        public final String name;

        public Api(String name) {
            this.name = name;
        }
    }

    public static class Builder {
        private final HuaweiApiClient client;

        public Builder(Context context) {
            client = new HuaweiApiClient(context);
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return client;
        }
    }

    private final Context context;
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connected;

    private HuaweiApiClient(Context context) {
        this.context = context;
    }

    /**
     * This stub answers synchronously, inside connect(), and never succeeds, because availability
     * is fixed at SERVICE_MISSING; the HMS client instead connects to its service asynchronously.
     */
    public void connect() {
        int result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        connected = result == ConnectionResult.SUCCESS;
        if (connected) {
            if (callbacks != null) callbacks.onConnected();
        } else if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(result));
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
