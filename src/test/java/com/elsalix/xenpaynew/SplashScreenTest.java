package com.elsalix.xenpaynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.AuthorizedMerchantActivity;
import com.elsalix.xenpaynew.stub.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Tests change backend.state directly, so the backend has to be running before any
        // activity is built.
        backend = StandInBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void newInstallPassesTheServerChecksToAuthorizedMerchant() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Xen Merchant v.3.8.1", ((TextView) splash.findViewById(R.id.appVersionIntro)).getText().toString());
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // takes the intent off the queue, so it must be stored on the same call that sees it.
        TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AuthorizedMerchantActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void systemDownShowsMaintenanceAndRoutesNowhere() {
        // The flag is changed before the activity is built, so the splash screen's first server
        // check already sees the system as down.
        backend.state.getAsJsonObject("system").addProperty("systemUp", false);
        Robolectric.buildActivity(SplashScreen.class).setup();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.btnOK));
        // A condition that is already true runs exactly one 50 ms looper pass, giving any late
        // navigation a chance to happen before the test asserts that none did.
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
