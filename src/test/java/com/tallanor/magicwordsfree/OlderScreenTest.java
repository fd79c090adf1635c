/*
 * Tests the older AxCore screen, whose native calls are recorded in Engine.calls. Each frame
 * helper queues one entry, draws a frame so the renderer consumes it, and lets posted work run.
 * The tests cover the wake lock, the device id, the ad banner, renderer setup, sounds and music,
 * Facebook sign-in and posting, tilt and touch, and pause. A separate test covers the
 * event-logging form.
 */
package com.tallanor.magicwordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.facebook.android.FbDialog;
import com.mobclix.android.sdk.Mobclix;
import com.mobclix.android.sdk.MobclixAdView;
import com.tallanor.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OlderScreenTest {
    Context app = RuntimeEnvironment.getApplication();
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    ActivityController<AxCore> controller;
    AxCore core;
    AxCoreGLSurface surface;

    @Before
    public void setUp() {
        Engine.reset();
        // An accelerometer is registered before start so the screen has a sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    void start() {
        controller = Robolectric.buildActivity(AxCore.class).setup();
        core = controller.get();
        surface = ReflectionHelpers.getField(core, "mGLView");
    }

    void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void frame(int type, String str1, String str2, String str3, float float1) {
        // float1 is passed for both queue floats, since the tests only use the first.
        Engine.queue(type, str1, str2, str3, float1, float1);
        surface.mRenderer.onDrawFrame(null);
        idle(10);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void launchHoldsWakeLockHandsDeviceIdAndCentresTheLoadedBanner() {
        start();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The device id is "Android_" plus the Wi-Fi MAC address, followed by the language code.
        assertTrue(Engine.calls.contains("nativeSetDeviceUID(Android_02:00:00:00:00:00,en)"));
        RelativeLayout layout = (RelativeLayout) surface.getParent();
        MobclixAdView banner = (MobclixAdView) layout.getChildAt(1);
        assertEquals(View.INVISIBLE, banner.getVisibility());

        idle(200);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The screen is 480 wide and the banner 320, so centring gives (480 - 320) / 2 = 80.
        assertEquals(80, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).leftMargin);
        assertEquals(320, banner.getLayoutParams().width);
        core.onFailedLoad(banner, 1);
        // A failed load hides the banner entirely rather than leaving it invisible.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void deviceIdFallsBackToAndroidId() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        start();
        // With no MAC address, the id falls back to "Android_" plus the secure Android id.
        assertTrue(Engine.calls.contains("nativeSetDeviceUID(Android_abc123,en)"));
    }

    @Test
    public void rendererInitsResizesAndHandlesQueueOneToSevenThenRenders() {
        start();
        surface.mRenderer.onSurfaceCreated(null, null);
        surface.mRenderer.onSurfaceChanged(null, 480, 800);
        // nativeInit is the second recorded call and gets the APK source dir and the data dir.
        assertEquals("nativeInit(" + app.getApplicationInfo().sourceDir + "," + app.getApplicationInfo().dataDir + ")", Engine.calls.get(1));
        assertEquals("nativeResize(480,800)", Engine.last());

        frame(1, "http://example.com/", "", "", 0f);
        assertEquals(Intent.ACTION_VIEW, shadowOf(core).getNextStartedActivity().getAction());

        int resId = core.getResources().getIdentifier("placeholder", "raw", core.getPackageName());
        frame(2, "placeholder", "", "", 0f);
        assertEquals(1, surface.AxRemoveSound("placeholder"));
        frame(2, "placeholder", "", "", 0f);
        frame(3, "placeholder", "", "", 0f);
        // Loading one name twice and unloading it once leaves nothing to remove, so the count is
        // 0.
        assertEquals(0, surface.AxRemoveSound("placeholder"));
        frame(4, "placeholder", "", "", 0.5f);
        // Type 4 plays the loaded sound, here at volume 0.5.
        assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(surface, "m_soundPool")).wasResourcePlayed(resId));

        frame(6, "placeholder", "", "", 1f);
        assertTrue(surface.m_mediaPlayer.isLooping());
        frame(7, "", "", "", 0.5f);
        assertEquals(0.5f, shadowOf(surface.m_mediaPlayer).getLeftVolume(), 0f);
        frame(5, "", "", "", 0f);
        assertNull(surface.m_mediaPlayer);
        frame(6, "placeholder", "", "", 0f);
        assertFalse(surface.m_mediaPlayer.isLooping());
        // The nine frame() calls above each draw one step, hence 9.
        assertEquals(9, Engine.steps);
    }

    @Test
    public void facebookSignsInPostsOnTheWallAndShowsTheLikeDialog() {
        start();
        frame(8, "", "", "", 0f);
        // With no saved session, type 8 starts authorization; the stub's failure is logged under
        // AX.
        assertTrue(ShadowLog.getLogsForTag("AX").stream().anyMatch(log -> log.msg.equals("onAuthFail()")));
        core.mFacebook.authorizeListener.onComplete(new Bundle());
        // A successful authorization sends event 1 to the engine.
        assertTrue(Engine.calls.contains("nativeCallEvent(1)"));

        frame(9, "Hello", "A word game", "", 0f);
        assertEquals("[GET me, POST me/feed]", core.mFacebook.requests.toString());
        assertEquals("Hello", core.mFacebook.lastParameters.getString("message"));
        assertEquals("A word game", core.mFacebook.lastParameters.getString("description"));
        // The link parameter is added only when the third string is non-empty.
        assertFalse(core.mFacebook.lastParameters.containsKey("link"));
        frame(9, "Hello", "A word game", "http://example.com/", 0f);
        assertEquals("http://example.com/", core.mFacebook.lastParameters.getString("link"));

        frame(10, "http://example.com/like", "", "", 0f);
        assertEquals("http://example.com/like", ((FbDialog) ShadowDialog.getLatestDialog()).url);

        core.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit()
                .putString("access_token", "token").putLong("expires_in", 0).commit();
        frame(8, "", "", "", 0f);
        // With a saved token, type 8 leaves no authorize listener waiting.
        assertNull(core.mFacebook.authorizeListener);
    }

    @Test
    public void tiltAndTouchReachTheEngineAndPauseStopsThemWithMusic() {
        start();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {1, 2, 3}).build());
        // Without rotation remapping, (1,2,3) becomes (0.1,-0.2,0.3): each value is scaled by 0.1
        // and y is negated.
        assertEquals("nativeOnAccelerometer(0.1,-0.2,0.3)", Engine.last());

        Engine.calls.clear();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL};
        for (int action : actions) {
            surface.onTouchEvent(MotionEvent.obtain(0, 0, action, 12, 34, 0));
        }
        // Cancel is sent to the engine as a release at the same point.
        assertEquals("[nativeOnTouch(12,34), nativeOnTouchMove(12,34), nativeOnTouchRelease(12,34), nativeOnTouchRelease(12,34)]",
                Engine.calls.toString());

        frame(6, "placeholder", "", "", 0f);
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(surface.m_mediaPlayer);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // Pause releases the wake lock, stops the music, unregisters the sensor listeners and ends
        // with nativeDestroy.
        assertEquals("nativeDestroy()", Engine.last());
    }

    @Test
    public void eventLoggingLogsWithTheLevelFlagOrSaysMobclixHasNotStarted() {
        Mobclix.started = false;
        EventLoggingActivity form = Robolectric.buildActivity(EventLoggingActivity.class).setup().get();
        Spinner level = form.findViewById(R.id.log_event_level);
        assertEquals(5, level.getCount());
        level.setSelection(3);
        ((EditText) form.findViewById(R.id.log_event_process)).setText("game");
        ((EditText) form.findViewById(R.id.log_event_name)).setText("start");
        ((EditText) form.findViewById(R.id.log_event_description)).setText("first run");
        ((CheckBox) form.findViewById(R.id.log_event_stop_event)).setChecked(true);

        form.findViewById(R.id.event_logging).performClick();
        // Before Mobclix has started, the click shows the error toast and logs nothing.
        assertEquals("Error: Application hasn't been started.", ShadowToast.getTextOfLatestToast());

        Mobclix.onCreate(form);
        form.findViewById(R.id.event_logging).performClick();
        assertEquals("Event Logged", ShadowToast.getTextOfLatestToast());
        // The fields are logged comma-joined, with spinner position 3 sent as level 8.
        assertEquals("8,game,start,first run,true", Mobclix.lastEvent);
    }
}
