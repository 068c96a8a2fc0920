package com.elsalix.xenpaynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.AuthorizedMerchantActivity;
import com.elsalix.xenpaynew.activities.EnableBiometricsActivity;
import com.elsalix.xenpaynew.activities.SettingsActivity;
import com.elsalix.xenpaynew.fragments.EnterPinBottomSheet;
import com.elsalix.xenpaynew.stub.StandInBackend;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.SharedPref;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Start-up and security jobs: splash routing, activation, PIN registration, login, lock, biometrics, PIN change. */
@RunWith(RobolectricTestRunner.class)
public class StartupSecurityTest {
    /** The seeded payment center (stubs/seed.json). */
    private static final String CODE = "XM7Q2K9D";
    /**
     * The seeded merchant's correct PIN; the tests use "9876" and "1111" as wrong PINs and "3691"
     * as a new one.
     */
    private static final String PIN = "2580";
    /**
     * These three values are what activation is expected to store, and activated() writes them
     * directly for tests that start past activation.
     */
    private static final long PC_ID = 101;
    private static final String PC_NAME = "Tindahan ni Aling Nena";
    private static final String PC_UUID = "8d2f6c1e-5b7a-4e0f-9a31-0c4d2e6f1a01";

    private StandInBackend backend;
    private Application app;
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; the tests read and write the same file the app's screens use.
        pref = app.getSharedPreferences("FirstFiveRecords", 0);
        // SharedPref keeps its file in a static field; point it at this test's application.
        new SharedPref(app);
    }

    /** The state an activated merchant with a registered PIN leaves in FirstFiveRecords. */
    private void activated() {
        // commit() writes synchronously, so every key is in place before the activity under test
        // is built and reads it.
        pref.edit().putString("authCode", CODE).putString("activationCode", CODE)
                .putString("paymentCenterName", PC_NAME).putLong("idPaymentCenterId", PC_ID)
                .putString("uuidPC", PC_UUID).putBoolean("pinRegistered", true).commit();
    }

    private void biometricsEnrolled() {
        // Shadow.extract returns Robolectric's shadow of the system biometric manager;
        // setCanAuthenticate(true) makes the device report usable biometrics, which the enable and
        // settings flows need.
        ShadowBiometricManager biometric = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometric.setCanAuthenticate(true);
    }

    /**
     * Each call consumes one queued start, so successive calls return successive navigations; if
     * nothing starts within waitFor's 15 s it fails with an AssertionError.
     */
    private Intent awaitStarted() {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertOpens(Class<? extends Activity> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static String message(Dialog dialog) {
        // Returns null when there is no dialog yet or the latest dialog has no tvMessage view, so
        // awaitDialog can poll before any dialog has appeared.
        TextView tv = dialog == null ? null : dialog.findViewById(R.id.tvMessage);
        return tv == null ? null : tv.getText().toString();
    }

    /** Waits for the app's message dialog with this text, and returns it. */
    private static Dialog awaitDialog(String text) {
        // Calling text.equals on a possibly null message just yields false until the matching
        // dialog shows.
        TestSupport.waitFor(() -> text.equals(message(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Maps each character to its key by c - '0', so "2580" clicks btn2, btn5, btn8 then btn0; a
     * non-digit character would index outside the array.
     */
    private static void press(View root, String digits) {
        int[] ids = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (char c : digits.toCharArray()) {
            root.findViewById(ids[c - '0']).performClick();
        }
    }

    private Intent splashRoute() {
        // A fresh splash activity routes from whatever the preferences hold when it is built.
        Robolectric.buildActivity(SplashScreen.class).setup();
        return awaitStarted();
    }

    // A new install's route is in SplashScreenTest.
    @Test
    public void splashWithRegisteredPinOpensLogin() {
        activated();
        assertOpens(Login.class, splashRoute());
    }

    @Test
    public void splashLockedWithinTwentyMinutesOpensAppLocked() {
        activated();
        // A lockout stamped with the current time, in the same pattern the app's lockout check
        // reads, falls inside the twenty-minute window, so splash must send to AppLocked and leave
        // the lock set.
        pref.edit().putBoolean("isLocked", true)
                .putString("lockoutDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).commit();
        assertOpens(AppLocked.class, splashRoute());
        assertTrue(pref.getBoolean("isLocked", false));
    }

    @Test
    public void activationWithSeededCodeReachesPinRegistry() {
        Activity merchant = Robolectric.buildActivity(AuthorizedMerchantActivity.class).setup().get();
        // Continue on the merchant screen is expected to start Activation.
        merchant.findViewById(R.id.llContinue).performClick();
        Intent toActivation = awaitStarted();
        assertOpens(Activation.class, toActivation);

        // First run: the licence, then the terms, then the screen starts again.
        Robolectric.buildActivity(Activation.class, toActivation).setup();
        // Two passes: the licence dialog, then the terms dialog that replaces it; each pass ticks
        // agree and submits the dialog that is latest at that point.
        for (int i = 0; i < 2; i++) {
            Dialog consent = ShadowDialog.getLatestDialog();
            consent.findViewById(R.id.cbAgree).performClick();
            consent.findViewById(R.id.btnSubmitAgree).performClick();
        }
        // After both consents the screen restarts itself, and that second intent is used to build
        // the activation screen that accepts a code.
        Intent again = awaitStarted();
        assertOpens(Activation.class, again);

        Activity activation = Robolectric.buildActivity(Activation.class, again).setup().get();
        ((EditText) activation.findViewById(R.id.etActivationCode)).setText(CODE);
        activation.findViewById(R.id.btnOkCode).performClick();
        // Activation replies asynchronously; the OK on the success dialog is what triggers the
        // move to PIN registration.
        awaitDialog("Account activated.").findViewById(R.id.btnOK).performClick();

        assertOpens(PinRegistry.class, awaitStarted());
        // A successful activation stores the code and the seeded payment center's id and name.
        assertEquals(CODE, pref.getString("authCode", null));
        assertEquals(PC_ID, pref.getLong("idPaymentCenterId", 0));
        assertEquals(PC_NAME, pref.getString("paymentCenterName", null));
    }

    @Test
    public void activationRefusesUnknownCode() {
        // Pre-agreeing to the licence and terms skips both consent dialogs, so the code field is
        // usable at once.
        pref.edit().putString("eula", "AGREE").putString("terms", "AGREE").commit();
        Activity activation = Robolectric.buildActivity(Activation.class).setup().get();
        EditText code = activation.findViewById(R.id.etActivationCode);
        code.setText("NOSUCH00");
        activation.findViewById(R.id.btnOkCode).performClick();

        // The error is set only after the backend replies, so the test waits for it; no auth code
        // may be stored and no screen started.
        TestSupport.waitFor(() -> code.getError() != null);
        assertEquals("Invalid activation code", code.getError().toString());
        assertEquals("NO VALUE", pref.getString("authCode", "NO VALUE"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pinRegistrationReachesMainActivity() {
        // PIN registration uses the stored authCode to find its payment center.
        pref.edit().putString("authCode", CODE).commit();
        Activity registry = Robolectric.buildActivity(PinRegistry.class).setup().get();
        ((EditText) registry.findViewById(R.id.etRegPin)).setText("3691");
        ((EditText) registry.findViewById(R.id.etRetypePin)).setText("3691");
        registry.findViewById(R.id.btnOkRegPin).performClick();
        awaitDialog("PIN Code successfully registered!").findViewById(R.id.btnOK).performClick();

        assertOpens(MainActivity.class, awaitStarted());
        assertTrue(pref.getBoolean("pinRegistered", false));
        // Registration also fills SharedPref's id with the payment center id.
        assertEquals(Long.valueOf(PC_ID), SharedPref.getInstance(app).getId());
        // Draining the looper catches a second, duplicate start of MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("MainActivity opens once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedPinRegistrationLeavesThePinUnregistered() {
        // An authCode the backend does not know makes registration fail with "Payment center not
        // found".
        pref.edit().putString("authCode", "NOSUCH00").commit();
        Activity registry = Robolectric.buildActivity(PinRegistry.class).setup().get();
        ((EditText) registry.findViewById(R.id.etRegPin)).setText("3691");
        ((EditText) registry.findViewById(R.id.etRetypePin)).setText("3691");
        registry.findViewById(R.id.btnOkRegPin).performClick();

        awaitDialog("Payment center not found");
        assertFalse(pref.getBoolean("pinRegistered", false));
        assertFalse(pref.getBoolean("loggedIn", false));
    }

    @Test
    public void pinRegistryRefusesRepeatingPin() {
        pref.edit().putString("authCode", CODE).commit();
        Activity registry = Robolectric.buildActivity(PinRegistry.class).setup().get();
        EditText pin = registry.findViewById(R.id.etRegPin);
        // A PIN of one repeated digit is refused locally: the error is read right after the click,
        // with no wait, and nothing is stored or started.
        pin.setText("1111");
        ((EditText) registry.findViewById(R.id.etRetypePin)).setText("1111");
        registry.findViewById(R.id.btnOkRegPin).performClick();

        assertEquals(CommonResponseUtil.INVALID_REPEATING_PIN, pin.getError().toString());
        assertFalse(pref.getBoolean("pinRegistered", false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginWithRightPinSuggestsBiometricsThenMainActivity() {
        activated();
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(PC_NAME, ((TextView) login.findViewById(R.id.tvMerchantName)).getText().toString());
        // The decor view is the root for press(), so the keypad buttons are found anywhere in the
        // window.
        press(login.getWindow().getDecorView(), PIN);

        assertOpens(EnableBiometricsActivity.class, awaitStarted());
        assertTrue(pref.getBoolean("loggedIn", false));
        // A successful login leaves loginCtr at 1 and, until biometrics have been suggested, opens
        // the suggestion screen.
        assertEquals(1, pref.getInt("loginCtr", 0));

        // Once suggested, the next login goes straight to MainActivity.
        SharedPref.getInstance(app).setIsBiometricsSuggested(true);
        // With the suggestion flag set, a second login goes straight to MainActivity.
        press(Robolectric.buildActivity(Login.class).setup().get().getWindow().getDecorView(), PIN);
        assertOpens(MainActivity.class, awaitStarted());
    }

    @Test
    public void threeWrongPinsLockTheApp() {
        activated();
        // loginCtr starts at 1 and each wrong PIN raises it; the loop waits for 2 and then 3 so
        // each reply is handled before the next press, and the third wrong press, made with the
        // counter at 3, locks the app.
        pref.edit().putInt("loginCtr", 1).commit();
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        for (int tries = 2; tries <= 3; tries++) {
            press(login.getWindow().getDecorView(), "9876");
            // A copy of the loop variable, because the lambda needs an effectively final value.
            int expected = tries;
            TestSupport.waitFor(() -> pref.getInt("loginCtr", 0) == expected);
        }
        press(login.getWindow().getDecorView(), "9876");

        assertOpens(AppLocked.class, awaitStarted());
        assertTrue(pref.getBoolean("isLocked", false));
        assertFalse(pref.getBoolean("loggedIn", false));
        // The lockout stamp uses the yyyy-MM-dd HH:mm:ss pattern the splash test writes.
        assertTrue(pref.getString("lockoutDate", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void blockedAccountAndExpiredPinLeaveLogin() {
        activated();
        // The first payment center in the backend state is the seeded one; a past pinExpire sends
        // login to UpdatePIN.
        JsonObject pc = backend.state.getAsJsonArray("paymentCenters").get(0).getAsJsonObject();
        pc.addProperty("pinExpire", "2025-01-01");
        press(Robolectric.buildActivity(Login.class).setup().get().getWindow().getDecorView(), PIN);
        assertOpens(UpdatePIN.class, awaitStarted());

        // pinExpire is still past when the block is added, so the block must take precedence and
        // send to InvalidAccount without logging in.
        pc.addProperty("isBlocked", "Y");
        press(Robolectric.buildActivity(Login.class).setup().get().getWindow().getDecorView(), PIN);
        assertOpens(InvalidAccount.class, awaitStarted());
        assertFalse(pref.getBoolean("loggedIn", false));
    }

    @Test
    public void enableBiometricsScreenTurnsBiometricLoginOn() {
        biometricsEnrolled();
        Activity screen = Robolectric.buildActivity(EnableBiometricsActivity.class).setup().get();
        // Enabling sets both the enabled and the suggested flags, then continues to MainActivity.
        screen.findViewById(R.id.btnEnable).performClick();

        assertOpens(MainActivity.class, awaitStarted());
        assertTrue(SharedPref.getInstance(app).isBiometricsEnabled());
        assertTrue(SharedPref.getInstance(app).isBiometricsSuggested());
    }

    @Test
    public void settingsSwitchEnablesBiometricsAfterPinSheet() {
        activated();
        biometricsEnrolled();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch biometricSwitch = settings.findViewById(R.id.switchBiometricsLogin);
        assertFalse(biometricSwitch.isChecked());

        // Clicking the switch shows the PIN sheet; idling the looper lets the fragment transaction
        // commit so the sheet appears in the fragment manager.
        biometricSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EnterPinBottomSheet sheet = null;
        // If more than one EnterPinBottomSheet is present, the last one listed is kept.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof EnterPinBottomSheet) {
                sheet = (EnterPinBottomSheet) f;
            }
        }
        assertNotNull(sheet);
        // A wrong PIN puts "Invalid PIN" in the sheet's status text once the reply arrives and
        // leaves biometrics off.
        press(sheet.getView(), "1111");
        View sheetView = sheet.getView();
        TestSupport.waitFor(() -> ((TextView) sheetView.findViewById(R.id.tvLoginStatus)).getText().length() > 0);
        assertEquals("Invalid PIN", ((TextView) sheetView.findViewById(R.id.tvLoginStatus)).getText().toString());
        assertFalse(SharedPref.getInstance(app).isBiometricsEnabled());

        // The same sheet then accepts the correct PIN, which turns biometrics on and checks the
        // switch.
        press(sheetView, PIN);
        TestSupport.waitFor(() -> SharedPref.getInstance(app).isBiometricsEnabled());
        assertTrue(biometricSwitch.isChecked());

        // Login now offers the biometric prompt first; cancelled, it leaves the PIN keypad usable.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This tag is the one androidx.biometric uses for its prompt fragment, so finding it shows
        // that login opened the prompt.
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        // Cancelling the prompt with an error must leave the PIN keypad working, as the next
        // press() checks.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Use PIN");
        shadowOf(Looper.getMainLooper()).idle();
        press(login.getWindow().getDecorView(), PIN);
        assertOpens(MainActivity.class, awaitStarted());
    }

    @Test
    public void acceptedFingerAtLoginOpensMainActivity() {
        activated();
        biometricsEnrolled();
        // Both flags are set so login opens the prompt directly instead of suggesting biometrics.
        SharedPref.getInstance(app).setIsBiometricsEnabled(true);
        SharedPref.getInstance(app).setIsBiometricsSuggested(true);
        Robolectric.buildActivity(Login.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // A successful prompt logs in without a PIN and opens MainActivity.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertOpens(MainActivity.class, awaitStarted());
        assertTrue(pref.getBoolean("loggedIn", false));
    }

    @Test
    public void changedPinIsTheOneLoginTakes() {
        activated();
        Activity update = Robolectric.buildActivity(UpdatePIN.class).setup().get();
        ((EditText) update.findViewById(R.id.etRegPin)).setText("3691");
        ((EditText) update.findViewById(R.id.etRetypePin)).setText("3691");
        update.findViewById(R.id.btnOkRegPin).performClick();
        // The dialog that has a tvNewPin view is the one that confirms the PIN change; waiting for
        // it avoids clicking the previous dialog.
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.tvNewPin) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        Intent toLogin = awaitStarted();
        assertOpens(Login.class, toLogin);

        Activity login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        // The old PIN must now fail; getInt defaults to 1, so the wait ends only once a failed try
        // has raised the counter to 2.
        press(login.getWindow().getDecorView(), PIN);
        TestSupport.waitFor(() -> pref.getInt("loginCtr", 1) == 2);
        // The new PIN succeeds and resets the counter to 1.
        press(login.getWindow().getDecorView(), "3691");
        assertOpens(EnableBiometricsActivity.class, awaitStarted());
        assertEquals(1, pref.getInt("loginCtr", 0));
    }

    @Test
    public void settingsChangePinChecksTheOldPinWithoutKeepingIt() {
        activated();
        pref.edit().putBoolean("loggedIn", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Opening MainActivity writes a "PIN" value, and the test requires that it is not the
        // plain PIN.
        TestSupport.waitFor(() -> pref.getString("PIN", null) != null);
        assertFalse(PIN.equals(pref.getString("PIN", null)));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llChangePin).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.edtOldPin)).setText(PIN);
        ((EditText) change.findViewById(R.id.edtNewPin)).setText("3691");
        ((EditText) change.findViewById(R.id.edtReEnterNewPin)).setText("3691");
        change.findViewById(R.id.btnOk).performClick();
        // The change counts as accepted once the confirmation dialog with tvNewPin appears; no
        // navigation is checked.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvNewPin) != null);
    }

    @Test
    public void settingsUpdateCheck() {
        activated();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llUpdateVersion).performClick();
        // With the seeded version the check reports up to date; OK dismisses that dialog before
        // the second check.
        Dialog upToDate = awaitDialog("Your Xen Merchant App is up to date.");
        upToDate.findViewById(R.id.btnOK).performClick();

        // Raising the backend's version to "232" makes the next check offer an update; No
        // dismisses it and starts nothing.
        backend.state.getAsJsonObject("system").addProperty("version", "232");
        settings.findViewById(R.id.llUpdateVersion).performClick();
        Dialog offer = awaitDialog("There is an updated version of this app, Do you want to update your app?");
        ((Button) offer.findViewById(R.id.btnNo)).performClick();
        assertFalse(offer.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backOnTheBillsHomeAsksBeforeExiting() {
        activated();
        pref.edit().putBoolean("loggedIn", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A balance text starting with "PHP" shows the home screen has finished loading before
        // back is pressed.
        TestSupport.waitFor(() -> {
            TextView balance = main.findViewById(R.id.tvWalletBal);
            return balance != null && balance.getText().toString().startsWith("PHP");
        });

        // Back asks for confirmation; No closes the dialog and the activity keeps running.
        main.onBackPressed();
        Dialog exit = awaitDialog("Are you sure you want to exit the app?");
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }
}
