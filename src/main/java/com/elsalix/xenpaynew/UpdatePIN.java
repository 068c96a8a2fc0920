/*
 * Lets the user set a new PIN. The confirm button checks the two entry fields in a fixed order,
 * shows an error on the field at fault and stops at the first rule that fails. Only when every
 * rule passes does it send the confirmed PIN with the stored uuidPC to changePin through
 * MyObservables. A reply in onNext shows a success dialog whose callback opens Login and finishes
 * this screen, while errors show a dialog and leave the user here.
 */
package com.elsalix.xenpaynew;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.PaymentTrans;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class UpdatePIN extends AppCompatActivity {
    private TextView tvAppVersion;
    private Button btnClear, btnOkReg;
    private EditText etRegPIN, etRetypePIN;
    private SharedPreferences pref;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private FragmentManager fm;
    private PaymentTrans paymentTrans;
    private boolean pinRegisterd = false;
    private boolean loggedIn = false;
    private AlertDialog alert;
    private MsgDialog msgDialog;
    private MyObservables observables;
    private ProgressDialog dialog;
    private String authCode;
    private FormatUtil formatUtil = new FormatUtil();
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pin);
        msgDialog = new MsgDialog(UpdatePIN.this);
        btnOkReg = findViewById(R.id.btnOkRegPin);
        etRegPIN = findViewById(R.id.etRegPin);
        etRetypePIN = findViewById(R.id.etRetypePin);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        pref = getSharedPreferences(FIRSTFIVERECORDS, 0);
        editor = pref.edit();
        tvAppVersion = findViewById(R.id.appVersion);
        // Shows the ZERO_RESULT default as the merchant ID when none is stored.
        tvAppVersion.setText("Version 3.8.1 - Merchant ID(" + String.valueOf(pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue())) + ")");
        btnOkReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so leading or trailing spaces never count toward
                // length or matching.
                String pin = etRegPIN.getText().toString().trim();
                String confPin = etRetypePIN.getText().toString().trim();
                // Rules run in order: PIN present, PIN length, confirmation present, confirmation
                // length and match, repeated-digit list, then PIN_1234; the first failure sets an
                // error and skips the rest.
                if (pin.equals("")) {
                    etRegPIN.setError("Please enter PIN Code");
                } else {
                    // Only a lower bound of four characters is checked here, so longer entries
                    // pass this step.
                    if (pin.length() < 4) {
                        etRegPIN.requestFocus();
                        etRegPIN.setError("PIN Code must be 4 digits");
                    } else {
                        if (confPin.equals("")) {
                            etRetypePIN.requestFocus();
                            etRetypePIN.setError("Please confirm your PIN Code");
                        } else {
                                // A short confirmation, or any difference from pin, fails here;
                                // only the confirm field is cleared, so the first entry stays.
                                if (confPin.length() < 4 || !pin.equals(confPin)) {
                                    etRetypePIN.requestFocus();
                                    etRetypePIN.setError("PIN Code does not match");
                                    etRetypePIN.setText("");
                                } else {
                                    // Rejects a pin equal to any of the nine PIN constants listed
                                    // here, or made only of zeros; both fields are cleared and
                                    // focus goes back to the first.
                                    if (pin.equals(CommonResponseUtil.PIN_1111.toString())
                                            || pin.equals(CommonResponseUtil.PIN_2222.toString())
                                            || pin.equals(CommonResponseUtil.PIN_3333.toString())
                                            || pin.equals(CommonResponseUtil.PIN_4444.toString())
                                            || pin.equals(CommonResponseUtil.PIN_5555.toString())
                                            || pin.equals(CommonResponseUtil.PIN_6666.toString())
                                            || pin.equals(CommonResponseUtil.PIN_7777.toString())
                                            || pin.equals(CommonResponseUtil.PIN_8888.toString())
                                            || pin.equals(CommonResponseUtil.PIN_9999.toString())
                                            || pin.matches("[+-]?0+")) {
                                        // The all-zero test above accepts an optional leading sign
                                        // followed by zeros only.
                                        etRegPIN.setError("Repeating PIN e.g 1111,2222 is invalid!");
                                        etRetypePIN.setError("Repeating PIN e.g 1111,2222 is invalid!");
                                        etRegPIN.requestFocus();
                                        etRegPIN.setText("");
                                        etRetypePIN.setText("");
                                    } else if (confPin.equals(CommonResponseUtil.PIN_1111.toString())
                                            || confPin.equals(CommonResponseUtil.PIN_2222.toString())
                                            || confPin.equals(CommonResponseUtil.PIN_3333.toString())
                                            || confPin.equals(CommonResponseUtil.PIN_4444.toString())
                                            || confPin.equals(CommonResponseUtil.PIN_5555.toString())
                                            || confPin.equals(CommonResponseUtil.PIN_6666.toString())
                                            || confPin.equals(CommonResponseUtil.PIN_7777.toString())
                                            || confPin.equals(CommonResponseUtil.PIN_8888.toString())
                                            || confPin.equals(CommonResponseUtil.PIN_9999.toString())
                                            || confPin.matches("[+-]?0+")) {
                                        // The same list and zero test, applied to confPin, with
                                        // the same errors and clearing.
                                        etRegPIN.setError("Repeating PIN e.g 1111,2222 is invalid!");
                                        etRetypePIN.setError("Repeating PIN e.g 1111,2222 is invalid!");
                                        etRegPIN.requestFocus();
                                        etRegPIN.setText("");
                                        etRetypePIN.setText("");
                                    } else if (pin.equals(CommonResponseUtil.PIN_1234.toString())
                                            || confPin.equals(CommonResponseUtil.PIN_1234.toString())) {
                                        // A separate rule rejects CommonResponseUtil.PIN_1234 in
                                        // either field, with its own message.
                                        etRegPIN.setError("Entered PIN is not valid!");
                                        etRetypePIN.setError("Entered PIN is not valid!");
                                        etRegPIN.requestFocus();
                                        etRegPIN.setText("");
                                        etRetypePIN.setText("");

                                    } else {
                                        // confPin is sent; by this point it equals pin.
                                        proceedChangePin(confPin);
                                    }
                                }
                        }
                    }
                }
            }
        });
    }

    public void proceedChangePin(final String newPIN) {
        // Defaults to "NO VALUE", and that text is sent as it is when no uuidPC is stored.
        String uuidXP = pref.getString("uuidPC", "NO VALUE");
        observables.changePin(newPIN, uuidXP).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseTran responseTran) {
                // Any onNext counts as success: the reply's content is not checked, and newPIN is
                // passed to the success dialog.
                msgDialog.showSuccessChangePin(newPIN, new TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean isSuccess) {
                        // Login opens only from the dialog callback, and finish then removes this
                        // screen from the back stack.
                        Intent regIntent = new Intent(getApplicationContext(), Login.class);
                        startActivity(regIntent);
                        finish();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Only HTTP errors show the server's message from the JSON error body. Other
                // errors show a general message, and the user stays on this screen.
                if (e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        // A null error body, or a body that Gson parses to null, leads to the
                        // general retry message; a failed read gives the same message through the
                        // catch.
                        ResponseTran errorParser = responseBody == null ? null : adapter.fromJson(responseBody.string());

                        msgDialog.showErrDialog(errorParser != null ? errorParser.getMessage() : "Unable to change PIN. Please try again.");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        msgDialog.showErrDialog("Unable to change PIN. Please try again.");
                    }
                } else {
                    msgDialog.showErrDialog("Unable to change PIN. Please check your connection and try again.");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
