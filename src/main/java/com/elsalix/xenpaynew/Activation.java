/*
 * Runs the first-launch flow for the merchant app: an EULA dialog, then a terms dialog, then
 * activation-code entry. Each step is skipped once its acceptance is stored in the
 * "FirstFiveRecords" preferences under "eula" or "terms". The "NO VALUE" default means that step
 * has not been accepted yet. Submitting a code calls getUser through MyObservables. A reply whose
 * code is not "-1" starts a biller-list fetch, stores payment-center details in the same
 * preferences, and leads through a success dialog to PinRegistry. Order matters: the activation
 * buttons get listeners only after both agreements are stored.
 */
package com.elsalix.xenpaynew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Holds the dialogs and preference editor shared by the EULA, terms and activation steps, so every
 * step writes through the one editor created in onCreate.
 */
public class Activation extends AppCompatActivity {


    private DBAccess dbAccess;

    /**
     * AppLocked and InvalidAccount open the same preference file to read the idPaymentCenterId and
     * paymentCenterName that activation stores here.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * status and termsStatus carry the checkbox state from the checkbox listener to the OK
     * listener, which writes it to preferences; sCollectionAmt is the text form of the collection
     * amount before it is parsed into a float.
     */
    private String eula, eulaText, status, sCollectionAmt, termsText, termsStatus, terms;
    private EditText etActivationCode;
    private Button btnOkCode, btnClear;
    private MsgDialog mDialog;
    private TextView version;
    private ProgressDialog progressDialog;
    /**
     * One field is reused for the EULA and terms dialogs; the terms dialog is assigned only after
     * the EULA one is dismissed, so each OK listener dismisses the dialog it belongs to.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private MyObservables observables;
    private TextView tvErrMsg;
    Button btnClose;
    private String TAG = Activation.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activation);

        version = findViewById(R.id.activationCodeTxt);
        btnClose = (Button) findViewById(R.id.btnExit);
        pref = this.getSharedPreferences(FIRSTFIVERECORDS,
                Context.MODE_PRIVATE);
        editor = pref.edit();
        dbAccess = new DBAccess(this);
        mDialog = new MsgDialog(this);
        etActivationCode = (EditText) findViewById(R.id.etActivationCode);
        tvErrMsg = (TextView) findViewById(R.id.tvErrMsg);
        tvErrMsg.setVisibility(View.INVISIBLE);
        btnOkCode = (Button) findViewById(R.id.btnOkCode);
        btnClear = (Button) findViewById(R.id.btnClear);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        eulaText = getResources().getString(R.string.eula);
        // Any stored value other than the "NO VALUE" default counts as accepted and skips straight
        // to the terms step.
        eula = pref.getString("eula", "NO VALUE");
        String ver = "3.8.1";
        version.setText("Xen Merchant v." + ver);

        if (eula.equals("NO VALUE")) {
            builder = new AlertDialog.Builder(Activation.this);
            final View parent = getLayoutInflater().inflate(R.layout.end_user_dialog, null);
            builder.setView(parent);
            WebView webView = (WebView) parent.findViewById(R.id.webview);
            final String mimeType = "text/html";
            final String encoding = "UTF-8";
            // Concatenating the Spanned from Html.fromHtml with strings calls its toString, so the
            // resource's markup is reduced to plain text before it is wrapped in the paragraph and
            // loaded.
            webView.loadData("<p style=\"text-align: justify\";\"font-size: 8px\">" + Html.fromHtml(eulaText) + "</p>", mimeType, encoding);
            final CheckBox checkAgree = (CheckBox) parent.findViewById(R.id.cbAgree);
            final Button btnOK = (Button) parent.findViewById(R.id.btnSubmitAgree);
            final Button btnCancel = (Button) parent.findViewById(R.id.btnCancelEula);
            // OK starts disabled and is enabled only while the box is ticked, so the value saved
            // on OK is "AGREE"; unticking sets status back to "NO VALUE" and disables OK again.
            btnOK.setEnabled(false);
            dialog = builder.create();
            // Blocking back and outside taps means the only ways out are OK, after agreeing, or
            // Cancel, which exits.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);


            checkAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkAgree.isChecked()) {
                        status = "AGREE";
                        btnOK.setEnabled(true);
                    } else {
                        status = "NO VALUE";
                        btnOK.setEnabled(false);
                    }
                }
            });

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putString("eula", status);
                    // commit writes synchronously, so the acceptance is persisted before the terms
                    // step starts in the same activity instance.
                    editor.commit();
                    dialog.dismiss();
                    termsAndCondition();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    // Cancel ends the process, so the EULA is asked for again on the next launch.
                    System.exit(0);
                    btnOkCode.setEnabled(false);
                }
            });

            dialog.show();
        } else {
            termsAndCondition();
        }



    }

    /**
     * Shows the terms dialog if "terms" is unset, otherwise wires the activation, clear and close
     * buttons; on a first run those buttons stay without listeners until the restart triggered by
     * the terms OK button.
     */
    private void termsAndCondition() {
        termsText = getResources().getString(R.string.TermsAndCondition);
        terms = pref.getString("terms", "NO VALUE");

        // Same "NO VALUE" sentinel as the EULA check, read from the same preference file.
        if (terms.equals("NO VALUE")) {
            builder = new AlertDialog.Builder(Activation.this);
            final View parent = getLayoutInflater().inflate(R.layout.terms_and_condition_dialog, null);
            builder.setView(parent);
            WebView webView = (WebView) parent.findViewById(R.id.webview);
            final String mimeType = "text/html";
            final String encoding = "UTF-8";
            webView.loadData("<p style=\"text-align: justify\";\"font-size: 8px\">" + Html.fromHtml(termsText) + "</p>", mimeType, encoding);
            final CheckBox checkAgree = (CheckBox) parent.findViewById(R.id.cbAgree);
            final Button btnOK = (Button) parent.findViewById(R.id.btnSubmitAgree);
            final Button btnCancel = (Button) parent.findViewById(R.id.btnCancelEula);
            btnOK.setEnabled(false);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);


            checkAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkAgree.isChecked()) {
                        termsStatus = "AGREE";
                        btnOK.setEnabled(true);
                    } else {
                        termsStatus = "NO VALUE";
                        btnOK.setEnabled(false);
                    }
                }
            });

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putString("terms", termsStatus);
                    editor.commit();
                    dialog.dismiss();
                    // Relaunching this activity with its own intent and finishing the current one
                    // re-runs onCreate with both flags stored, which reaches the else branch and
                    // installs the button listeners.
                    startActivity(getIntent());
                    finish();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    System.exit(0);
                    btnOkCode.setEnabled(false);
                }
            });

            dialog.show();
        } else {
            btnOkCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field only shows an inline error; no request is made and nothing is
                    // stored.
                    if(etActivationCode.getText().length()==0){
                        etActivationCode.setError("Activation code cannot be empty");
                    }
                    else{
                        // The code is saved before the request because the biller fetch inside
                        // getActivationCode reads it back from "activationCode" rather than from
                        // the field.
                        editor.putString("activationCode",etActivationCode.getText().toString());
                        editor.commit();
                        getActivationCode(etActivationCode.getText().toString());
                    }
                }
            });
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etActivationCode.setText("");
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Killing the process by its own pid ends the app immediately from the close
                    // button.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    finish();
                    System.exit(0);

                }
            });
        }

    }

    /**
     * Shows a blocking progress dialog and submits the code. A response code of "-1" is treated as
     * a rejection and its message is shown on the input. Any other code is treated as success.
     * HTTP errors show the server's parsed message, and other errors show a connection message.
     */
    private void getActivationCode(String etEnterActivationCode) {
        progressDialog = ProgressDialog.show(Activation.this, "Loading", "Activating app, please wait...");
        observables.getUser(etEnterActivationCode)
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran value) {

                        // The code is compared as a string, so only the exact text "-1" counts as
                        // rejection.
                        if (value.getCode().equals("-1")) {
                            progressDialog.dismiss();
                            etActivationCode.setText("");
                            etActivationCode.setError(value.getMessage());
                        } else {
                            // The nested biller request uses the code stored earlier; nextProcess
                            // below runs regardless of whether this request succeeds.
                            observables.getBillerJr(pref.getString("activationCode", ""))
                                    .subscribe(new Observer<List<BillerJr>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(List<BillerJr> value) {
                                            Log.v("BILLER CODE", String.valueOf(value.size()));
                                            Gson gson = new Gson();
                                            // The whole biller list is kept as one JSON string
                                            // under "sBillerList", so any reader must deserialize
                                            // it with a matching list type.
                                            String billerList = gson.toJson(value);
                                            Log.d(TAG, "biller code: " + billerList);
                                            editor.putString("sBillerList", billerList);
                                            editor.commit();

                                            // Runs after the JSON is stored, so preferences and
                                            // the frequency table are filled from the same list.
                                            saveBillerFrequency(value);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Only HTTP errors produce a dialog here; any other
                                            // failure of the biller request is left without user
                                            // feedback.
                                            if (e instanceof HttpException) {
                                                ResponseBody responseBody = ((HttpException) e).response().errorBody();
                                                Gson gson = new Gson();
                                                TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);

                                                try {
                                                    // The error body is expected to be ResponseTran
                                                    // JSON, and its message is what the user sees.
                                                    ResponseTran errorParser = adapter.fromJson(responseBody.string());

                                                    Log.e(TAG, "Error:" + errorParser.getMessage());

                                                    mDialog.showErrDialog(errorParser.getMessage());
                                                } catch (IOException m) {
                                                    m.printStackTrace();
                                                }

                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                            Log.d("BILLER CODE", "Success");
                                        }
                                    });


                            // authCode receives the same text that was stored under
                            // activationCode.
                            editor.putString("authCode", etActivationCode.getText().toString());
                            editor.putString("username", value.getPaymentCenter().getEmailAddress().toString());
                            editor.putString("paymentCenterName", value.getPaymentCenter().getPcName());
                            // For a collection value of 1250.5, String.valueOf gives "1250.5" and
                            // Float.parseFloat stores 1250.5f; text that is not a number, such as
                            // "null", makes parseFloat throw NumberFormatException.
                            sCollectionAmt = String.valueOf(value.getPaymentCenter().getForCollection());
                            Log.d(TAG, "sCollectionAmt: " + sCollectionAmt);

                            editor.putFloat("forCollectionAmt", Float.parseFloat(sCollectionAmt));
                            // The id is narrowed to int before being widened back to long by
                            // putLong, so 42 is stored as 42L, but an id outside the int range
                            // would wrap.
                            editor.putLong("idPaymentCenterId", value.getPaymentCenter().getId().intValue());
                            editor.apply();
                            // apply queues an asynchronous write and commit then writes
                            // synchronously, so these values are on disk before the success dialog
                            // leads to the next screen.
                            editor.commit();
                            progressDialog.dismiss();
                            nextProcess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress dialog is dismissed first so any error dialog shown below
                        // is not hidden behind it.
                        progressDialog.dismiss();
                        if (e instanceof HttpException) {

                            ResponseBody responseBody = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);

                            try {
                                ResponseTran errorParser = adapter.fromJson(responseBody.string());
                                Log.e(TAG, "Error:" + errorParser.getMessage());
                                mDialog.showErrDialog(errorParser.getMessage());
                            }catch(IOException m){
                                m.printStackTrace();
                                mDialog.showErrDialog("Unable to connect. Please check your connection and try again.");
                            }
                        } else {
                            // Failures without an HTTP response, such as no network, get the
                            // generic connection message.
                            mDialog.showErrDialog("Unable to connect. Please check your connection and try again.");
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Also dismissing on completion covers a stream that finishes without the
                        // dismiss calls in onNext.
                        progressDialog.dismiss();
                    }
                });
    }


    /**
     * For each biller code, deletes the existing frequency record and saves a new one with count
     * 0, resetting usage counts on every activation; an empty list changes nothing.
     */
    public void saveBillerFrequency(List<BillerJr> value) {
        for(BillerJr biller : value) {
            dbAccess.deleteBillerFrequencyRecord(biller.getBillerCode());

            BillerFrequency frequency = new BillerFrequency();
            frequency.setBillerCodePC(biller.getBillerCode());
            frequency.setBillerCount(0);
            dbAccess.saveBillerFrequency(frequency);
        }
    }


    /**
     * The callback ignores isSuccess and always opens PinRegistry, finishing this activity so back
     * cannot return to activation.
     */
    public void nextProcess(){

        mDialog.showSuccessDialog("Account activated.", new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean isSuccess) {
                Intent goTo = new Intent(Activation.this, PinRegistry.class);
                startActivity(goTo);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; "Yes" finishes and exits the process, while Cancel has no
        // listener and only closes the dialog.
        new android.app.AlertDialog.Builder(Activation.this)
                .setIcon(R.drawable.ic_dialog_alert)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }

                })
                .setNegativeButton("Cancel", null).show();
    }
}
