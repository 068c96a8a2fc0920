/*
 * Checks whether the device can do strong biometric authentication and runs a fingerprint prompt
 * for it. Results reach TaskCallBack as a boolean plus one of the integer codes defined here.
 * checkIfBiometricIsEnrolled can be called on its own, while validateEnrolledBiometrics builds and
 * shows a new prompt on each call. A lockout also stores a deactivation flag in SharedPref.
 */
package com.elsalix.xenpaynew.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class Biometrics {

    private Context context;

    private static BiometricManager biometricManager;
    private BiometricPrompt biometricPrompt;
    private static BiometricPrompt.PromptInfo promptInfo;

    private int bioMetricTries = 0;
    int biometricsResult = 0;

    public final int AUTHENTICATION_SUCCESS = 1;
    public final int NO_HARDWARE = -1;
    public final int AUTHENTICATION_FAILED = 0;
    public final int BIOMETRIC_DEACTIVATED = 7;
    public Biometrics (Context context) {
        this.context = context;
    }

    /**
     * Only the no-hardware and none-enrolled statuses map to failure codes. Every other status
     * from canAuthenticate, including other error statuses, returns AUTHENTICATION_SUCCESS.
     */
    public int checkIfBiometricIsEnrolled() {
        biometricManager = BiometricManager.from(context);

        if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
            return NO_HARDWARE;
        } else if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            return AUTHENTICATION_FAILED;
        } else {
            return AUTHENTICATION_SUCCESS;
        }
    }

    /**
     * context must be a FragmentActivity because of the cast below, and the callbacks run on the
     * main thread through the main executor.
     */
    public void validateEnrolledBiometrics(TaskCallBack taskCallBack) {
        MsgDialog msgDialog = new MsgDialog(context);

        Executor executor = ContextCompat.getMainExecutor(context);

        biometricPrompt = new BiometricPrompt((FragmentActivity) context, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                // Only a lockout reaches the callback. Other errors, such as pressing the Use PIN
                // button, return without calling it, so the caller gets no result for them.
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                    SharedPref.getInstance(context).setIsBiometricsDeactivated(true);
                    taskCallBack.onTaskComplete(false, BIOMETRIC_DEACTIVATED);
                }

            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                biometricsResult = AUTHENTICATION_SUCCESS;

                taskCallBack.onTaskComplete(true, biometricsResult);
            }

            // The prompt reports each unrecognised fingerprint here and stays open, so this can
            // fire several times before a success or a lockout.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                biometricsResult = AUTHENTICATION_FAILED;

                taskCallBack.onTaskComplete(false, biometricsResult);
            }


        });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometrics Authentication")
                .setDescription("Touch the fingerprint sensor of your device.")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .setNegativeButtonText("Use PIN")
                .build();


        biometricPrompt.authenticate(promptInfo);
    }

    public interface TaskCallBack {

        void onTaskComplete(boolean isAuthenticated, int result);

    }
}
