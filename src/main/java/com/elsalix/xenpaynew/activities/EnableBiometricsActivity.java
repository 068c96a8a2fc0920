/*
 * Offers to turn on biometric login, with Enable and Skip buttons sharing one click handler.
 * Enabling asks Biometrics for a three-way status: -1 shows an error, 0 offers to open the
 * security settings, and any other value saves the preference. Saving the preference and skipping
 * both record in SharedPref that biometrics were suggested, then move to MainActivity and finish
 * this screen.
 */
package com.elsalix.xenpaynew.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.util.Biometrics;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.SharedPref;

public class EnableBiometricsActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnEnable, btnSkip;
    private Biometrics biometrics;
    private MsgDialog msgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_biometrics);
        init();
        btnEnable.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    private void init() {
        biometrics = new Biometrics(this);
        msgDialog = new MsgDialog(this);
        btnEnable = findViewById(R.id.btnEnable);
        btnSkip = findViewById(R.id.btnSkip);
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by comparing view references, so both must be bound in init
        // before they are clicked.
        if (v == btnEnable) {
            enableBiometrics();
        } else if (v == btnSkip) {
            // Records that biometrics were offered without enabling them. This activity is
            // finished here, so Back from MainActivity does not return to it.
            SharedPref.getInstance(getApplicationContext()).setIsBiometricsSuggested(true);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void enableBiometrics() {
        int biometricsInt = biometrics.checkIfBiometricIsEnrolled();
        // -1 means the device has no biometric support. There is nothing to set up, so the user
        // only sees an error and stays on this screen.
        if (biometricsInt == -1) {
            msgDialog.showErrDialog("Biometrics not available on your device");
        } else if (biometricsInt == 0) {
            msgDialog.showConfirmationDialog("Setup Biometrics to Enable", "Please go to your phone settings to set up the Biometrics Login Feature", "Settings", "Cancel", new TaskCallBack() {
                @Override
                public void onTaskComplete(boolean result) {
                    if (result) {
                        // This activity is not finished when settings are opened. After enrolling
                        // a biometric the user returns here and taps Enable again, and the check
                        // then takes the final branch.
                        startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
                    }
                }
            });
        } else {
            // Both flags are set, so biometrics count as enabled and the suggestion is marked as
            // already made.
            SharedPref.getInstance(getApplicationContext()).setIsBiometricsEnabled(true);
            SharedPref.getInstance(getApplicationContext()).setIsBiometricsSuggested(true);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
