/*
 * Collects a four-digit PIN from an on-screen keypad and sends it with the transaction that
 * arrives as JSON in the "transactInfo" argument. onCreateView wires the views and preferences
 * through initializedProps, then parses that JSON into a PaymentRequest and a History. Each digit
 * press fills the next empty circle. The fourth digit builds a signed PaymentObjectParam in
 * setDataToPassed and hands it to proceed. A reply whose message starts with '#' leads to
 * getTransaction, which fetches the transaction by the same UUID, switches to HomeFragment and
 * shows the transaction ID. Any other reply or error shows a dialog and resets the PIN fields.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.BuildConfig;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.adapter.RetrofitHandler;
import com.elsalix.xenpaynew.adapter.TransactionTask;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.History;
import com.elsalix.xenpaynew.model.PaymentObjectParam;
import com.elsalix.xenpaynew.model.PaymentRecord;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.Biometrics;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.SharedPref;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

public class EncodePINFragment extends Fragment {

    /**
     * Name of the private preferences file that holds the settings read here (authCode, uuidPC,
     * uuidFinancier, idReference, billerCode, idPaymentCenterId) and also the rec1..rec5 list that
     * saveRecord writes.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private final String TAG = "EncodePinFragment";
    RetrofitHandler retrofit;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private DecimalFormat formatter;
    /**
     * Starts empty and is replaced in onCreateView when transactInfo is present; its fields feed
     * both paymentSignature and the request sent by proceed.
     */
    PaymentRequest paymentRequest;
    MyObservables observables;
    History paymentHistory;
    private EditText etPin1;
    private EditText etPin2;
    private EditText etPin3;
    private EditText etPin4;
    private TextView tvVersion;
    private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn0;
    private Button btnClear;
    private ImageView ivBackSpace;
    private Context context;

    private DBAccess dbAccess;
    FormatUtil formatUtil;
    TransactionTask transactionTask;
    /**
     * dialog is created in proceed, and the callbacks of both proceed and getTransaction dismiss
     * it, so getTransaction relies on proceed having shown it first.
     */
    ProgressDialog dialog, dialogPin;
    /**
     * Label text of the last keypad button pressed, used as the digit written into a PIN field.
     */
    String inputNum;
    /**
     * Raw JSON from the fragment arguments, kept so getTransaction can parse it again for the
     * reconnection fee.
     */
    String transactInfo;
    String tranId;
    private int ctr = 0;
    private int tries = 0;
    private boolean finish = false;
    private TextView txtLoginStatus;
    private String authCode;

    private MsgDialog msgDialog;
    private FragmentTransaction ft;
    private FragmentManager fm;

    /**
     * The pattern prints whole numbers with grouping commas and no decimals, so 1234.5 * 100 =
     * 123450 becomes "123,450"; paymentSignature hashes this exact text, commas included.
     */
    public EncodePINFragment() {

        formatter = new DecimalFormat("###,###,##0");

    }

    /**
     * Removes every menu item so this screen shows no options; the call only happens because
     * onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    /**
     * Must run before pref or any view is used, because onCreateView reads pref right after this
     * call. It builds the DB, format, network and dialog helpers from the host activity, looks up
     * every keypad view, and attaches the listeners last so that none of them is null.
     */
    private void initializedProps(View v) {
        context = getActivity();
        dbAccess = new DBAccess(context);
        formatUtil = new FormatUtil();
        retrofit = new RetrofitHandler(getActivity());
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();

        paymentRequest = new PaymentRequest();
        paymentHistory = new History();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        msgDialog = new MsgDialog(getActivity());
        ivBackSpace = (ImageView) v.findViewById(R.id.ivBackSpace);
        ivBackSpace.setVisibility(View.VISIBLE);
        etPin1 = (EditText) v.findViewById(R.id.et_pin1);
        etPin2 = (EditText) v.findViewById(R.id.et_pin2);
        etPin3 = (EditText) v.findViewById(R.id.et_pin3);
        etPin4 = (EditText) v.findViewById(R.id.et_pin4);

        btn1 = (Button) v.findViewById(R.id.btn1);
        btn2 = (Button) v.findViewById(R.id.btn2);
        btn3 = (Button) v.findViewById(R.id.btn3);
        btn4 = (Button) v.findViewById(R.id.btn4);
        btn5 = (Button) v.findViewById(R.id.btn5);
        btn6 = (Button) v.findViewById(R.id.btn6);
        btn7 = (Button) v.findViewById(R.id.btn7);
        btn8 = (Button) v.findViewById(R.id.btn8);
        btn9 = (Button) v.findViewById(R.id.btn9);
        btn0 = (Button) v.findViewById(R.id.btn0);
        btnClear = (Button) v.findViewById(R.id.btnClear);



        tvVersion = (TextView) v.findViewById(R.id.appVersion);
        txtLoginStatus = (TextView) v.findViewById(R.id.txtLogInStatus);
        setClickListeners();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_enter_pin, container, false);
        initializedProps(v);
        setHasOptionsMenu(true);

        authCode = pref.getString("authCode", "NO VALUE");
        transactInfo = getArguments().getString("transactInfo");
        btnClear.setVisibility(View.VISIBLE);

        // The merchant ID is the stored idPaymentCenterId, or CommonResponseUtil.ZERO_RESULT when
        // that key is absent.
        tvVersion.setText("Version 3.8.1 - Merchant ID(" +String.valueOf(pref.getLong("idPaymentCenterId",CommonResponseUtil.ZERO_RESULT)) + ")");

        // Gson fills only the fields each class declares, so the same JSON yields a PaymentRequest
        // for sending and a History. getArguments() must return a Bundle; if transactInfo is
        // missing or empty, the blank objects made in initializedProps stay in place.
        if (transactInfo != null && transactInfo.length() > 0) {
            paymentRequest =
                    new Gson()
                            .fromJson(transactInfo, PaymentRequest.class);

            paymentHistory =
                    new Gson()
                            .fromJson(transactInfo, History.class);
        }



        Log.d(TAG, "transactionInfo: " + transactInfo);

        getArguments();


        return v;
    }

    /**
     * Casts the host activity to DrawerLocker and to AppCompatActivity, so a host that is not both
     * throws ClassCastException here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("PIN Code Entry");
    }

    /**
     * All ten digit buttons share buttonClick, which reads the digit from the button's label.
     * Clear resets all four fields, and the backspace image removes only the last filled one.
     */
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
        btnClear.setOnClickListener(view -> clearProperties());
        ivBackSpace.setOnClickListener(view -> backSpace());



    }

    /**
     * Scans from the fourth field back to the first and empties the first one found holding a
     * character. For example, with fields 1 to 3 filled, i=4 finds field 4 empty and i=3 clears
     * field 3. When all fields are empty nothing changes.
     */
    private void backSpace() {
        EditText [] fields = {etPin1, etPin2, etPin3, etPin4};

        for (int i = 4; i > 0; i--) {
            if (fields[i-1].length() == 1) {
                fields[i-1].setText("");
                fields[i-1].setBackgroundResource(R.drawable.bg_circle);
                break;
            }
        }

    }

    /**
     * Runs after every payment reply or error, so the next attempt starts with four empty circles
     * and focus on the first field.
     */
    private void clearProperties() {
        etPin1.setText("");
        etPin2.setText("");
        etPin3.setText("");
        etPin4.setText("");
        etPin1.requestFocus();

        etPin1.setBackgroundResource(R.drawable.bg_circle);
        etPin2.setBackgroundResource(R.drawable.bg_circle);
        etPin3.setBackgroundResource(R.drawable.bg_circle);
        etPin4.setBackgroundResource(R.drawable.bg_circle);
        btnClear.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the first empty field by checking field 3, then 2, then 1, which works because the
     * fields always fill in order. For example, after pressing 1 and 2, field 3 is still empty but
     * field 2 holds one character, so the next digit goes into field 3 through the etPin2 branch.
     */
    private void buttonClick(View v) {
        Button btn = (Button) v;
        inputNum = btn.getText().toString();
        btnClear.setVisibility(View.VISIBLE);

        // pin3 is filled: fill the 4th pin and submit
        if (etPin3.length() == 1) {
            etPin4.setText(inputNum);
            etPin4.setBackgroundResource(R.drawable.bg_circle_blue);

            // Setting a one-character label always gives length 1, so the "No Value" toast appears
            // only if the pressed button's text is empty.
            if (etPin4.length() == 1) {
                etPin4.clearFocus();

                // Joins the four single digits in field order, e.g. "1","2","3","4" becomes
                // "1234".
                String pin = concatPinVal(etPin1, etPin2, etPin3, etPin4);

                System.out.println("PIN debug: " + paymentRequest.getRefNo());
                proceed(setDataToPassed(pin));

            } else{
                Toast.makeText(getActivity(), "No Value", Toast.LENGTH_LONG).show();
            }
        } else if (etPin2.length() == 1) { // pin3 is not currently filled
            // forward to the 3rd pin
            etPin4.requestFocus();
            etPin3.setText(inputNum);
            etPin3.setBackgroundResource(R.drawable.bg_circle_blue);
        } else if (etPin1.length() == 1) {
            // pin1 is filled and pin2 is not currently filled
            // forward to the 2nd pin
            etPin3.requestFocus();
            etPin2.setText(inputNum);
            etPin2.setBackgroundResource(R.drawable.bg_circle_blue);
        } else {
            // pin1 is not yet filled
            // forward to the first pin
            etPin1.setText(inputNum);
            etPin1.setBackgroundResource(R.drawable.bg_circle_blue);
            etPin2.requestFocus();

        }
    }

    private String concatPinVal(EditText etPin1, EditText etPin2, EditText etPin3, EditText etPin4) {
        return etPin1.getText().toString() + etPin2.getText().toString() + etPin3.getText().toString() + etPin4.getText().toString();
    }


    /**
     * Shows a blocking progress dialog, then subscribes to the payment call. Its callbacks update
     * views, dialogs and fragment transactions directly.
     */
    private void proceed(PaymentObjectParam objectParam) {
        dialog = ProgressDialog.show(getActivity(), "Proccessing", "Sending payment, please wait...");
        observables.processPayment(objectParam).subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran tran) {
                        String msg = tran.getMessage();
                        // Assumes the reply message is non-null and at least one character long,
                        // since substring(0, 1) needs that.
                        Log.d("Message ", msg.substring(0, 1));

                        clearProperties();
                        dialog.dismiss();

                        fm = getFragmentManager();
                        ft = fm.beginTransaction();
                        HomeFragment fragment = new HomeFragment();

                        // A reply starting with '#' is treated as success. The follow-up lookup
                        // uses the UUID created in setDataToPassed, so the payment and the lookup
                        // share one identifier.
                        if (msg.substring(0, 1).equals("#")) {
                            final String uuid = objectParam.getUuid();
                            getTransaction(uuid);
                        } else {
                            System.out.println("PIN debug: 277");
                            btnClear.setVisibility(View.VISIBLE);
                            // Any other reply text is shown as an error, and the dialog's callback
                            // only hides it again.
                            msgDialog.showErrDialog(tran.getMessage(), new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean result) {
                                    msgDialog.hide();
                                }
                            });

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("PIN debug: 290");
                        Log.d(EncodePINFragment.class.getName(), "Error: " + e.getMessage());
                        dialog.dismiss();

                        if (e instanceof HttpException) {
                            ResponseBody responseBody = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran tran = adapter.fromJson(responseBody.string());
                                Log.e(TAG, "Error:" + tran.getMessage());
                                msgDialog.showErrDialog(tran.getMessage());
                                clearProperties();
                                return;

                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                        msgDialog.showErrDialog("Payment could not be confirmed. Please check the transaction history before trying again.");
                        clearProperties();
                    }

                    // dismiss on a dialog already closed in onNext or onError has no effect.
                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                        Log.d("ENCODEPIN::PAYMENTTRAN", "FINISH");
                    }
                }
        );
    }


    /**
     * Fetches the stored transaction by the request UUID. It commits the switch of R.id.frame to
     * HomeFragment, kept on the back stack, before showing the success dialog. That dialog
     * receives the transaction ID both inside its message and as a separate argument.
     */
    public void getTransaction(String uuid) {
        Log.d("dasdfadsfsad", "HERE");
        observables.getBillsPayTran(uuid)
                .subscribe(new Observer<PaymentRequest>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PaymentRequest request) {
                        long tid = request.getTranId();
                        fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            HomeFragment fragment = new HomeFragment();

                        try {
                            ft.replace(R.id.frame, fragment);
                            ft.addToBackStack(null);
                            ft.commit();
                            // The reconnection fee comes from the original transactInfo JSON, not
                            // from the reply. getReconnectionFee() must be non-null for
                            // doubleValue() to succeed.
                            PaymentRequest paymentRequest1 = new Gson()
                                    .fromJson(transactInfo, PaymentRequest.class);

                            request.setReconnectionFee(paymentRequest1.getReconnectionFee().doubleValue());
                            msgDialog.showSuccessDialog("Please show to customer:", "Tran ID: " +String.valueOf(tid), request, String.valueOf(tid));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Unlike the handler in proceed, this one shows nothing for a non-HTTP error
                    // or an unreadable body; it only closes the progress dialog.
                    @Override
                    public void onError(Throwable e) {
                        Log.d(EncodePINFragment.class.getName(), "Error: " + e.getMessage());
                        dialog.dismiss();

                        if (e instanceof HttpException) {
                            ResponseBody responseBody = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran tran = adapter.fromJson(responseBody.string());
                                Log.e(TAG, "Error:" + tran.getMessage());
                                msgDialog.showErrDialog(tran.getMessage());
                                clearProperties();

                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                        Log.d("ENCODEPIN::GETTRAN", "FINISH");
                    }
                });
    }

    /**
     * Stamps the current date, time and stored billerCode onto the request, saves it to the
     * database, and stores the amount and balance. It then pushes the new record onto a five-slot
     * list: for example rec1=A and rec2=B become rec1=new, rec2=A, rec3=B, and the old rec5 is
     * lost.
     */
    private void saveRecord(final PaymentRequest request,
                            String pin, String balance) {
        Date date = new Date();

        String billerCode = pref.getString("billerCode", "NO VALUE");

        request.setTranDate(formatUtil.dateFormat(date));
        request.setTranTime(FormatUtil.timeFormat(date));
        request.setBillerCode(billerCode);

        String jsonRecord = new Gson().toJson(request);
        String tranAmt = String.valueOf(request.getAmount());
        // The amount goes through its string form into a float, e.g. 150.75 becomes "150.75" and
        // then 150.75f, and is stored as fPaymentAmt.
        float fTranAmt = Float.parseFloat(tranAmt);

        editor.putFloat("fPaymentAmt", fTranAmt);
        Log.d(TAG, "tran record: " + jsonRecord);

        saveRecodeToDb(request);
        editor.putString("balance", balance);

        // pref.getString reads the committed values, not the edits pending in editor, so each slot
        // receives its neighbour's old value whatever the order of these calls.
        editor.putString("rec5", pref.getString("rec4", ""));
        editor.putString("rec4", pref.getString("rec3", ""));
        editor.putString("rec3", pref.getString("rec2", ""));
        editor.putString("rec2", pref.getString("rec1", ""));
        editor.putString("rec1", jsonRecord);

        // commit() writes all the staged keys at once and blocks until they are saved.
        editor.commit();
    }

    /**
     * Copies the request's identifiers, amount and status flags into a PaymentRecord, with wallet
     * type and biller wallet number fixed to "0", then saves it through DBAccess.
     */
    private void saveRecodeToDb(PaymentRequest paymentRequest) {

        PaymentRecord paymentRecord = new PaymentRecord();
        paymentRecord.setTranDate(paymentRequest.getTranDate());
        paymentRecord.setTranTime(paymentRequest.getTranTime());
        paymentRecord.setUuidRequest(paymentRequest.getUuidRequest());
        paymentRecord.setUuidResponse(paymentRequest.getUuidResponse());
        paymentRecord.setIdPaymentCenter(paymentRequest.getIdPaymentCenter());
        paymentRecord.setWalletType("0");
        paymentRecord.setIdBiller(paymentRequest.getIdBiller());
        paymentRecord.setBillerWalletNo("0");
        paymentRecord.setRefNo(paymentRequest.getRefNo());
        paymentRecord.setAmount(paymentRequest.getAmount());
        paymentRecord.setIsCollected(paymentRequest.getIsCollected());
        paymentRecord.setIsForProcessing(paymentRequest.getIsForProcessing());

        dbAccess.savePayment(paymentRecord);
    }

    /**
     * Creates a fresh random UUID for each submission; proceed later reads it back through
     * getUuid. Missing preference strings are sent as "NO VALUE" and a missing idReference as 0.
     * The signature is computed from paymentRequest as it is at this moment.
     */
    private PaymentObjectParam setDataToPassed(String pin) {

        PaymentObjectParam passed = new PaymentObjectParam();
        String uuid = UUID.randomUUID().toString();


        passed.setVersionCode(BuildConfig.VERSION_CODE);
        passed.setVersionNo("3.8.1");
        passed.setPcPin(pin);
        passed.setUuid(uuid);
        passed.setUuIdPc(pref.getString("uuidPC", "NO VALUE"));
        passed.setUuidFinancier(pref.getString("uuidFinancier", "NO VALUE"));
        Log.d("UUIDFINANCE", pref.getString("uuidFinancier", "NO VALUE"));
        passed.setIdRef(pref.getLong("idReference", 0));
        passed.setPaymentSignature(paymentSignature());
        passed.setPaymentRequest(paymentRequest);

        return passed;
    }

    /**
     * Acts only when biometrics are enabled. If they are marked deactivated, it shows the "Enter
     * PIN" notice. Otherwise it checks the enrolled biometrics and shows the same notice when the
     * error code is 7. The dialog callbacks take no further action.
     */
    private void confirmPaymentViaBiometrics() {
        if (SharedPref.getInstance(getActivity()).isBiometricsEnabled()) {
            if (SharedPref.getInstance(getActivity()).isBiometricsDeactivated()) {
                msgDialog.showInformDialog("Biometrics is temporary disabled",
                        "Your PIN is required to enable biometrics", "Enter PIN"
                        , new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean result) {
                            }
                        });
            } else {

                final Biometrics biometrics = new Biometrics(getActivity());

                biometrics.validateEnrolledBiometrics(new Biometrics.TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean result, int errCode) {

                        // 7: biometrics locked out
                        if (errCode == 7) {
                            msgDialog.showInformDialog("Biometrics is temporarily disabled",
                                    "Your PIN is required to enable biometrics", "Enter PIN"
                                    , new TaskCallBack() {
                                        @Override
                                        public void onTaskComplete(boolean result) {

                                        }
                                    });
                        }
                    }
                });
            }
        }
    }

    /**
     * Gets user acct#, idBank, idPaymentCenter, idFinancier,
     * IdBiller, service fee, financier fee, Merchant fee, Amount, Total Amount, total Charge
     *
     * @return MD5 hash of the concatenated payment fields
     */

    private String paymentSignature() {
        // Joins the trimmed account number and the IDs as text, then six amounts in hundredths
        // using formatter. The last piece is amount plus service fee, not the total amount. For
        // example, with amount 100.5 and service fee 10, the amount piece is "10,050" and the last
        // piece is 10050 + 1000, giving "11,050".
        String paymentSignatureString = (paymentRequest.getAcctNo()).trim() +
                paymentRequest.getIdBank() + paymentRequest.getIdPaymentCenter() + paymentRequest.getIdFinancier() +
                paymentRequest.getIdBiller() +
                formatter.format(paymentRequest.getServiceFee() * 100) +
                formatter.format(paymentRequest.getFinancierFee() * 100) +
                formatter.format(paymentRequest.getMerchantFee() * 100) +
                formatter.format(paymentRequest.getAmount() * 100) +
                formatter.format(paymentRequest.getTotalAmount() * 100) +
                formatter.format(paymentRequest.getAmount() * 100 + paymentRequest.getServiceFee() * 100);

        System.out.println(paymentSignatureString);
        System.out.println(formatUtil.md5(paymentSignatureString));
        return formatUtil.md5(paymentSignatureString);
    }
    /**
     * Cancels a running transactionTask, letting it be interrupted, and empties the back stack
     * through clearBackStack using the fm saved from the last reply.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("ENCODEPIN", "onStop is called");
        if (transactionTask != null && transactionTask.getStatus() == AsyncTask.Status.RUNNING) {
            transactionTask.cancel(true);
            clearBackStack(fm);
        }
    }

    /**
     * Cancels a running transactionTask the same way as onStop but leaves the back stack as it is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ENCODEPIN", "onDestroy is called");
        if (transactionTask != null && transactionTask.getStatus() == AsyncTask.Status.RUNNING) {
            transactionTask.cancel(true);
        }
    }

    /**
     * Pops the oldest entry and everything above it, which empties the stack. It does nothing when
     * the stack is empty, and mManager must not be null.
     */
    public void clearBackStack(FragmentManager mManager) {
        if (mManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = mManager.getBackStackEntryAt(0);
            mManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

}
