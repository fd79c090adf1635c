// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    final R mResult;

    public PendingResult(R result) { mResult = result; }

    public void setResultCallback(ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
    }
}
