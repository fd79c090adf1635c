/*
 * Renders the game through AxCoreRenderer and carries input and audio between Android and the
 * native engine. Touches and accelerometer readings go straight to AXJNILib, while sound effects,
 * streamed music and browser launches run on the GL thread when the renderer dispatches queued
 * engine commands. Short sounds live in a SoundPool keyed by raw resource ID, and one MediaPlayer
 * holds the current music track. AxCore.onPause calls TurnAccellerometerOff, and onResume
 * registers the sensor again.
 */
package com.tallanor.magicwordsfree;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.List;

class AxCoreGLSurface extends GLSurfaceView {
	 
    /**
     * The hosting activity; the constructor casts its context to AxCore, so only an AxCore can
     * create this view.
     */
    AxCore m_axCoreRef;
    private SensorManager myManager;
    private List<Sensor> sensors;
    private Sensor accSensor;
	
	/**
	 * When true, every sound and music method below returns without effect.
	 */
	boolean m_disableSound;
	private SoundPool m_soundPool;
	/**
	 * Maps raw resource IDs to SoundPool sound IDs; AxPreloadSound adds entries and AxRemoveSound
	 * removes them.
	 */
	private HashMap<Integer, Integer> m_soundPoolMap;
	MediaPlayer m_mediaPlayer;

    private final SensorEventListener mySensorListener = new SensorEventListener(){

       @Override
        public void onSensorChanged(SensorEvent ev) {
         // Readings are scaled by 0.1 and Y is negated, so (1.0, 2.0, 9.81) reaches the engine as
         // (0.1, -0.2, 0.981).
         AXJNILib.nativeOnAccelerometer(0.1f * ev.values[0],-0.1f * ev.values[1],0.1f * ev.values[2]);
       }

       @Override
       public void onAccuracyChanged(Sensor sensor, int accuracy) {
    
       }
 
  };

    public boolean onTouchEvent(final MotionEvent event) {
        // Only the primary coordinates are sent, truncated to int; other actions are ignored but
        // still consumed, because the method always returns true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	AXJNILib.nativeOnTouch((int)event.getX(), (int)event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            	AXJNILib.nativeOnTouchMove((int)event.getX(), (int)event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture is reported to the engine as an ordinary release.
            case MotionEvent.ACTION_UP:
            	AXJNILib.nativeOnTouchRelease((int)event.getX(), (int)event.getY());	
                break;
        }
        return true;
    }
    
	/**
	 * Stops music as well as tilt input, but onResume restores only the sensor.
	 */
	public void TurnAccellerometerOff() {
		myManager.unregisterListener(mySensorListener);
		AxStopMusic();
	}

	// Tilt reaches the engine while the surface is resumed.
	@Override
	public void onResume() {
		super.onResume();
		myManager.registerListener(mySensorListener, accSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	//Constructor
    public AxCoreGLSurface(Context context) {
        super(context);
        
        m_axCoreRef = (AxCore) context;
        
        // Request a config with a depth buffer
        setEGLConfigChooser(true);
        
        m_disableSound = false;
        // At most four sounds play at once, on the music stream.
        m_soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100); 
        m_soundPoolMap = new HashMap<Integer,Integer>();
        
        // Set the Renderer for drawing on the GLSurfaceView
        mRenderer = new AxCoreRenderer(context, this);
        setRenderer(mRenderer);

        myManager   = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The first accelerometer found is used; with none, accSensor stays null.
        sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if(sensors.size()>0) {
            accSensor = sensors.get(0);
        }
        
    }
	
    

	
	AxCoreRenderer mRenderer; 
    
    /**
     * Runs on the GL thread for renderer command 1 and hands the URL to an activity that accepts
     * browsable VIEW intents.
     */
    void AxCallBrowser(String browserURL) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(browserURL));
		m_axCoreRef.startActivity(intent);
    }
    
	/**
	 * Returns 1 after unloading a sound loaded earlier, or 0 when sound is disabled, the name
	 * matches no raw resource, or the sound was never loaded.
	 */
	public int AxRemoveSound(String soundFile){
		if(m_disableSound) {
			return 0;
		}

		// Sound names are raw resource names without extension; getIdentifier returns 0 when none
		// matches.
		int resId = m_axCoreRef.getResources().getIdentifier(soundFile, "raw", m_axCoreRef.getPackageName());
		if(resId==0) 
			return 0;
		
		Integer soundId = m_soundPoolMap.get(resId);
		if(soundId==null)
			return 0;
		
		m_soundPool.unload(soundId);
		m_soundPoolMap.remove(resId);
	
		return 1;
	}
	
	public int AxPreloadSound(String soundFile){
		if(m_disableSound) {
			return 0;
		}

		int resId = m_axCoreRef.getResources().getIdentifier(soundFile, "raw", m_axCoreRef.getPackageName());
		if(resId==0) {
			Log.e("AX", "AxPreloadSound failed to load resource " + soundFile);
			return 0;
		}
		
		// SoundPool returns 0 on failure; nonzero IDs are stored by resource ID so repeated plays
		// and preloads reuse them.
		if(m_soundPoolMap.get(resId)!=null)
			return m_soundPoolMap.get(resId);
		// Priority 1; SoundPool assigns the ID here.
		int soundId = m_soundPool.load(m_axCoreRef.getBaseContext(), resId, 1);
		if(soundId==0)
			return 0;
		
		m_soundPoolMap.put(resId, soundId);
		
		return soundId;
	}
	
	/**
	 * Loads the sound on first use, then plays it; looped is SoundPool's loop count, so 0 plays
	 * once and -1 repeats until stopped.
	 */
	public void AxPlaySound(String soundFile, int looped, float volumeLeft, float volumeRight){
		if(!m_disableSound) {
			
			int resId = m_axCoreRef.getResources().getIdentifier(soundFile, "raw", m_axCoreRef.getPackageName());
			if(resId==0)  {
				Log.e("AX", "AxPlaySound failed to load " + soundFile);
				return;
			}
			
			if(m_soundPoolMap.get(resId)==null) {
				if(AxPreloadSound(soundFile) == 0) {
					Log.e("AX", "AxPreloadSound failed to load " + soundFile);
					return;
				}
			}
			
			// Priority 1 at normal rate; play returns 0 when no stream could start.
			int err = m_soundPool.play(m_soundPoolMap.get(resId), volumeLeft, volumeRight, 1, looped, 1f);
			if(err==0)
				Log.e("AX", "AxPlaySound failed to play " + soundFile);
		}
	}
	
	/**
	 * Replaces any current track with a new MediaPlayer started at zero volume, so the music stays
	 * silent until SetMusicVolume, renderer command 7, raises it.
	 */
	public void AxStreamMusicFile(String musicName, boolean loop) {
		if(!m_disableSound) {
			int resId = m_axCoreRef.getResources().getIdentifier(musicName,  "raw", m_axCoreRef.getPackageName());
			if(resId==0) {
				Log.e("AX", "AxStreamMusicFile failed to load resource " + musicName);
				return;
			}

			// An existing player is stopped if playing, then released before it is replaced.
			if(m_mediaPlayer!=null) {
				if (m_mediaPlayer.isPlaying()) {
				   m_mediaPlayer.stop();
				}
				m_mediaPlayer.release(); // Release the player's native resources
				m_mediaPlayer = null;
				
			}
			m_mediaPlayer = MediaPlayer.create(m_axCoreRef, resId);
			m_mediaPlayer.setVolume(0.0f, 0.0f);
			m_mediaPlayer.setLooping(loop);
			m_mediaPlayer.start();
		}
	}
	
	/**
	 * Sets both channels to the same level; does nothing while no track is loaded.
	 */
	public void SetMusicVolume(float volume) {
		if(!m_disableSound && m_mediaPlayer!=null) {
			m_mediaPlayer.setVolume(volume, volume);
		}		
	}
	
	/**
	 * Nulling the field makes a later AxStreamMusicFile skip the stop-and-release step.
	 */
	public void AxStopMusic() {
		if(!m_disableSound && m_mediaPlayer!=null) {
			m_mediaPlayer.stop();
			m_mediaPlayer.release(); // Release the player's native resources
			m_mediaPlayer = null;
		}
	}
	
}
