/*
 * Drives the native engine from the GL thread. onSurfaceCreated passes the APK and data directory
 * paths to nativeInit, and onSurfaceChanged forwards the surface size. Each onDrawFrame first
 * handles at most one queued engine command, then renders. Commands are read through AXJNILib's
 * queue accessors and dispatched by type to the surface's sound, music and browser methods and to
 * the activity's Facebook methods.
 */
package com.tallanor.magicwordsfree;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AxCoreRenderer implements GLSurfaceView.Renderer {
    private Context context;
    private AxCoreGLSurface axViewRef;
    
    public AxCoreRenderer(Context context, AxCoreGLSurface viewRef) {
        this.context = context;
        axViewRef = viewRef;
    }




    
    public void onDrawFrame(GL10 gl) {
		// The type selects the action and the Str and Float accessors supply its arguments; each
		// listed type calls QueThisDone afterwards, while any other type is left alone and the
		// frame only renders.
		switch(AXJNILib.QueGetThisType()) {
		case 1:
			axViewRef.AxCallBrowser(AXJNILib.QueGetThisStr1());
			AXJNILib.QueThisDone();
			break;
		case 2:
			axViewRef.AxPreloadSound(AXJNILib.QueGetThisStr1());
			AXJNILib.QueThisDone();
			break;
		case 3:
			axViewRef.AxRemoveSound(AXJNILib.QueGetThisStr1());
			AXJNILib.QueThisDone();
			break;
		case 4:
			// Effects from the queue always play once, with loop count 0.
			axViewRef.AxPlaySound(AXJNILib.QueGetThisStr1(), 0, AXJNILib.QueGetThisFloat1(), AXJNILib.QueGetThisFloat2());
			AXJNILib.QueThisDone();
			break;
		case 5:
			axViewRef.AxStopMusic();
			AXJNILib.QueThisDone();
			break;
		case 6:		
			// Float1 doubles as a flag: 0.0 streams the track once, and any other value loops it.
			if(AXJNILib.QueGetThisFloat1() == 0.0f)
				axViewRef.AxStreamMusicFile(AXJNILib.QueGetThisStr1(), false);
			else
				axViewRef.AxStreamMusicFile(AXJNILib.QueGetThisStr1(), true);
			AXJNILib.QueThisDone();
			break;
		case 7:		
			axViewRef.SetMusicVolume(AXJNILib.QueGetThisFloat1());
			AXJNILib.QueThisDone();
			break;
		case 8:		
			// Facebook commands go to the activity, which defers its dialogs to the UI-thread
			// handler.
			axViewRef.m_axCoreRef.CallFacebookInterface();
			AXJNILib.QueThisDone();
			break;
		case 9:
			axViewRef.m_axCoreRef.postOnWall(AXJNILib.QueGetThisStr1(), AXJNILib.QueGetThisStr2(), AXJNILib.QueGetThisStr3());	
			AXJNILib.QueThisDone();
			break;			
		case 10:
			axViewRef.m_axCoreRef.LikeArbDialog(AXJNILib.QueGetThisStr1());
			AXJNILib.QueThisDone();
			break;
		default:				
			break;
		}
		
		
        AXJNILib.nativeRender();
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        AXJNILib.nativeResize(w, h); 
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	PackageManager pm = context.getPackageManager();
    	String apkFilePath = null;
    	ApplicationInfo appInfo = null;
    	
    	// Find the APK file path
    	try {
    		// The package name is fixed here; if it cannot be found the renderer throws and
    		// nativeInit is never reached.
    		appInfo = pm.getApplicationInfo("com.tallanor.magicwordsfree", 0);
    	} catch(PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		throw new RuntimeException("Unable to locate assets, aborting...");
    	}
    	// sourceDir is the path of the installed APK and dataDir the app's private data directory.
    	apkFilePath = appInfo.sourceDir;

    	//Get the internal data dir
    	String cacheFilePath = appInfo.dataDir;
    	//Pass the paths to the native library
    	AXJNILib.nativeInit(apkFilePath,cacheFilePath);
    }


}
