// The start: runs the launcher activity AxCoreActivity in Robolectric, as a device would, and
// prints the app's log and what the engine stand-in got. Run it with `mvn -q test -Dtest=Launch`.
package com.tallanor.engine;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.tallanor.axcore.AxAdManager;
import com.tallanor.axcore.AxFirebaseAds;
import com.tallanor.axcore.AxGoogleBilling;
import com.tallanor.axcore.AxGooglePlayGames;
import com.tallanor.axcore.AxKeyboard;
import com.tallanor.axcore.AxSmaatoAds;
import com.tallanor.magicwordsfree.AxCoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    // Starts as a fresh process would, with no singletons and a new engine: creates, starts,
    // resumes and focuses the activity, then calls the renderer as the GL thread would: surface
    // created, surface changed to the view's size, and the given number of frames.
    public static ActivityController<AxCoreActivity> launch(int frames) {
        for (Class<?> c : new Class<?>[] {AxAdManager.class, AxFirebaseAds.class, AxSmaatoAds.class,
                AxGoogleBilling.class, AxGooglePlayGames.class, AxKeyboard.class}) {
            ReflectionHelpers.setStaticField(c, "sInstance", null);
        }
        Engine.reset();
        ActivityController<AxCoreActivity> controller = Robolectric.buildActivity(AxCoreActivity.class).setup();
        controller.windowFocusChanged(true);
        GLSurfaceView view = ReflectionHelpers.getField(controller.get(), "mGLView");
        GLSurfaceView.Renderer renderer = renderer(view);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getLayoutParams().width, view.getLayoutParams().height);
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    // Queues an engine command, lets the renderer drain it on a frame, then idles the main thread.
    public static void frame(AxCoreActivity activity, int type, String str1, String str2, String str3, float float1) {
        Engine.queue(type, str1, str2, str3, float1, 0f);
        renderer(ReflectionHelpers.getField(activity, "mGLView")).onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    public static GLSurfaceView.Renderer renderer(GLSurfaceView view) {
        return ReflectionHelpers.getField(view, "mRenderer");
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        launch(3);
        System.out.println("engine calls: " + String.join(" ", Engine.calls));
        System.out.println("engine steps: " + Engine.steps);
        System.out.println("engine scripts: " + Engine.scripts);
    }
}
