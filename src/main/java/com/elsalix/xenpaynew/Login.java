/*
 * Collects a four-digit PIN from an on-screen keypad, sends it with the stored activation code to
 * the backend through MyObservables, and routes the user according to the reply message. The digit
 * buttons fill the boxes in order and the fourth digit triggers validatePIN; backspace empties the
 * last filled box and clear empties all of them. State shared with other screens lives in the
 * "FirstFiveRecords" preferences: this class writes loggedIn, loginCtr, isLocked and lockoutDate,
 * and only reads paymentCenterName, idPaymentCenterId and authCode. A successful biometric prompt
 * started from onCreate takes the same loginSuccess path as an accepted PIN.
 */
package com.elsalix.xenpaynew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.EnableBiometricsActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.PaymentTrans;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.Biometrics;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.SharedPref;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * PIN login. The backend checks the PIN; a success marks the user logged in, a wrong PIN counts up
 * loginCtr and the last allowed try locks the app (isLocked, lockoutDate) until SplashScreen
 * unlocks it. With biometrics enabled the biometric prompt is offered first.
 */
public class Login extends AppCompatActivity {
    /**
     * Name of the preferences file; MainActivity clears "loggedIn" in the file of the same name on
     * logout, so the two names must stay equal.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    /**
     * loginCtr starts at 1 (SplashScreen and SettingsActivity reset it to 1), so the third wrong
     * PIN locks the app.
     */
    private static final int MAX_LOGIN_TRIES = 3;
    /**
     * The pattern SplashScreen parses lockoutDate with.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Assigned in init(); every preference read and write in this class goes through it, so
     * nothing may touch it before onCreate has called init().
     */
    private SharedPreferences pref;
    /**
     * One editor is reused for every write, and each batch ends with commit(), which writes
     * synchronously before the next screen starts.
     */
    private SharedPreferences.Editor editor;
    private MyObservables observables;
    private MsgDialog msgDialog;
    /**
     * A new dialog is created on each validatePIN call, and onNext or onError dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Each box holds zero or one digit; the keypad methods test only length 0 or 1.
     */
    private EditText etPin1, etPin2, etPin3, etPin4;
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0;
    private Button btnClear;
    private ImageView ivBackSpace;
    private TextView tvMerchantName, tvAppVersion, txtLoginStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        // init() must run before setClickListeners() and before the preference reads below,
        // because both use fields that init() assigns.
        init();
        setClickListeners();

        tvMerchantName.setText(pref.getString("paymentCenterName", "NO VALUE"));
        // The merchant id is read as a long; for an id of 25 the label reads "Version 3.8.1 -
        // Merchant ID(25)".
        tvAppVersion.setText("Version 3.8.1 - Merchant ID(" + String.valueOf(pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT)) + ")");

        // The PIN keypad stays usable if the prompt is dismissed ("Use PIN").
        SharedPref sharedPref = SharedPref.getInstance(getApplicationContext());
        // The prompt is offered only when biometrics are enabled and not deactivated; an accepted
        // typed PIN clears the deactivated flag again.
        if (sharedPref.isBiometricsEnabled() && !sharedPref.isBiometricsDeactivated()) {
            new Biometrics(this).validateEnrolledBiometrics(new Biometrics.TaskCallBack() {
                @Override
                public void onTaskComplete(boolean isAuthenticated, int result) {
                    // A failed or cancelled prompt does nothing here.
                    if (isAuthenticated) {
                        loginSuccess();
                    }
                }
            });
        }
    }

    private void init() {
        pref = getSharedPreferences(FIRSTFIVERECORDS, MODE_PRIVATE);
        editor = pref.edit();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        msgDialog = new MsgDialog(Login.this);
        tvMerchantName = findViewById(R.id.tvMerchantName);
        tvAppVersion = findViewById(R.id.appVersion);
        txtLoginStatus = findViewById(R.id.txtLogInStatus);
        etPin1 = findViewById(R.id.et_pin1);
        etPin2 = findViewById(R.id.et_pin2);
        etPin3 = findViewById(R.id.et_pin3);
        etPin4 = findViewById(R.id.et_pin4);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        btn7 = findViewById(R.id.btn7);
        btn8 = findViewById(R.id.btn8);
        btn9 = findViewById(R.id.btn9);
        btn0 = findViewById(R.id.btn0);
        btnClear = findViewById(R.id.btnClear);
        ivBackSpace = findViewById(R.id.ivBackSpace);
    }

    private void setClickListeners() {
        btn1.setOnClickListener(this::buttonClick);
        btn2.setOnClickListener(this::buttonClick);
        btn3.setOnClickListener(this::buttonClick);
        btn4.setOnClickListener(this::buttonClick);
        btn5.setOnClickListener(this::buttonClick);
        btn6.setOnClickListener(this::buttonClick);
        btn7.setOnClickListener(this::buttonClick);
        btn8.setOnClickListener(this::buttonClick);
        btn9.setOnClickListener(this::buttonClick);
        btn0.setOnClickListener(this::buttonClick);
        btnClear.setOnClickListener(view -> clear());
        ivBackSpace.setOnClickListener(view -> backSpace());
    }

    /**
     * Fills the boxes in order; the fourth digit submits the PIN.
     */
    private void buttonClick(View view) {
        // The digit comes from the button's label, so each digit button's text must be exactly one
        // character.
        String inputNum = ((Button) view).getText().toString();
        EditText[] boxes = {etPin1, etPin2, etPin3, etPin4};
        // Writes into the first empty box only. For example, with boxes "1", "2", "", "" a press
        // on 7 fills the third box. When all four are full, nothing is written.
        for (EditText box : boxes) {
            if (box.length() == 0) {
                box.setText(inputNum);
                box.setBackgroundResource(R.drawable.bg_circle_blue);
                break;
            }
        }
        // Checked after every press. The four digits are joined in box order, so 1, 2, 3, 4 is
        // sent as "1234".
        if (etPin4.length() == 1) {
            validatePIN(etPin1.getText().toString() + etPin2.getText().toString()
                    + etPin3.getText().toString() + etPin4.getText().toString());
        }
    }

    private void backSpace() {
        EditText[] boxes = {etPin1, etPin2, etPin3, etPin4};
        // Walks from the fourth box back to the first and empties the last filled one. With "1",
        // "2", "", "" the second box is cleared; with all boxes empty nothing changes.
        for (int i = boxes.length; i > 0; i--) {
            if (boxes[i - 1].length() == 1) {
                boxes[i - 1].setText("");
                boxes[i - 1].setBackgroundResource(R.drawable.bg_circle);
                break;
            }
        }
    }

    /**
     * Runs after every server reply, success or error, so the next attempt starts again at the
     * first box.
     */
    private void clear() {
        EditText[] boxes = {etPin1, etPin2, etPin3, etPin4};
        for (EditText box : boxes) {
            box.setText("");
            box.setBackgroundResource(R.drawable.bg_circle);
        }
    }

    private void validatePIN(String pin) {
        txtLoginStatus.setText("");
        PaymentTrans paymentTrans = new PaymentTrans();
        paymentTrans.setPin(pin);
        // A missing authCode is sent as the literal "NO VALUE".
        paymentTrans.setActivationCode(pref.getString("authCode", "NO VALUE"));
        dialog = ProgressDialog.show(Login.this, "Loading", "Logging in, please wait...");
        observables.validatePINPC(paymentTrans).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseTran responseTran) {
                dialog.dismiss();
                clear();
                // "0" accepts the PIN, as in the PIN check of EnterPinBottomSheet.
                if (responseTran.getMessage().equals("0")) {
                    SharedPref.getInstance(getApplicationContext()).setIsBiometricsDeactivated(false);
                    loginSuccess();
                } else if (responseTran.getMessage().equals(CommonResponseUtil.PIN_EXPIRED)) {
                    // finish() removes the keypad, so Back from UpdatePIN does not return here.
                    startActivity(new Intent(getApplicationContext(), UpdatePIN.class));
                    finish();
                } else if (responseTran.getMessage().equals(CommonResponseUtil._BLOCKED)
                        || responseTran.getMessage().equals(CommonResponseUtil.TRASHED)) {
                    startActivity(new Intent(getApplicationContext(), InvalidAccount.class));
                    finish();
                } else {
                    wrongPIN();
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                clear();
                // HTTP errors carry a JSON ResponseTran body whose message is shown. Any other
                // error gets a fixed connection message. Neither path touches loginCtr, so failed
                // requests never count toward the lockout.
                if (e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        // If the error body cannot be read, only the stack trace is printed and no
                        // dialog appears.
                        ResponseTran errorParser = adapter.fromJson(responseBody.string());
                        Log.e("TAG", "Error:" + errorParser.getMessage());
                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    msgDialog.showErrDialog("Unable to connect. Please check your connection and try again.");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loginSuccess() {
        // Resetting loginCtr to 1 means a later series of wrong PINs starts counting from scratch.
        // The commit happens before the next activity starts.
        editor.putBoolean("loggedIn", true);
        editor.putInt("loginCtr", 1);
        editor.commit();
        // Biometrics are suggested once, right after the first login that has not seen the offer.
        if (SharedPref.getInstance(getApplicationContext()).isBiometricsSuggested()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), EnableBiometricsActivity.class));
        }
        // Removes the keypad from the task, so Back from the next screen does not return to it.
        finish();
    }

    private void wrongPIN() {
        // A missing counter reads as 1. Trace: 1 is stored as 2 with "2 tries left", and 2 is
        // stored as 3 with "1 tries left".
        int loginCtr = pref.getInt("loginCtr", 1);
        if (loginCtr >= MAX_LOGIN_TRIES) {
            editor.putBoolean("isLocked", true);
            // The current time is stored as text in sdf's pattern in the device's default time
            // zone.
            editor.putString("lockoutDate", sdf.format(Calendar.getInstance().getTime()));
            editor.commit();
            // loginCtr is left at its value here; only the flags above mark the lock.
            startActivity(new Intent(getApplicationContext(), AppLocked.class));
            finish();
        } else {
            editor.putInt("loginCtr", loginCtr + 1);
            editor.commit();
            txtLoginStatus.setText("Invalid PIN, " + (MAX_LOGIN_TRIES - loginCtr) + " tries left");
        }
    }
}
