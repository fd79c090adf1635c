// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
// The result is known at once.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {
    public OptionalPendingResult(R result) { super(result); }

    public boolean isDone() { return true; }

    public R get() { return mResult; }
}
