/*
 * Hosts a native engine inside an OpenGL ES 3 surface and connects it to Android services. The
 * inner renderer starts the engine when the surface is created and passes on size changes. On each
 * frame it serves one entry of the engine's call queue (ad, browser or music requests), pushes the
 * latest tilt values and then steps the engine. Touches go straight from the view to the engine,
 * while a gravity or accelerometer listener stores scaled tilt values in fields that the next
 * frame reads. onPauseMinor and onResumeMinor pair up to pause music and sensor listening and then
 * restore them.
 */
package com.tallanor.magicwordsfree;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.tallanor.axcore.AxCoreLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AxCoreView extends GLSurfaceView {
	private static class Renderer implements GLSurfaceView.Renderer {
		private Context context;
		private AxCoreView m_axViewRef;
		private String m_apkFilePath="";
		private String m_cacheFilePath="";
		private String m_classPath="";

		/**
		 * Resolves the APK path, data directory and class path before any surface exists, because
		 * onSurfaceCreated hands them to the engine; if the package info can't be found,
		 * construction aborts with a RuntimeException.
		 */
		public Renderer(Context context, AxCoreView viewRef) {

			this.context = context;
			m_axViewRef=viewRef;
			
			PackageManager packMgmr = context.getPackageManager();
			ApplicationInfo appInfo;
			try {
				appInfo = packMgmr.getApplicationInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to locate assets, aborting...");
			}
			// Every dot becomes a slash, so package com.tallanor.magicwordsfree yields
			// com/tallanor/magicwordsfree/AxCoreActivity.
			m_classPath=(context.getPackageName()+"/AxCoreActivity").replace(".", "/");
			
			m_apkFilePath = appInfo.sourceDir;
			m_cacheFilePath = appInfo.dataDir;	
			
		}

		/**
		 * Runs on the GL thread once per frame and serves at most one queued engine request per
		 * call, before tilt is sent and the engine advances.
		 */
		@Override
		public void onDrawFrame(GL10 gl) {

			// Handle the current entry of the native call queue
			switch (AxCoreLib.QueGetThisType())
			{
			case 11: // advertisement
				Log.e("AX","Advertisement Call");
				m_axViewRef.m_axCoreRef.AdControlQue(AxCoreLib.QueGetThisStr1(),AxCoreLib.QueGetThisStr2(),AxCoreLib.QueGetThisStr3());
				AxCoreLib.QueThisDone();
				break;
			case 1: // browser
				Log.e("AX","Browser Call");
				m_axViewRef.AxCallBrowser(AxCoreLib.QueGetThisStr1());
				AxCoreLib.QueThisDone();
				break;
			case 5: // stop music
				Log.e("AX","Stop Music Call");
				m_axViewRef.AxStopMusic();
				AxCoreLib.QueThisDone();
				break;
			case 6: // start music
				Log.e("AX","Play Music Call");
				// A zero first float plays the track once; any other value, for example 1.0f,
				// makes it loop.
				if (AxCoreLib.QueGetThisFloat1()==0.0f)
				m_axViewRef.AxStreamMusicFile(AxCoreLib.QueGetThisStr1(),false);
				else
					m_axViewRef.AxStreamMusicFile(AxCoreLib.QueGetThisStr1(),true);
						
				AxCoreLib.QueThisDone();
				break;	
			case 7: // music volume
				Log.e("AX","Music Volume Call");
				m_axViewRef.SetMusicVolume(AxCoreLib.QueGetThisFloat1());
				AxCoreLib.QueThisDone();
				break;	
			case 49: // quit now
				m_axViewRef.m_axCoreRef.FcQuitNow();
				AxCoreLib.QueThisDone();
				break;
				
			// Types with no handler are only marked done, with no other action.
			default:
				AxCoreLib.QueThisDone();
				break;
			}
			

			// Tilt is pushed before step so the engine's frame uses the newest stored reading.
			m_axViewRef.UpdateSensor();

			AxCoreLib.step();
		}
		

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			AxCoreLib.resize(width, height);
		}
		

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// GLSurfaceView calls this again if the EGL context is recreated, so init gets the
			// same three paths each time.
			AxCoreLib.init(m_apkFilePath,m_cacheFilePath,m_classPath);
			
		}
	}
	private SensorManager m_sensorManager;
	/**
	 * Written by the sensor listener and read by UpdateSensor on the GL thread each frame.
	 */
	float m_sensorX,m_sensorY,m_sensorZ;

	Display m_Display;
	int m_curDisplayOrientation;
	
	float[] mAccelerometer = null;

	float[] mMagnetic = null;
	
	/**
	 * Kept so onResumeMinor re-registers the same sensor the constructor picked.
	 */
	private Sensor m_accSensor;
	
	private final SensorEventListener mySensorListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Maps device axes to screen axes for the current rotation and scales them by 0.1; at
			// ROTATION_0 a reading of values[0]=9.8 gives m_sensorY=-0.98. Any other rotation
			// value leaves the previous readings in place.
			switch (m_Display.getRotation()) {
			case Surface.ROTATION_0:
				
				m_sensorX = -event.values[1]*0.1f;
				m_sensorY = -event.values[0]*0.1f;
				break;
			case Surface.ROTATION_90:
				
				m_sensorX = event.values[0]*0.1f;
				m_sensorY = -event.values[1]*0.1f;
				break;
			case Surface.ROTATION_180:
				m_sensorX = event.values[1]*0.1f;
				m_sensorY = event.values[0]*0.1f;
				break;
			case Surface.ROTATION_270:
				m_sensorX = -event.values[0]*0.1f;
				m_sensorY = event.values[1]*0.1f;
				break;
			}
			
		}
	};

	MediaPlayer m_mediaPlayer;
	private Context m_contextRef;
	

	AxCoreActivity m_axCoreRef;
	/**
	 * When true, the three music methods return at once and never touch the player.
	 */
	boolean m_disableSound = false;

	private static final String TAG = "AX";
	private static final boolean DEBUG = true;
	

	public AxCoreView(Context context,AxCoreActivity cAxCoreRef) {

		super(context);
		m_axCoreRef=cAxCoreRef;

		mAccelerometer=null;
		mMagnetic=null;

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		Log.d(TAG, "OPENGLES VERSION FROM STUB: " + info.reqGlEsVersion);
		m_mediaPlayer = null;
		m_contextRef = context;
		// GLSurfaceView requires the client version and config chooser to be set before
		// setRenderer, which starts the GL thread.
		setEGLContextClientVersion(3);

		// Requests 8-bit red, green and blue, no alpha, a 16-bit depth buffer and no stencil
		// buffer.
		setEGLConfigChooser(8, 8, 8, 0, 16, 0);
		setPreserveEGLContextOnPause(true);
		setRenderer(new Renderer(context,this));
		
		m_Display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		m_curDisplayOrientation = m_Display.getRotation();

		m_sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		// The gravity sensor is preferred over the raw accelerometer when the device has one;
		// either way, the chosen sensor is stored in m_accSensor.
		if (m_sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)!=null)
		{
			
			m_accSensor=m_sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			m_sensorManager.registerListener(mySensorListener,
					m_sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
					SensorManager.SENSOR_DELAY_GAME);	
			Log.e(TAG,"GRAVITY REGISTERED AS SENSOR");
		}
		else
		{
			
			m_accSensor=m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				m_sensorManager.registerListener(mySensorListener,
						m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_GAME);
				Log.e(TAG,"ACCELEROMETER REGISTERED AS SENSOR");
		
		}
		
	}
	
	/**
	 * Called from onDrawFrame, so the engine receives the last stored tilt once per frame.
	 */
	public void UpdateSensor()
	{
		AxCoreLib.nativeOnAccelerometer(m_sensorX, m_sensorY, m_sensorZ);
	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	public void onPauseMinor()
	{

		if (DEBUG) Log.d(TAG, "GL onPauseMinor");
			
			// Cleared first so that resuming restarts only a player that was actually playing at
			// this pause.
			AxCoreLib.SetGlobalValue("STARTPLAYBACKONRESUME", "FALSE");
		
		try {
			if (m_mediaPlayer!=null)
	    	{
	    		if (m_mediaPlayer.isPlaying())
		    	{
					if (DEBUG) Log.d(TAG, "Pausing music 2");
		    		m_mediaPlayer.pause();
					AxCoreLib.SetGlobalValue("STARTPLAYBACKONRESUME", "TRUE");
		    	}
	    	}
			
		} catch (IllegalStateException e) {
			if (DEBUG) Log.d(TAG, "Pausing music 2 exception:"+e.toString());
		}
		
		
		
		// Stops tilt updates while paused; onResumeMinor re-registers with the stored sensor.
		m_sensorManager.unregisterListener(mySensorListener);
		
	}
	
	public void onResumeMinor()
	{
		if (DEBUG) Log.d(TAG, "GL onResumeMinor");
		// If the player is null, start throws and the broad catch logs it, so the sensor listener
		// below is still re-registered.
		try {
			
			String startPlayback=AxCoreLib.GetGlobalValue("STARTPLAYBACKONRESUME");
			
		    if (startPlayback.compareToIgnoreCase("TRUE")==0)
			{
		    	if (DEBUG) Log.d(TAG, "starting music 2");
			m_mediaPlayer.start();
			}
		} catch (Exception e) {
			if (DEBUG) Log.d(TAG, "starting music 2 exception:"+e.toString());
			
		}

		m_sensorManager.registerListener(mySensorListener,m_accSensor, SensorManager.SENSOR_DELAY_GAME);
		
		
	}
	
	/**
	 * Reports each pointer by its pointer id; returning true consumes the event, so the rest of
	 * the gesture keeps arriving here.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		
		int touchCount = event.getPointerCount();
		int thisActionIndex = event.getActionIndex();
		int thisPointerId = event.getPointerId(thisActionIndex);
		AxCoreLib.setActiveInputChannels(3);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_UP:
		// The action is masked, so every pointer index reaches these cases.
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_UP:
			// The pointer id is passed as the touch id, as moves below do, so it stays right when
			// fingers lift out of order.
			AxCoreLib.nativeOnTouchRelease((int) event.getX(thisActionIndex), (int) event.getY(thisActionIndex), thisPointerId);
			
			// The count includes the finger being lifted, so 1 means the last finger is up. For
			// example, two fingers down then lifted gives POINTER_UP with a count of 2 and then UP
			// with a count of 1, and only the second resets the channels.
			if (touchCount==1){  		
				AxCoreLib.resetActiveInputChannels();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_DOWN:
			AxCoreLib.nativeOnTouch((int) event.getX(thisActionIndex), (int) event.getY(thisActionIndex),thisPointerId);
			break;
		case MotionEvent.ACTION_CANCEL:
			AxCoreLib.nativeOnTouchRelease((int) event.getX(thisActionIndex), (int) event.getY(thisActionIndex), thisPointerId);
			if (touchCount==1){  		
				AxCoreLib.resetActiveInputChannels();
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every active pointer, so each position is sent with its own id;
			// coordinates are truncated to whole pixels.
			for (int i=0;i<touchCount;i++)
			{
				int pointerId=event.getPointerId(i);
				AxCoreLib.nativeOnTouchMove((int) event.getX(i), (int) event.getY(i), pointerId);
			}
			break;
		}
		return true;
	}

	void AxCallBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		// Lets startActivity work when the stored context is not an Activity; a URL that no app
		// handles makes startActivity throw ActivityNotFoundException.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_contextRef.startActivity(intent);
	}
	
	public void AxStreamMusicFile(String musicFile,boolean looping) {

		if (m_disableSound == true)
			return;
		
		// Looks up a raw resource by name, so "theme" would find res/raw/theme; a result of 0
		// means no such resource exists and nothing is played.
		int resId = m_contextRef.getResources().getIdentifier(musicFile, "raw", m_contextRef.getPackageName());
		if (resId==0)
		{
			Log.e("AX", "AxStreamMusicFile failed to load resource "+musicFile);
			return;		
		}
		// A player that exists, playing, paused or finished, is released before being replaced.
		if (m_mediaPlayer != null) {
			m_mediaPlayer.stop();
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}

		m_mediaPlayer = MediaPlayer.create(m_contextRef, resId);
		// The new player starts muted and stays silent until SetMusicVolume is called, as the type
		// 7 queue entry does.
		m_mediaPlayer.setVolume(0, 0);
		m_mediaPlayer.setLooping(looping);
		m_mediaPlayer.start();

	}
	
	public void SetMusicVolume(float volume) {
		if (m_disableSound == true)
			return;
		
		if (m_mediaPlayer != null) {
			// The same value goes to both channels; MediaPlayer treats 0.0 as silent and 1.0 as
			// full volume.
			m_mediaPlayer.setVolume(volume,volume);
		}
	}
	
	public void AxStopMusic() {
		if (m_disableSound == true)
			return;
		
		if (m_mediaPlayer != null) {
			// release frees the player's resources, so the field is cleared and the next stream
			// call builds a fresh player.
			m_mediaPlayer.stop();
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}

	}

}
