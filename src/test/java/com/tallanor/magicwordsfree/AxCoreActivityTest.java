/*
 * Tests the main activity end to end under Robolectric. Queue entries are pushed through
 * Launch.frame, and each test checks the engine calls in Engine.calls, the scripts in
 * Engine.scripts, or Android side effects. Those effects are started intents, the media player,
 * the keyboard field, touches, the accelerometer, lifecycle and resource lookups. The renderer is
 * fetched once in setUp so the tilt test can draw frames itself.
 */
package com.tallanor.magicwordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tallanor.axcore.AxCoreLib;
import com.tallanor.engine.Engine;
import com.tallanor.engine.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AxCoreActivityTest {
    ActivityController<AxCoreActivity> controller;
    AxCoreActivity activity;
    GLSurfaceView.Renderer renderer;

    @Before
    public void setUp() {
        controller = Launch.launch(0);
        activity = controller.get();
        renderer = Launch.renderer(activity.mGLView);
    }

    void frame(int type, String str1, String str2, String str3, float float1) {
        Launch.frame(activity, type, str1, str2, str3, float1);
    }

    void command(String cmd) {
        frame(11, cmd, "", "", 0f);
    }

    @Test
    public void browserOpensTheUrlAndUnknownTypesAreDropped() {
        // Type 99 has no handler. Since getNextStartedActivity returns the earliest started
        // intent, the test fails if the unknown type started anything.
        frame(99, "", "", "", 0f);
        frame(1, "http://example.com/", "", "", 0f);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void musicStreamsSetsVolumePausesWithFocusAndStops() {
        // Every media source reports a 1000 ms duration so the shadow player can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        frame(6, "missing_track", "", "", 0f);
        // An unknown track name leaves no player at all.
        assertNull(activity.mGLView.m_mediaPlayer);

        // For type 6, float1 of 1 makes the track loop and 0 does not; the starting volume is 0
        // until type 7 sets it.
        frame(6, "placeholder", "", "", 1f);
        MediaPlayer player = activity.mGLView.m_mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        frame(7, "", "", "", 0.5f);
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

        controller.windowFocusChanged(false);
        assertFalse(player.isPlaying());
        // Losing focus pauses the player and records in the global value that playback must
        // restart on resume.
        assertEquals("TRUE", AxCoreLib.GetGlobalValue("STARTPLAYBACKONRESUME"));
        controller.windowFocusChanged(true);
        assertTrue(player.isPlaying());

        // Type 5 stops the music and clears the player field.
        frame(5, "", "", "", 0f);
        assertNull(activity.mGLView.m_mediaPlayer);
        frame(6, "placeholder", "", "", 0f);
        assertFalse(activity.mGLView.m_mediaPlayer.isLooping());
    }

    @Test
    public void quitMovesTheTaskBack() {
        // Type 49 moves the task to the back instead of finishing the activity.
        frame(49, "", "", "", 0f);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    // Each command passes the ring buffer and dispatches by name; an unknown one is ignored, and
    // the indices wrap past the tenth slot.
    @Test
    public void commandsPassTheRingBufferAndPushTokenIsPosted() {
        for (int i = 0; i < 11; i++) {
            frame(11, "SYS_UNKNOWN", "align" + i, "param" + i, 0f);
        }
        // The second and third strings of a command land in the ad align and param fields, so the
        // last of the eleven, index 10, is what remains.
        assertEquals("align10", activity.m_adAlign);
        assertEquals("param10", activity.m_adParam2);
        command("SYS_REGPUSH");
        // Eleven commands plus SYS_REGPUSH are twelve reads; wrapping after the tenth slot leaves
        // the read index at 12 - 10 = 2.
        assertEquals(2, activity.m_cmdStoreReadIndex);
        assertEquals("RunMacro(OnHandleGCM,0," + FirebaseInstanceId.getInstance().getToken() + ")",
                Engine.scripts.get(Engine.scripts.size() - 1));
    }

    @Test
    public void tokenRefreshPostsItsScript() {
        Engine.scripts.clear();
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // Unlike the SYS_REGPUSH form, this script starts with a Log call and has no 0 argument.
        String script = "Log(Refreshed token) RunMacro(OnHandleGCM," + FirebaseInstanceId.getInstance().getToken() + ")";
        assertEquals(script, Engine.scripts.get(0));
    }

    @Test
    public void keyboardSendsTypedKeysAndBackspace() {
        command("SYS_SHOWKEYBOARD");
        // The keyboard field is added as the layout's second child, after the GL view.
        EditText field = (EditText) activity.mLayout.getChildAt(1);
        assertEquals(View.VISIBLE, field.getVisibility());

        Engine.calls.clear();
        field.setText("aB");
        field.setText("a");
        // Typing "aB" sends 97 for a, then 66 for B wrapped in enable and disable of key state
        // 306; shortening the text to "a" sends backspace, 8.
        assertEquals("[keyboardDirect(97), enableKeyState(306), keyboardDirect(66), disableKeyState(306), keyboardDirect(8)]",
                Engine.calls.toString());

        Engine.calls.clear();
        command("SYS_HIDEKEYBOARD");
        assertEquals(1, activity.mLayout.getChildCount());
        // Hiding removes the field, and removing its text then must not send a backspace.
        assertFalse(Engine.calls.contains("keyboardDirect(8)"));

        controller.recreate().windowFocusChanged(true);
        Launch.frame(controller.get(), 11, "SYS_SHOWKEYBOARD", "", "", 0f);
        // After recreation, the new activity's layout gets its own field.
        assertEquals(2, controller.get().mLayout.getChildCount());
    }

    MotionEvent touch(int action, int... ids) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            // Finger n sits at (10 + n, 20 + n), so finger 1 reports (11,21) and finger 2 reports
            // (12,22).
            coords[i].x = 10 + ids[i];
            coords[i].y = 20 + ids[i];
        }
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // Fingers 0 and 1 down, finger 0 up, then finger 1 up: each release carries its own id.
    @Test
    public void touchesReachTheEngineWithPointerIds() {
        Engine.calls.clear();
        activity.mGLView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        activity.mGLView.onTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 0, 1));
        activity.mGLView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 1));
        activity.mGLView.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 1));
        activity.mGLView.onTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        activity.mGLView.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 2));

        // Every event first sets input channels to 3; reset comes only when the last finger lifts
        // or on cancel, and cancel releases finger 2 at (12,22).
        assertEquals("[setActiveInputChannels(3), nativeOnTouch(10,20,0), setActiveInputChannels(3), nativeOnTouch(11,21,1),"
                + " setActiveInputChannels(3), nativeOnTouchMove(10,20,0), nativeOnTouchMove(11,21,1),"
                + " setActiveInputChannels(3), nativeOnTouchRelease(10,20,0),"
                + " setActiveInputChannels(3), nativeOnTouchRelease(11,21,1), resetActiveInputChannels(),"
                + " setActiveInputChannels(3), nativeOnTouchRelease(12,22,2), resetActiveInputChannels()]",
                Engine.calls.toString());
    }

    @Test
    public void tiltIsRemappedByRotationBeforeEachStep() {
        SensorEventListener listener = ReflectionHelpers.getField(activity.mGLView, "mySensorListener");
        String[] expected = {"-0.2,-0.1", "0.1,-0.2", "0.2,0.1", "-0.1,0.2"};
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        for (int i = 0; i < 4; i++) {
            shadowOf(activity.mGLView.m_Display).setRotation(rotations[i]);
            listener.onSensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {1, 2, 3}).build());
            // The reading reaches the engine only when a frame is drawn, so the last call is
            // checked after onDrawFrame.
            renderer.onDrawFrame(null);
            // With values (1,2,3), x and y are scaled by 0.1 and remapped by rotation. At 0 the
            // output is (-y,-x) = (-0.2,-0.1); at 90 it is (x,-y); at 180 (y,x); at 270 (-x,y). z
            // is always sent as 0.0.
            assertEquals("nativeOnAccelerometer(" + expected[i] + ",0.0)", Engine.last());
        }
    }

    @Test
    public void stopRunsInterruptScriptsAndFocusRunsEndScriptsAndBackPosts() {
        controller.pause().stop();
        // Stopping marks that a restore is needed and runs the interrupt scripts.
        assertEquals("TRUE", AxCoreLib.GetGlobalValue("RESTOREREQUIRED"));
        assertTrue(Engine.calls.contains("processInteruptScripts()"));
        controller.restart().start().resume().windowFocusChanged(true);
        // Regaining focus after restart makes the end-of-interrupt scripts the last engine call.
        assertEquals("processInteruptEndScripts()", Engine.last());

        activity.onBackPressed();
        assertEquals("RunMacro(SYS_BACKBTN)", Engine.scripts.get(Engine.scripts.size() - 1));
    }

    @Test
    public void resourcesByNameGiveNullMinusOneOrFalseWhenMissingOrMalformed() {
        assertEquals("PURE,ADMOB", AxCoreLib.GetPackageResourceByName(activity, "ADDEFAULT"));
        assertNull(AxCoreLib.GetPackageResourceByName(activity, "NO_SUCH"));
        assertEquals(1100000000, AxCoreLib.GetPackageResourceByNameInt(activity, "SMAATO_PUBLISHERID"));
        // A string that is not a number gives -1, the same as a missing name.
        assertEquals(-1, AxCoreLib.GetPackageResourceByNameInt(activity, "ADDEFAULT"));
        assertEquals(-1, AxCoreLib.GetPackageResourceByNameInt(activity, "NO_SUCH"));
        // A non-boolean string and a missing name both give false.
        assertFalse(AxCoreLib.GetPackageResourceByNameBool(activity, "ADDEFAULT"));
        assertFalse(AxCoreLib.GetPackageResourceByNameBool(activity, "NO_SUCH"));
    }
}
