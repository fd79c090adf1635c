// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
// An auto-managed client is connected once built, and has the APIs that were added to it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection is fixed at build time: an auto-managed client reports connected at once, unlike Play
 * services, which connects it later with the activity's lifecycle; the failure listener is never
 * called.
 */
public class GoogleApiClient {
    private final boolean mConnected;
    private final List<Object> mApis;

    private GoogleApiClient(boolean connected, List<Object> apis) {
        mConnected = connected;
        mApis = apis;
    }

    public boolean isConnected() { return mConnected; }

    public boolean hasConnectedApi(Object api) { return mConnected && mApis.contains(api); }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private boolean mAutoManaged;
        private final List<Object> mApis = new ArrayList<>();

        public Builder(Context context) {}

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mAutoManaged = true;
            return this;
        }

        public <O> Builder addApi(Object api, O options) { return addApi(api); }

        public Builder addApi(Object api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() { return new GoogleApiClient(mAutoManaged, mApis); }
    }
}
