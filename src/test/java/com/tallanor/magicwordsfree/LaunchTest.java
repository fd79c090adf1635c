/*
 * Launches the main activity with two steps and checks what it gives the engine. The GL view must
 * sit in the activity's layout, the first engine call is init with the APK path, data directory
 * and class path, the second is a resize to the display size, and the step count matches the
 * launch argument.
 */
package com.tallanor.magicwordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallanor.engine.Engine;
import com.tallanor.engine.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchHandsTheEngineItsPathsSizeAndSteps() {
        AxCoreActivity activity = Launch.launch(2).get();

        assertEquals(activity.mLayout, activity.mGLView.getParent());
        String dataDir = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir;
        // The first argument, the APK path, is only required to be non-empty, hence the .+
        // pattern.
        assertTrue(Engine.calls.get(0), Engine.calls.get(0).matches(
                "init\\(.+," + dataDir + ",com/tallanor/magicwordsfree/AxCoreActivity\\)"));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals("resize(" + width + "," + height + ")", Engine.calls.get(1));
        assertEquals(2, Engine.steps);
    }
}
