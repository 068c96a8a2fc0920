/*
 * Runs the settings screen, which offers three actions: checking the server for a newer app
 * version, changing the PIN, and turning biometrics login on or off. Clicks on the two layouts and
 * the switch all go through onClick, which routes each one to its own flow. The biometrics toggle
 * first asks for the PIN in a bottom sheet, then writes the result through the SharedPref
 * singleton. The version check and the PIN change call the server through MyObservables. A
 * successful PIN change resets the login flags in the FirstFiveRecords preferences and sends the
 * user back to Login.
 */
package com.elsalix.xenpaynew.activities;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.BuildConfig;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.Login;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.fragments.EnterPinBottomSheet;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.interfaces.TaskCallBackString;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.NetworkReceiver;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.Biometrics;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.SharedPref;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, Switch.OnCheckedChangeListener{

    private LinearLayout llUpdateVersion;
    private LinearLayout llChangePin;
    private ProgressDialog dialog;
    private TextView tvVersion;
    private Switch switchBiometricsLogin;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private FragmentManager fm;
    /**
     * Name of the private preferences file. The PIN and uuidPC are read from it, and the login
     * flags are written to it after a PIN change.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.payBillsToolBar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // init assigns the view fields and the preferences, so it must run before any of them is
        // touched below.
        init();
        tvVersion.setText("version 3.8.1");
        // The switch starts out showing the stored flag. This is set before any listener is
        // attached, so no PIN dialog opens here.
        if (SharedPref.getInstance(getApplicationContext()).isBiometricsEnabled()) {
            switchBiometricsLogin.setChecked(true);
        } else {
            switchBiometricsLogin.setChecked(false);
        }

        llUpdateVersion.setOnClickListener(this);
        llChangePin.setOnClickListener(this);
        // The switch uses a click listener, not a checked-change listener. CompoundButton toggles
        // itself before it calls onClick, so isChecked already holds the state the user asked for.
        switchBiometricsLogin.setOnClickListener(this);
    }

    /**
     * Loads the FirstFiveRecords preferences and their editor, binds the views, and keeps the
     * platform FragmentManager that clearBackStack uses after a PIN change.
     */
    private void init() {
        pref = getSharedPreferences(FIRSTFIVERECORDS, MODE_PRIVATE);
        editor = pref.edit();

        //initialize the layouts here
        tvVersion = findViewById(R.id.tvVersion);
        llUpdateVersion = findViewById(R.id.llUpdateVersion);
        llChangePin = findViewById(R.id.llChangePin);
        switchBiometricsLogin = findViewById(R.id.switchBiometricsLogin);
        fm = getFragmentManager();
    }
    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields bound in init.
        if (v == llUpdateVersion) {
            updateVersion();
        } else if (v == llChangePin) {
            showChangePin();
        } else if (v == switchBiometricsLogin) {
            showEnterPinDialog();
        }
    }

    /**
     * The bottom sheet gets the state the user asked for. When it finishes, a validated PIN keeps
     * that state and a failed one flips the switch back. For example, tapping an off switch turns
     * it on; if the PIN then fails, it is set off again and disableBiometrics runs. dueToBack is
     * passed through only to silence the toast.
     */
    private void showEnterPinDialog() {
        EnterPinBottomSheet enterPinBottomSheet = new EnterPinBottomSheet(switchBiometricsLogin.isChecked());
        enterPinBottomSheet.setCancelable(true);
        enterPinBottomSheet.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialog);
        enterPinBottomSheet.show(getSupportFragmentManager(), enterPinBottomSheet.getTag());
        enterPinBottomSheet.setPinEnteredListener(new EnterPinBottomSheet.PinEnteredListener() {
            @Override
            public void onFinished(boolean pinValidated, boolean dueToBack) {
                boolean isSwitchChecked = switchBiometricsLogin.isChecked();
                if (pinValidated) {
                    // Setting the same value again changes nothing; the branch exists only to
                    // mirror the failed case.
                    switchBiometricsLogin.setChecked(isSwitchChecked);
                } else {
                    switchBiometricsLogin.setChecked(!isSwitchChecked);
                }

                if (switchBiometricsLogin.isChecked()) {
                    enableBiometrics(dueToBack);
                } else {
                    disableBiometrics(dueToBack);
                }
            }
        });
    }

    /**
     * checkIfBiometricIsEnrolled returning -1 means unavailable and 0 means not enrolled. In both
     * cases the switch goes back to the stored flag, so the screen never shows biometrics as
     * enabled while it is stored as off. Any other value stores both the enabled and the suggested
     * flags as true.
     */
    private void enableBiometrics(boolean dueToBack) {
        Biometrics biometrics = new Biometrics(SettingsActivity.this);
        MsgDialog msgDialog = new MsgDialog(SettingsActivity.this);
        int isBiometricEnrolled = biometrics.checkIfBiometricIsEnrolled();

        if (isBiometricEnrolled == -1) {
            switchBiometricsLogin.setChecked(SharedPref.getInstance(getApplicationContext()).isBiometricsEnabled());
            msgDialog.showErrDialog("Biometrics not available on your device");
        } else if (isBiometricEnrolled == 0) {
            switchBiometricsLogin.setChecked(SharedPref.getInstance(getApplicationContext()).isBiometricsEnabled());
            msgDialog.showConfirmationDialog("Setup Biometrics to Enable", "Please go to your phone settings to set up the Biometrics Login Feature",
                    "Settings", "Cancel", new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean yesClicked) {
                            if (yesClicked) {
                                // Opens the system security settings, where the user can enrol a
                                // fingerprint or face.
                                Intent biometric_enroll = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                                startActivity(biometric_enroll);
                            }
                        }
                    });
        } else {
            SharedPref.getInstance(getApplicationContext()).setIsBiometricsEnabled(true);
            SharedPref.getInstance(getApplicationContext()).setIsBiometricsSuggested(true);
            // The toast shows only when the sheet was not left with Back.
            if (!dueToBack)
                Toast.makeText(getApplicationContext(), "Biometrics login enabled", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the flag as false without checking the device, so turning it off always succeeds.
     */
    private void disableBiometrics(boolean dueToBack) {
        SharedPref.getInstance(getApplicationContext()).setIsBiometricsEnabled(false);
        if (!dueToBack)
            Toast.makeText(getApplicationContext(), "Biometrics login disabled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    // Update version
    public void updateVersion() {
        // The build number is both sent to the server and compared with the code it returns. The
        // "version 3.8.1" label is written separately.
        MyObservables service = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        final MsgDialog msgDialog = new MsgDialog(SettingsActivity.this);



        // The request is made only while connected. Otherwise the user gets the no-connection
        // dialog from showErrDialogGoBackToSplash and no request is sent.
        if (NetworkReceiver.isConnected()) {
            dialog = ProgressDialog.show(SettingsActivity.this, "Version Update",
                    "Checking version update, please wait...");
            // The Handler is created on the main thread, so the request starts there 500 ms after
            // the progress dialog appears.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    service.getMerchantVersion(String.valueOf(BuildConfig.VERSION_CODE))
                            .subscribe(new Observer<ResponseTran>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(ResponseTran response) {
                                    // The progress dialog is dismissed before any result dialog is
                                    // shown.
                                    dialog.dismiss();
                                    System.out.println("Response: " + response.getCode());
                                    // The server code is parsed as an integer and compared with
                                    // the build number. For example, "42" against build 41 offers
                                    // the update, while "41" or lower reports that the app is up
                                    // to date.
                                    int code = Integer.parseInt(response.getCode());
                                    if (code > BuildConfig.VERSION_CODE) {
                                        msgDialog.showConfirmDialog("There is an updated version of this app, Do you want to update your app?", new TaskCallBack() {
                                            @Override
                                            public void onTaskComplete(boolean taskFinished) {
                                                // The callback ignores its flag: it opens the store
                                                // listing and then ends the process with
                                                // System.exit(1).
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elsalix.brineno.myapplication&hl=en"));
                                                startActivity(intent);
                                                System.exit(1);
                                            }
                                        });
                                    } else {
                                        msgDialog.showWarningDialog("Your Xen Merchant App is up to date.");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dialog.dismiss();
                                    // HTTP errors show the message parsed from the error body
                                    // as a ResponseTran. Any other failure shows a general
                                    // error message.
                                    if (e instanceof HttpException) {
                                        // The error body is read as JSON in the same ResponseTran
                                        // shape, and its message is shown.
                                        okhttp3.ResponseBody body = ((HttpException) e).response().errorBody();
                                        TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                                        try {
                                            ResponseTran error = adapter.fromJson(body.string());
                                            Log.e("TAG", "Error:" + error.getMessage());
                                            msgDialog.showErrDialog(error.getMessage());
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        msgDialog.showErrDialog("Unable to check for updates. Please try again.");
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }, 500);
        } else {
            msgDialog.showErrDialogGoBackToSplash("No internet connection");
        }
    }

    // Change PIN
    public void showChangePin() {
        final MsgDialog msgDialog = new MsgDialog(SettingsActivity.this);
        // The stored PIN hash is handed to the dialog, or "NO VALUE" when none was saved.
        String pin = pref.getString("PIN","NO VALUE");

        // The dialog gets the stored PIN and hands back the new PIN. The dialog is then hidden
        // before the server call starts.
        msgDialog.showUpdatePIN(pin, new TaskCallBackString() {
            @Override
            public void onTaskComplete(String pin) {
                msgDialog.hide();
                proceedChangePin(pin);
            }
        });
    }

    // Proceed Change Pin

    public void proceedChangePin(final String newPIN) {
        // The device identifier goes with the new PIN. It falls back to "NO VALUE" when it was
        // never saved.
        String uuidPC = pref.getString("uuidPC", "NO VALUE");
        MyObservables service = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        final MsgDialog msgDialog = new MsgDialog(SettingsActivity.this);

        // On success, three dialogs run in sequence: a success dialog, then a re-login warning,
        // then the reset of the session state and a redirect to Login.
        service.changePin(newPIN, uuidPC)
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseTran value) {
                        msgDialog.showSuccessChangePin(newPIN, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean taskFinished) {
                                msgDialog.showWarningDialogWithTask("Please Re-login to Xen Merchant with your new PIN code!", new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean taskFinished) {
                                        // Clears the fragment back stack, then resets the login
                                        // counter, the lockout date and the lock and login flags.
                                        // commit writes synchronously, so Login reads the new
                                        // values.
                                        clearBackStack(fm);
                                        editor.putInt("loginCtr", 1);
                                        editor.putString("lockoutDate", "1900-01-01");
                                        editor.putBoolean("loggedIn", false);
                                        editor.putBoolean("isLocked", false);
                                        editor.commit();

                                        Intent goToHome = new Intent(SettingsActivity.this, Login.class);
                                        startActivity(goToHome);
                                        // finish removes this screen, so Back from Login does not
                                        // return to the settings of an ended session.
                                        finish();
                                    }
                                });

                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP errors show the server's message. If the body cannot be parsed, or
                        // the error is not HTTP, a general message is shown instead.
                        if (e instanceof HttpException) {
                            okhttp3.ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                            try {

                                ResponseTran error = adapter.fromJson(body.string());
                                msgDialog.showErrDialog(error.getMessage());
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                msgDialog.showErrDialog("Unable to change PIN. Please try again.");
                            }

                        } else {
                            msgDialog.showErrDialog("Unable to change PIN. Please try again.");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pops every entry by popping inclusively from the first one, which leaves the stack empty.
     * Does nothing when the stack is already empty.
     */
    public void clearBackStack(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
            fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }


    }

}
