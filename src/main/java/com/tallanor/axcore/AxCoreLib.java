package com.tallanor.axcore;

import android.app.Activity;
import android.util.Log;

/**
 * A wrapper class for the native library.
 */
public class AxCoreLib
{
    /**
     * These natives are bound by the library loaded in the static block below; calling one before
     * that class init finishes cannot happen, as any access runs the block first.
     */
    public native static void    init               ( String pathToInternal, String pathToExternal, String pathToObb );
    public native static void    resize             ( int w, int h );

    public native static void    step               ();


    public native static void    setActiveInputChannels( int channelFlags );
    public native static void    resetActiveInputChannels();

    /**
     * The ad classes send events as script text of the form RunMacro(AXADEVENT_COMPLETE,...), so
     * the string format is the contract with the native side.
     */
    public native static void    postAxScript       ( String code );
    public native static void    processInteruptScripts();
    public native static void    processInteruptEndScripts();


    public native static void    keyboardDirect(int keyCode);
    public native static void    enableKeyState(int keyCode);
    public native static void    disableKeyState(int keyCode);

    public native static void    nativeOnTouch(int currentX, int currentY, int activePointerId);
    public native static void    nativeOnTouchMove(int currentX, int currentY, int activePointerId);
    public native static void    nativeOnTouchRelease(int currentX, int currentY, int activePointerId);
    public native static void    nativeOnAccelerometer(float x, float y, float z);

    // --- Get Global and Set Global ---------------------------------
    public native static void   SetGlobalValue( String globalid, String valStr);
    public native static String GetGlobalValue( String globalid );

    /**
     * These read the current queued item's fields; QueThisDone presumably ends that item, so read
     * them before calling it.
     */
    public native static String QueGetThisStr1   ( );
    public native static String QueGetThisStr2   ( );
    public native static String QueGetThisStr3   ( );
    public native static float  QueGetThisFloat1 ( );
    public native static float  QueGetThisFloat2 ( );
    public native static int    QueGetThisType   ( );
    public native static void   QueThisDone      ( );

    static {
        // Runs on first use of the class; if the library is missing, class init fails and every
        // later use of AxCoreLib throws.
        System.loadLibrary( "AxCore" );
    }

    // --- This code is used to grab the resources in all the strings file ----
    // --- The reason for the separation of the resource strings is that they
    // --- are not generated at the same time as our code is generated so t makes
    // --- more sense just to keep the installer generating those resources, and
    // --- to keep the launcher code safe from the system, we wrap all this code
    // --- so any change in the strings resources does not crash the game
    // -----------------------------------------------------------------------
    public static String GetPackageResourceByName( Activity mActivity, String strRes )
    {
        String api, pkg, rtv;
        rtv = null;
        pkg = mActivity.getPackageName();
        try {
            // An unknown name gives id 0 and getString then throws, so a missing resource is
            // logged and null is returned rather than crashing.
            api = mActivity.getString( mActivity.getResources().getIdentifier( strRes, "string", pkg ) );
            if ( axDebugMode == 1 )
                Log.d("AX", "GetPackageResourceByName:" + strRes + " Value:" + api );
            rtv = api;
        } catch (Exception e) {
            Log.e("AX", "MISSING " + strRes + " in strings!!");
        }
        // Null when the resource is missing; callers that split or measure the result must handle
        // that.
        return rtv;
    }

    // ********************************************************
    // Log Debug Mode
    // ********************************************************
    private static int axDebugMode = 0;
    public static int GetPackageResourceByNameInt( Activity mActivity, String strRes )
    {
        String api, pkg;
        int rtv = -1;
        pkg = mActivity.getPackageName();

        try {
            api = mActivity.getString( mActivity.getResources().getIdentifier( strRes, "string", pkg ) );
            if ( axDebugMode == 1 )
                Log.d("AX", "GetPackageResourceByName:" + strRes + " Value:" + api );
            // -1 for both a missing resource and one whose text is not an integer; a real value of
            // -1 cannot be told apart.
            rtv = Integer.parseInt( api );
        } catch (Exception e) {
            Log.e("AX", "MISSING " + strRes + " in strings!!");
        }
        return rtv;
    }

    // ********************************************************
    // Get boolean resource
    // ********************************************************
    public static boolean GetPackageResourceByNameBool( Activity mActivity, String strRes )
    {
        String api, pkg;
        boolean rtv = false;
        pkg = mActivity.getPackageName();
        try {
            api = mActivity.getString( mActivity.getResources().getIdentifier( strRes, "string", pkg ) );
            if ( axDebugMode == 1 )
                Log.d("AX", "GetPackageResourceByName:" + strRes + " Value:" + api );
            // Only "true" in any case or exactly "1" count as true; anything else, or a missing
            // resource, gives false.
            if ( api.compareToIgnoreCase("true") == 0)
                rtv = true;
            else
            if ( api.compareTo("1") == 0)
                rtv = true;
            else
                rtv = false;
        } catch (Exception e) {
            Log.e("AX", "MISSING " + strRes + " in strings!!");
        }
        return rtv;
    }
}
