// Stand-in for the native engine library (libAxCore), which cannot be had here; see README.md.
// A Robolectric shadow of the older screen's AXJNILib, sharing Engine with ShadowAxCoreLib. The
// engine never says it has shut down.
package com.tallanor.engine;

import com.tallanor.magicwordsfree.AXJNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AXJNILib.class)
public class ShadowAXJNILib {
    /**
     * Robolectric runs this empty body in place of AXJNILib's own static initializer, so none of
     * that initializer's work happens under test.
     */
    @Implementation protected static void __staticInitializer__() {}

    @Implementation protected static void nativeInit(String apkPath, String dataDir) { Engine.call("nativeInit", apkPath, dataDir); }
    @Implementation protected static void nativeResize(int w, int h) { Engine.call("nativeResize", w, h); }
    @Implementation protected static void nativeRender() { Engine.steps++; }
    @Implementation protected static void nativeSetDeviceUID(String uid, String lang) { Engine.call("nativeSetDeviceUID", uid, lang); }
    @Implementation protected static void nativeCallEvent(int eventId) { Engine.call("nativeCallEvent", eventId); }
    @Implementation protected static int nativeDestroy() { Engine.call("nativeDestroy"); return 0; }

    @Implementation protected static void nativeOnTouch(int x, int y) { Engine.call("nativeOnTouch", x, y); }
    @Implementation protected static void nativeOnTouchMove(int x, int y) { Engine.call("nativeOnTouchMove", x, y); }
    @Implementation protected static void nativeOnTouchRelease(int x, int y) { Engine.call("nativeOnTouchRelease", x, y); }
    @Implementation protected static void nativeOnAccelerometer(float x, float y, float z) { Engine.call("nativeOnAccelerometer", x, y, z); }

    @Implementation protected static String QueGetThisStr1() { return (String) Engine.head(1); }
    @Implementation protected static String QueGetThisStr2() { return (String) Engine.head(2); }
    @Implementation protected static String QueGetThisStr3() { return (String) Engine.head(3); }
    @Implementation protected static float QueGetThisFloat1() { return (Float) Engine.head(4); }
    @Implementation protected static float QueGetThisFloat2() { return (Float) Engine.head(5); }
    @Implementation protected static int QueGetThisType() { return (Integer) Engine.head(0); }
    @Implementation protected static void QueThisDone() { Engine.done(); }
}
