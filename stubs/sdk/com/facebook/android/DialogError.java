// Stand-in for the old Facebook Android SDK, which cannot be had here; see README.md.
package com.facebook.android;

public class DialogError extends Throwable {
}
