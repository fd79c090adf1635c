// Stand-in for the native engine library (libAxCore), which cannot be had here; see README.md.
// A Robolectric shadow of AxCoreLib: it skips the library load and keeps what it is handed in
// Engine.
package com.tallanor.engine;

import com.tallanor.axcore.AxCoreLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AxCoreLib.class)
public class ShadowAxCoreLib {
    /**
     * Robolectric calls this instead of AxCoreLib's static block, so any static field that block
     * would set keeps its default of 0, false or null.
     */
    @Implementation protected static void __staticInitializer__() {}

    @Implementation protected static void init(String internal, String external, String obb) { Engine.call("init", internal, external, obb); }
    @Implementation protected static void resize(int w, int h) { Engine.call("resize", w, h); }
    @Implementation protected static void step() { Engine.steps++; }

    @Implementation protected static void setActiveInputChannels(int flags) { Engine.call("setActiveInputChannels", flags); }
    @Implementation protected static void resetActiveInputChannels() { Engine.call("resetActiveInputChannels"); }

    @Implementation protected static void postAxScript(String code) { Engine.scripts.add(code); }
    @Implementation protected static void processInteruptScripts() { Engine.call("processInteruptScripts"); }
    @Implementation protected static void processInteruptEndScripts() { Engine.call("processInteruptEndScripts"); }

    @Implementation protected static void keyboardDirect(int keyCode) { Engine.call("keyboardDirect", keyCode); }
    @Implementation protected static void enableKeyState(int keyCode) { Engine.call("enableKeyState", keyCode); }
    @Implementation protected static void disableKeyState(int keyCode) { Engine.call("disableKeyState", keyCode); }

    @Implementation protected static void nativeOnTouch(int a, int b, int c) { Engine.call("nativeOnTouch", a, b, c); }
    @Implementation protected static void nativeOnTouchMove(int a, int b, int c) { Engine.call("nativeOnTouchMove", a, b, c); }
    @Implementation protected static void nativeOnTouchRelease(int a, int b, int c) { Engine.call("nativeOnTouchRelease", a, b, c); }
    @Implementation protected static void nativeOnAccelerometer(float x, float y, float z) { Engine.call("nativeOnAccelerometer", x, y, z); }

    @Implementation protected static void SetGlobalValue(String id, String value) { Engine.globals.put(id, value); }
    @Implementation protected static String GetGlobalValue(String id) { return Engine.globals.getOrDefault(id, ""); }

    @Implementation protected static String QueGetThisStr1() { return (String) Engine.head(1); }
    @Implementation protected static String QueGetThisStr2() { return (String) Engine.head(2); }
    @Implementation protected static String QueGetThisStr3() { return (String) Engine.head(3); }
    @Implementation protected static float QueGetThisFloat1() { return (Float) Engine.head(4); }
    @Implementation protected static float QueGetThisFloat2() { return (Float) Engine.head(5); }
    @Implementation protected static int QueGetThisType() { return (Integer) Engine.head(0); }
    @Implementation protected static void QueThisDone() { Engine.done(); }
}
