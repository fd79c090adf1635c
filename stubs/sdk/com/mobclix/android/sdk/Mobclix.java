// Stand-in for the Mobclix ad SDK, which cannot be had here; see README.md.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.util.Log;

import junit.framework.AssertionFailedError;

public class Mobclix {
    public static boolean started;
    public static String lastEvent;

    public static void onCreate(Activity activity) {
        started = true;
    }

    // Throws as the SDK does when the application has not been started.
    public static void logEvent(int level, String process, String name, String description, boolean stopProcess) {
        if (!started) {
            throw new AssertionFailedError("Mobclix.onCreate must be called first");
        }
        lastEvent = level + "," + process + "," + name + "," + description + "," + stopProcess;
        Log.i("Mobclix", "logEvent " + lastEvent);
    }
}
