/*
 * Declares the native entry points of the AxCore library that the older screen calls; the library
 * loads when the class is first initialized. The calls cover lifecycle (init, resize, render,
 * destroy), touch and accelerometer input, and a queue read one field at a time. The QueGetThis
 * getters return one entry's type, three strings and two floats, the same shape the tests queue
 * through Engine.queue.
 */
package com.tallanor.magicwordsfree;

/**
 * A wrapper class for the native library, in the forms that the older screen calls.
 */
public class AXJNILib
{
    public native static void    nativeInit         ( String apkPath, String dataDir );
    public native static void    nativeResize       ( int w, int h );
    public native static void    nativeRender       ();
    public native static void    nativeSetDeviceUID ( String uid, String languageCode );
    public native static void    nativeCallEvent    ( int eventId );
    public native static int     nativeDestroy      ();

    public native static void    nativeOnTouch       ( int x, int y );
    public native static void    nativeOnTouchMove   ( int x, int y );
    public native static void    nativeOnTouchRelease( int x, int y );
    public native static void    nativeOnAccelerometer( float x, float y, float z );

    public native static String QueGetThisStr1   ( );
    public native static String QueGetThisStr2   ( );
    public native static String QueGetThisStr3   ( );
    public native static float  QueGetThisFloat1 ( );
    public native static float  QueGetThisFloat2 ( );
    public native static int    QueGetThisType   ( );
    public native static void   QueThisDone      ( );

    static {
        // Runs once, when the class is initialized, so no native method here can be reached before
        // the library is loaded; if the load fails, UnsatisfiedLinkError is thrown and the class
        // is unusable.
        System.loadLibrary( "AxCore" );
    }
}
