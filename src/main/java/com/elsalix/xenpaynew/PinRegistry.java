/*
 * Collects a new PIN twice, checks it locally and sends it with the stored activation code through
 * MyObservables. On success it marks the PIN as registered in the "FirstFiveRecords" preferences
 * and shows a success dialog. It then fetches payment-center details with the same stored auth
 * code, and only when that fetch delivers a value does it save the user info and open
 * MainActivity. A failed call shows an error dialog, using the server's message when the failure
 * is an HTTP error. Both network subscriptions share one CompositeDisposable that onDestroy
 * disposes.
 */
package com.elsalix.xenpaynew;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.model.PaymentTrans;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.SharedPref;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class PinRegistry extends AppCompatActivity {
/**
 * Name of the preferences file that holds authCode, read in onCreate, and the pinRegistered and
 * loggedIn flags written after a successful registration.
 */
private static final String FIRSTFIVERECORDS = "FirstFiveRecords" ;
    private EditText etRegPIN, etRetypePIN;
    private Button btnOkReg;
    private Button btnClear;
    private ProgressDialog dialog;
    private MyObservables observables;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private FragmentManager fm;
    private PaymentCenter paymentCenter;
    private MsgDialog msgDialog;
    private AlertDialog alert;
    private PaymentTrans paymentTrans;
    private String authCode;
    private boolean pinRegisterd = false;
    private boolean loggedIn = false;
    /**
     * Holds the subscriptions of both network calls so that onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pin_registry);
        msgDialog = new MsgDialog(this);
        btnOkReg = findViewById(R.id.btnOkRegPin);
        btnClear = findViewById(R.id.btnClear);
        etRegPIN = findViewById(R.id.etRegPin);
        etRetypePIN = findViewById(R.id.etRetypePin);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        pref = getSharedPreferences(FIRSTFIVERECORDS, MODE_PRIVATE);
        editor = pref.edit();
        pinRegisterd = pref.getBoolean("pinRegistered", false);
        loggedIn = pref.getBoolean("loggedOff", false);
        // If no code was stored, the literal "NO VALUE" becomes the activation code that addPIN
        // sends.
        authCode = pref.getString("authCode", "NO VALUE");



        btnOkReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = etRegPIN.getText().toString().trim();
                String pin2 = etRetypePIN.getText().toString().trim();
                // The checks run in order and stop at the first failure, so each tap sets at most
                // one kind of error. Length is bounded only from below, so any PIN of four or more
                // characters passes the length check.
                if(pin.equals("")) {
                    etRegPIN.setError("Please enter PIN Code");
                }else if(pin.length() < 4) {
                    etRegPIN.requestFocus();
                    etRegPIN.setError("PIN Code must be 4 digits");
                }else if (pin2.equals("")) {
                    etRetypePIN.requestFocus();
                    etRetypePIN.setError("Please confirm your PIN Code");
                }else if (pin2.length() < 4 || !pin.equals(pin2)) {
                    etRetypePIN.requestFocus();
                    etRetypePIN.setError("PIN Code does not match");
                    etRetypePIN.setText("");
                }else if(pin.equals(CommonResponseUtil.PIN_1111.toString()) || pin.equals(CommonResponseUtil.PIN_2222.toString()) || pin.equals(CommonResponseUtil.PIN_3333.toString()) || pin.equals(CommonResponseUtil.PIN_4444.toString()) || pin.equals(CommonResponseUtil.PIN_5555.toString()) || pin.equals(CommonResponseUtil.PIN_6666.toString()) || pin.equals(CommonResponseUtil.PIN_7777.toString()) || pin.equals(CommonResponseUtil.PIN_8888.toString()) || pin.equals(CommonResponseUtil.PIN_9999.toString()) || pin.matches("[+-]?0+") ) {
                    etRegPIN.setError("Repeating PIN e.g 1111,2222 is invalid!");
                    etRetypePIN.setError("Repeating PIN e.g 1111,2222 is invalid!");
                    etRegPIN.requestFocus();
                    etRegPIN.setText("");
                    etRetypePIN.setText("");
                }else if(pin2.equals(CommonResponseUtil.PIN_1111.toString()) || pin2.equals(CommonResponseUtil.PIN_2222.toString()) || pin2.equals(CommonResponseUtil.PIN_3333.toString()) || pin2.equals(CommonResponseUtil.PIN_4444.toString()) || pin2.equals(CommonResponseUtil.PIN_5555.toString()) || pin2.equals(CommonResponseUtil.PIN_6666.toString()) || pin2.equals(CommonResponseUtil.PIN_7777.toString()) || pin2.equals(CommonResponseUtil.PIN_8888.toString()) || pin2.equals(CommonResponseUtil.PIN_9999.toString()) || pin2.matches("[+-]?0+") ) {
                    etRegPIN.setError("Repeating PIN e.g 1111,2222 is invalid!");
                    etRetypePIN.setError("Repeating PIN e.g 1111,2222 is invalid!");
                    etRegPIN.requestFocus();
                    etRegPIN.setText("");
                    etRetypePIN.setText("");
                } else if(pin.equals(CommonResponseUtil.PIN_1234.toString()) || pin2.equals(CommonResponseUtil.PIN_1234.toString())) {
                    etRegPIN.setError("Entered PIN is not valid!");
                    etRetypePIN.setError("Entered PIN is not valid!");
                    etRegPIN.requestFocus();
                    etRegPIN.setText("");
                    etRetypePIN.setText("");
                } else {
                    // A new PaymentTrans is built on each valid tap, so nothing from an earlier
                    // attempt carries over.
                    paymentTrans = new PaymentTrans();
                    // The trimmed PIN checked above is the one sent.
                    paymentTrans.setPin(pin);
                    paymentTrans.setActivationCode(authCode);
                    addPIN(paymentTrans);
                }
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRegPIN.setText("");
                etRetypePIN.setText("");
            }
        });
    }


    /**
     * Shows a blocking progress dialog and then subscribes to the Completable from MyObservables.
     * Both outcome paths dismiss that dialog first. It relies on the views, editor and dialogs set
     * up in onCreate, so it must only run after onCreate.
     */
    public void addPIN(PaymentTrans addPin) {
        dialog = ProgressDialog.show(PinRegistry.this, "Loading", "Setting PIN please wait..");
        observables.addPIN(addPin).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
                // commit() writes synchronously, so both flags are on disk before the success
                // dialog shows.
                editor.putBoolean("pinRegistered", true);
                editor.putBoolean("loggedIn", true);
                editor.commit();
                // The payment-center fetch starts only after the user accepts the success dialog.
                // The registration flags are therefore already saved even if that fetch later
                // fails.
                msgDialog.showSuccessDialog("PIN Code successfully registered!", new TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean result) {
                        msgDialog.hide();
                        setPaymentCenter(new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean result) {
                                if(result) {
                                    // This branch runs only after onNext has stored a value, so
                                    // paymentCenter is set when it is saved here.
                                    SharedPref.getInstance(getApplicationContext()).saveLoggedInUserInfo(paymentCenter);
                                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(i);
                                    // Finishing removes this screen, so pressing back in
                                    // MainActivity does not return to PIN entry.
                                    finish();
                                } else {
                                    // On failure the user stays on this screen, even though
                                    // pinRegistered and loggedIn are already committed.
                                    msgDialog.showErrDialog("Something went wrong");
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                // HTTP errors show the server's message; any other failure shows a generic
                // message.
                if(e instanceof HttpException){
                    // The error body carries the server's JSON reply, which is read only once by
                    // body.string() below.
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    Gson gson = new Gson();
                    TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                    try {
                        // The error body is expected to be a JSON ResponseTran. A read failure
                        // shows a generic message.
                        ResponseTran response = adapter.fromJson(body.string());
                        Log.e("TAG", "Error:" + response.getMessage() );
                        msgDialog.showErrDialog(response.getMessage());
                    } catch (IOException Ex) {
                        Ex.printStackTrace();
                        msgDialog.showErrDialog("Something went wrong");
                    }
                } else {
                    msgDialog.showErrDialog("Something went wrong");
                }
            }
        });
    }

    /**
     * Reads authCode from the preferences again rather than using the field, and requests the
     * payment-center details. Each emitted value is stored in paymentCenter and reported as true,
     * and an error is reported as false. If the stream completes without a value, the callback is
     * never called and the flow stops silently.
     */
    private void setPaymentCenter(final TaskCallBack callBack) {
        String s = pref.getString("authCode", "NO VALUE");
        observables.pcDetails(s).subscribe(new Observer<PaymentCenter>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(PaymentCenter value) {
                paymentCenter = value;
                callBack.onTaskComplete(true);
            }

            @Override
            public void onError(Throwable e) {
                callBack.onTaskComplete(false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops any pending call from delivering results to dialogs and
        // views of a destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press does not simply close the screen; it first asks the user to confirm leaving
        // the app.
        new android.app.AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_dialog_alert)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // After finishing the activity, System.exit(0) ends the whole process, not
                        // just this screen.
                        System.exit(0);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
