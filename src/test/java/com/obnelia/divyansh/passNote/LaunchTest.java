/*
 * Starts the app the way a device does and checks which screen first start and later starts land
 * on. The launch helper follows each screen that finishes and hands over through a started intent,
 * and returns the last screen still open. LoginTest uses it to reach the login screen.
 */
package com.obnelia.divyansh.passNote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the device does: the activity that the manifest's launcher intent resolves
 * to, then each screen that it hands over to. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Clears intents left over from earlier in the test, so the loop follows only what this
        // launch starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(
                    intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            // A screen that stays open ends the chain; one that finishes passes control to the
            // next activity it started.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        // Prints the screen reached, so a run of the start command shows where the app ended up.
        System.out.println("Screen up: " + activity.getClass().getSimpleName());
        return activity;
    }

    @Test
    public void firstStartAsksForAMasterPasswordThenTheLoginDoes() throws Exception {
        assertTrue(launch() instanceof CreatePasswordActivity);

        // Once a master password exists, the same launch stops at the login screen instead.
        LoginTest.createPassword("correct horse");
        assertTrue(launch() instanceof LoginActivity);
    }
}
