package com.elsalix.xenpaynew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elsalix.xenpaynew.stub.StandInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the stand-in backend, runs the app from SplashScreen as
 * it starts on a device and prints each screen it reaches until no screen opens another.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        System.out.println("Backend stand-in at " + StandInBackend.start().url());
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int i = 0; i < 10 && screen != null; i++) {
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            Intent next = null;
            long end = System.currentTimeMillis() + 15000;
            while (next == null && System.currentTimeMillis() < end) {
                TestSupport.waitFor(() -> true);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            screen = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("No further screen opens without the merchant's input.");
    }
}
