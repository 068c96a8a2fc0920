package com.elsalix.xenpaynew;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits, under Robolectric's paused main looper, for work that the app hands to other threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The seeded merchant (stubs/seed.json) as activation, PIN registration and login leave it. */
    public static SharedPreferences logInSeededMerchant() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("FirstFiveRecords", 0);
        pref.edit().putString("activationCode", "XM7Q2K9D")
                .putString("authCode", "XM7Q2K9D")
                .putLong("idPaymentCenterId", 101)
                .putString("uuidPC", "8d2f6c1e-5b7a-4e0f-9a31-0c4d2e6f1a01")
                .putString("paymentCenterName", "Tindahan ni Aling Nena")
                .putBoolean("pinRegistered", true)
                .putBoolean("loggedIn", true)
                .commit();
        return pref;
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
