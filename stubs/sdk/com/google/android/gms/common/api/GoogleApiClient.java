// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
// An auto-managed client is connected once built.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private final boolean mConnected;

    private GoogleApiClient(boolean connected) { mConnected = connected; }

    public boolean isConnected() { return mConnected; }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private boolean mAutoManaged;

        public Builder(Context context) {}

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mAutoManaged = true;
            return this;
        }

        public <O> Builder addApi(Object api, O options) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(mAutoManaged); }
    }
}
