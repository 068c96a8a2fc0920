/*
 * Shows one bill taken from a "~"-separated QR payload, loads the biller's fees to build a total,
 * and checks the amount and the bill's validity date before handing a payment request on.
 * onCreateView splits the payload into qrData, fills the views, then calls getBillerFees after a
 * short delay. The pay button leads to preCheckBillAmount, which on an "OK" reply leads to proceed
 * and transactPayment. transactPayment serialises a PaymentRequest to JSON for
 * ConfirmPaymentFragment. The fee fields, totalAmount and qrData are shared by these steps, and
 * several values are also written to SharedPreferences for later screens.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.model.PreCheckBillAmountRequestDto;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.NetworkReceiver;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Fragment that holds the state of one bill payment between loading the QR data and moving on to
 * the confirmation screen. initializedProps must run before anything reads pref, editor,
 * mNetworkUtils, msgDialog or the view fields, because they are all null until then.
 */
public class TransactionDetailsFragment extends Fragment {
    /**
     * Name of the private SharedPreferences file this screen reads and writes; it holds the
     * activation code, ids, fees and the cached biller list.
     */
    private static final  String FIRSTFIVERECORDS="FirstFiveRecords";
    private TextView tvAccountName;
    private TextView tvAmount;
    private TextView tvBaseTxt;
    private TextView tvBillMo;
    private TextView tvBillNo;
    private TextView tvBillerCode;
    private Button btnPay;
    private Date date;
    private Date dateValidUntil;
    private EditText etAmtToBePaid;
    private EditText etRefNum;
    private TextView tvDueDate;
    private FormatUtil formatter;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private String billerCode;
    private String pcCode;
    private String pcName;
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    private String referenceLabel, isPartialPaymentAllowed, isWithRefFile, isCreditAllowed, isDueDateAccepted;
    private TextView tvRefLabel;
    private TextView tvConfee;
    private TextView tvSurcharge;
    private TextView tvTotal;
    private TextView tvTransFee;
    /**
     * Fee values from the getBillerFees response; transFee is their sum (enabler + financier +
     * merchant), and surchargeFee comes from qrData[10] rather than from the server.
     */
    private double enablerFee, financierFee, merchantFee, transFee, surchargeFee, totalAmountNoMF;
    /**
     * Running total shown in tvTotal and sent as the request's total amount; the text watcher and
     * getBillerFees both overwrite it, so it holds whichever value was computed last.
     */
    private double totalAmount;
    private double convenienceFee = 5;
    private List<BillerJr> billerJrList;
    private String sBillerList;
    private RadioGroup radioGroup;
    String num;
    private boolean isBillerCodeExist = false;
    private MsgDialog msgDialog;
    private double dbAmtToPaid;
    private LinearLayout llEdit;
    private ImageView imgEdit;
    /**
     * Upper bound passed to the amount picker; it stays "0" until the MAX_BILL_AMOUNT property
     * reply arrives.
     */
    private String maxAmount = "0";
    private ProgressDialog progressDialog;
    /**
     * Parses the compact two-digit-year dates used in formatData.
     */
    private SimpleDateFormat sdfFormatted = new SimpleDateFormat("yyMMdd");
    /**
     * Shared date format for formatData output and for parsing the payload's valid-until field
     * (qrData[11]).
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private DecimalFormat df = new DecimalFormat("#0.##");
    private MyObservables mNetworkUtils;
    /**
     * qrData holds the payload fields after splitting on "~": indices 2 to 10 are read on load,
     * and index 11, when present, is the valid-until date.
     */
    private String[] formattedString, qrData;
    private Toast t;
    private StringBuilder sb;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // setHasOptionsMenu(true) in initializedProps makes this callback run, and clearing the
        // menu removes every item while this fragment is shown.
        menu.clear();
    }

    /**
     * Binds every view and creates the helpers; it must run before any other method here. It also
     * starts two network calls whose results arrive later.
     */
    public void initializedProps(View view){
        // The preferences must be opened before the editor is taken from them and before
        // getAllBillers reads the activation code.
        pref = this.getActivity().getSharedPreferences(FIRSTFIVERECORDS,Context.MODE_PRIVATE);
        mNetworkUtils = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        editor = pref.edit();
        setHasOptionsMenu(true);
        formatter = new FormatUtil();
        msgDialog = new MsgDialog(getActivity());
        btnPay = (Button) view.findViewById(R.id.btnProceed);
        tvBaseTxt = (TextView) view.findViewById(R.id.tvBaseTxt);
        tvBillerCode = (TextView) view.findViewById(R.id.tvBillerCode);
        tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvTransFee = (TextView) view.findViewById(R.id.tvTransFee);
        tvConfee = (TextView) view.findViewById(R.id.tvConvFee);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        tvBillNo = (TextView) view.findViewById(R.id.tvBillNo);
        tvBillMo = (TextView) view.findViewById(R.id.tvBillMo);
        tvRefLabel = (TextView) view.findViewById(R.id.tvRefLabel);
        tvSurcharge = (TextView) view.findViewById(R.id.tvSurcharge);
        tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
        etAmtToBePaid = (EditText) view.findViewById(R.id.etAmountPaid);
        tvAccountName = (TextView) view.findViewById(R.id.tvAccountName);
        etRefNum = (EditText) view.findViewById(R.id.etRefNum);
        imgEdit = (ImageView) view.findViewById(R.id.imgEdit);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup3);
        llEdit = (LinearLayout) view.findViewById(R.id.llEdit);
        // Starts caching the biller list as JSON; getBillerDetails later reads that cache.
        getAllBillers();
        // Asks for the MAX_BILL_AMOUNT property, passing "25000" as the second argument; the reply
        // fills maxAmount.
        getByPropertyName("MAX_BILL_AMOUNT","25000");
    }

    /**
     * Loads the biller list for this activation code ("0" if none is stored) and caches it as JSON
     * under "sBillerList". Only HTTP errors are reported to the user; any other failure is
     * ignored.
     */
    private void getAllBillers(){
        mNetworkUtils.getBillerJr(pref.getString("activationCode","0"))
                .subscribe(
                        new Observer<List<BillerJr>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(List<BillerJr> q) {
                                // commit writes the cache synchronously, so getBillerDetails can
                                // read it as soon as this callback returns.
                                editor.putString("sBillerList", new Gson().toJson(q));
                                editor.commit();
                                for (BillerJr billerJr:q) {
                                    BillerFrequency billerFrequency = new BillerFrequency();
                                    billerFrequency.setBillerCodePC(billerJr.getBillerCode());
                                    billerFrequency.setBillerCount(0);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // The server's error body is parsed as a ResponseTran so its
                                // message can be shown in a dialog; if reading the body fails,
                                // only the stack trace is printed.
                                if (e instanceof HttpException) {
                                    ResponseBody body = ((HttpException) e).response().errorBody();
                                    TypeAdapter<ResponseTran> adapter =
                                            new Gson().getAdapter(ResponseTran.class);
                                    try {
                                        ResponseTran error = adapter
                                                .fromJson(body.string());
                                        Log.e(TAG,"Error:"+ error.getMessage());
                                        msgDialog.showErrDialog(error.getMessage());
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * Turns a cents string and two yyMMdd dates into "amount,yyyy-MM-dd,yyyy-MM-dd". For example,
     * amount "12345" becomes "123.45".
     */
    private String formatData(String amount, String expDate, String icc){
        // Position where the last two digits start: for "12345" that is 3, and it is never below
        // 0.
        int decimal = Math.max(amount.length() - 2, 0);
        // A decimal point is inserted only when there is none, or when it is the first character;
        // an amount such as "50.00" passes through unchanged.
        if(amount.indexOf(".") <= 0){
            amount = amount.substring(0, decimal) + "." + amount.substring(amount.length() - 2);
        }

        Date expD = null, iccD= null;
        // Both dates share one try block, so a parse failure in expDate also leaves icc in its
        // original form, and the raw strings are returned.
        try {
            expD = sdfFormatted.parse(expDate);
            expDate = sdf.format(expD);

            iccD = sdfFormatted.parse(icc);
            icc = sdf.format(iccD);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return amount + "," + expDate +"," + icc;
    }
    private String TAG = TransactionDetailsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_transaction_details_new, container, false);
        // Views and preferences must be bound before the preferences are read and before the
        // payload is shown.
        initializedProps(v);
        setClickListeners();
        pcCode = pref.getString("paymentCenterCode","NO VALUE");
        pcName = pref.getString("paymentCenterName","NO VALUE");

        // The caller passes the scanned payload under "result"; when it is absent, the views keep
        // their layout defaults and no fees are loaded.
        String details = getArguments().getString("result");

        if(details != null) {

            try {
                // A payload with fewer than 11 fields makes the indexing below throw; the catch
                // then sends the user home.
                qrData = details.split("~");

                String billerCode = qrData[2],
                        acctNo = qrData[3],
                        acctName = qrData[5],
                        billNo = qrData[4],
                        arrear = qrData[9],
                        dueDate = qrData[8],
                        billMonth = qrData[6],
                        surcharge = qrData[10];
                // A surcharge or arrear that is not numeric throws NumberFormatException here,
                // which also ends in goHomepage.
                Double dblSurcharge = Double.valueOf(surcharge),
                        dblArrear = Double.valueOf(arrear);

                System.out.println("qrData: " + Arrays.toString(qrData) + "NUM : " + num);

                // An empty bill month is shown as "N/A"; the isEmpty and equals("") tests check
                // the same thing.
                if (billMonth == null || billMonth.isEmpty() || billMonth.equals("")) {
                    billMonth = "N/A";
                }
                tvBillMo.setText(billMonth);
                tvBillerCode.setText(billerCode);
                etRefNum.setText(acctNo);
                tvBillNo.setText(billNo);
                tvAccountName.setText(acctName);
                tvDueDate.setText(dueDate);
                tvSurcharge.setText(formatter.currencyFormat(dblSurcharge));
                tvAmount.setText(formatter.currencyFormat(dblArrear));
                // Commas are stripped before formatting, so the editable amount starts equal to
                // the arrear.
                etAmtToBePaid.setText(formatter.currencyFormat(dblArrear.toString().replace(",", "")));

                t = Toast.makeText(v.getContext(), "Enter customer cellphone number", Toast.LENGTH_SHORT);
                // The progress dialog stays up until getBillerFees gets a reply or an error, or
                // until the offline branch below dismisses it.
                progressDialog = ProgressDialog.show(getActivity(), "", "Loading bill summary, please wait...");
                // The fee request runs 500 ms later on the main thread, after the view is returned
                // and the dialog is showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fees are loaded only when there is a connection; otherwise the user is
                        // sent to HomeFragment once the error dialog is closed.
                        if (NetworkReceiver.isConnected()) {
                            getBillerFees();
                        } else {
                            progressDialog.dismiss();
                            msgDialog.showErrDialog("Network Error, Please check your connection and try again...", new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean status) {
                                    msgDialog.hide();
                                    // The home screen is added to the back stack, so Back returns
                                    // here.
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    HomeFragment hf = new HomeFragment();
                                    ft.replace(R.id.frame, hf);
                                    ft.addToBackStack(null).commit();
                                }
                            });
                        }
                    }
                }, 500);
            }catch (Exception e){
                // Any failure while reading the payload, such as a missing index or a bad number,
                // abandons the screen and goes home.
                e.printStackTrace();
                Log.e(TAG, String.valueOf(e.getMessage()));
                goHomepage();
            }
        }
        // Keeps the total in step with the typed amount, using the fee sum loaded so far (0 before
        // getBillerFees replies).
        etAmtToBePaid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sAmount = etAmtToBePaid.getText().toString();
                if(etAmtToBePaid.getText().length() == 0){
                    // An empty field counts as zero, so the total falls back to the fee sum alone.
                    totalAmount = 0 + transFee;
                }else {
                    try {
                        // For example, "1,000.50" with transFee 10 gives 1010.5; text that cannot
                        // be parsed counts as zero.
                        totalAmount = Double.parseDouble(sAmount.replace(",", "")) + transFee;
                    } catch (NumberFormatException e) {
                        totalAmount = 0 + transFee;
                    }
                    tvTotal.setText(formatter.currencyFormat(String.valueOf(totalAmount)));
                    Log.d("TDAmount", "totalAmount: " + totalAmount);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so the total is redrawn even in the empty-field case,
                // where onTextChanged does not set the text.
                tvTotal.setText(formatter.currencyFormat(String.valueOf(totalAmount)));
            }
        });
        return v;
    }
    /**
     * Fetches the fees and flags for the biller code in qrData[2], stores them in the fields and
     * in preferences, and computes the first total. It needs qrData, so it must only run after
     * onCreateView has split the payload.
     */
    public void getBillerFees() {
        final String activationCode = pref.getString("activationCode", CommonResponseUtil.ZERO_RESULT.toString());
        // The activation code falls back to the ZERO_RESULT value in string form when none is
        // stored.
        mNetworkUtils.getBillerFees(activationCode, qrData[2])
                .subscribe(new Observer<BillerJr>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BillerJr b) {
                        // The dialog is dismissed first, so it closes even if a later line throws.
                        progressDialog.dismiss();
                        enablerFee = b.getEnablerFee();
                        financierFee = b.getFinancierFee();
                        merchantFee = b.getMerchantFee();
                        surchargeFee = Double.valueOf(qrData[10]);
                        referenceLabel = b.getReferenceLabel();
                        isPartialPaymentAllowed = b.getIsPartialPaymentAllowed();
                        isWithRefFile = b.getIsWithRefFile();
                        isCreditAllowed = b.getIsCreditAllowed();
                        System.out.println("ID BILLER: " + b.getId());
                        // Fees are stored as floats in preferences through their string form, for
                        // later screens.
                        editor.putFloat("enablerFee", Float.parseFloat(String.valueOf(enablerFee)));
                        editor.putFloat("financierFee", Float.parseFloat(String.valueOf(financierFee)));
                        editor.putFloat("merchantFee", Float.parseFloat(String.valueOf(merchantFee)));
                        editor.putString("billerCode", b.getBillerCode());
                        editor.putString("refLabel", String.valueOf(referenceLabel));
                        editor.putLong("billerId", b.getId());
                        editor.putString("isPartialPaymentAllowed", b.getIsPartialPaymentAllowed());
                        editor.apply();
                        editor.commit();
                        tvBaseTxt.setText("PHP " + formatter.currencyFormat(enablerFee) + " enabler fee is included in convenience fee");
                        // For example, an enabler fee of 5, a financier fee of 3 and a merchant
                        // fee of 2 give a transFee of 10.
                        transFee = enablerFee + financierFee + merchantFee;
                        tvTransFee.setText(formatter.currencyFormat(transFee));
                        // Bill amount plus fees plus surcharge: 1000 + 10 + 20 = 1030. An empty
                        // amount field throws NumberFormatException at this point.
                        totalAmount = (Double.parseDouble(etAmtToBePaid.getText().toString().replace(",", "")) + transFee) + surchargeFee;
                        tvTotal.setText(formatter.currencyFormat(String.valueOf(totalAmount)));
                        // The edit icon is hidden only when partial payment is not "Y" and the
                        // reference-file flag is not "N"; this is the reverse of the condition the
                        // llEdit click checks, so the icon is visible exactly when editing is
                        // allowed.
                        if(!isPartialPaymentAllowed.equals("Y") && !isWithRefFile.equals("N")){
                            etAmtToBePaid.setTextColor(Color.parseColor("#000000"));
                            imgEdit.setVisibility(View.GONE);
                        }else{
                            imgEdit.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Error occured: "+ e.getMessage());
                        progressDialog.dismiss();
                        // Non-HTTP failures get a generic message; HTTP failures show the server's
                        // own message, parsed from the error body.
                        if (!(e instanceof HttpException)) {
                            msgDialog.showErrDialog("Unable to load bill summary, please try again.");
                        }
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter =
                                    new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran error = adapter
                                        .fromJson(body.string());
                                Log.e(TAG,"Error:"+ error.getMessage());
                                msgDialog.showErrDialog(error.getMessage());
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks up the scanned biller code in the cached list and applies its flags and reference
     * label. An absent cached list skips the lookup.
     */
    public void getBillerDetails(){
        sBillerList = pref.getString("sBillerList","");
        Log.d(TAG, "biller code"+ sBillerList);
        Gson gSon = new Gson();
        Type fTypeBillerList = new TypeToken<List<BillerJr>>(){}.getType();
        // Gson needs the TypeToken to build a List of BillerJr instead of a raw list.
        billerJrList = gSon.fromJson(sBillerList, fTypeBillerList);
        Log.d(TAG, "billerList"+ billerJrList);
        if (billerJrList != null && billerJrList.size() > 0) {
            // The code to match is read from "billerCodeScanned", not from qrData.
            String billCode = pref.getString("billerCodeScanned", "NO VALUE");
            // Every matching entry overwrites the fields and preferences, so with duplicate codes
            // the last match wins.
            for(BillerJr b : billerJrList){
                if(b.getBillerCode().equals(billCode)){
                    referenceLabel = b.getReferenceLabel();
                    isPartialPaymentAllowed  = b.getIsPartialPaymentAllowed();
                    isWithRefFile = b.getIsWithRefFile();
                    isCreditAllowed = b.getIsCreditAllowed();
                    System.out.println("ID BILLER: " + b.getId());
                    editor.putString("billerCode", b.getBillerCode());
                    editor.putString("refLabel", String.valueOf(referenceLabel));
                    editor.putLong("billerId", b.getId());
                    editor.putString("isPartialPaymentAllowed", b.getIsPartialPaymentAllowed());
                    editor.apply();
                    editor.commit();
                    refLabelTextWatcher();
                }
            }
        }
    }

    /**
     * Formats the reference label for display by capitalising the first letter of each
     * space-separated word and lowercasing the rest, then adding a colon. For example, "ACCOUNT
     * NUMBER" becomes "Account Number:".
     */
    public void refLabelTextWatcher(){
        try {
            // A null label or an empty word (from two spaces in a row) throws; the catch logs it
            // and tvRefLabel keeps its previous text.
            String[] words = referenceLabel.toString().split(" ");
            sb = new StringBuilder();
            String tempCapReferenceFirstWord = "", capTempReferenceFirstWord ="";
            // When the first word is empty, nothing is appended and the label shows only ":".
            if(words[0].length() > 0){
                tempCapReferenceFirstWord = Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase();
                sb.append(tempCapReferenceFirstWord);
                // Each later word is handled the same way and joined with a single space.
                for(int i = 1; i < words.length; i++){
                    capTempReferenceFirstWord = Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase();
                    sb.append(" ").append(capTempReferenceFirstWord);
                }
            }
            tvRefLabel.setText(sb.toString() + ":");
        }catch(Exception e){
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host activity must implement DrawerLocker and be an AppCompatActivity, or the casts
        // below throw ClassCastException.
        super.onViewCreated(view, savedInstanceState);

        ((DrawerLocker) getActivity()).setDrawerEnabled(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Transaction Details");
    }

    /**
     * Wires the pay button and the amount-edit area. It is called from onCreateView after
     * initializedProps, which binds these views.
     */
    private void setClickListeners(){

        // Checks are done in this order: the amount must be positive, the payload must have a
        // valid-until field at index 11, and the bill must not be past that date. Only then does
        // the server pre-check run.
        btnPay.setOnClickListener(v -> {
            try {
                // A missing field 11 gives an empty string here; the length check below rejects
                // that case before the string is used.
                String strDateValidUntil = qrData.length > 11 ? qrData[11] : "";
                // Parsing the empty or non-numeric amount throws NumberFormatException, which is
                // handled by the last catch.
                if(Double.parseDouble(etAmtToBePaid.getText().toString().replace(",", ""))<= 0){
                    msgDialog.showWarningDialog("Zero and negative bills are not allowed");
                } else if(qrData.length <= 11){
                    msgDialog.showWarningDialog("Can't proceed the transaction, QR code data bill format is outdated.");
                    ((MainActivity) getActivity()).goHome();
                } else if(strDateValidUntil.equals("null")){
                    preCheckBillAmount();
                } else{
                    date = new Date();
                    // The field is parsed as yyyy-MM-dd; a value that does not match throws
                    // ParseException, whose catch goes straight on to the pre-check.
                    dateValidUntil = sdf.parse(strDateValidUntil);
                    if (dateValidUntil != null && qrData.length > 11) {
                        // The bill counts as expired when the current time is later than the
                        // parsed date; in that case the user is sent home.
                        if (date.after(dateValidUntil)) {
                            msgDialog.showErrDialog("Your bill was expired on: " + strDateValidUntil);
                            goHomepage();
                        } else {
                            preCheckBillAmount();
                        }
                    } else {
                        msgDialog.showWarningDialog("Can't proceed the transaction, QR code data bill format is outdated.");
                        ((MainActivity) getActivity()).goHome();
                    }
                }
            }catch (ParseException p){
                // A date that cannot be parsed does not block payment; the flow goes on to the
                // server pre-check.
                p.printStackTrace();
                preCheckBillAmount();
            }catch (NumberFormatException n){
                // Reached when the amount field is empty or not a number.
                msgDialog.showWarningDialog("Please enter the amount to paid");
            }
        });

        // The amount picker opens only for billers that allow partial payment or have no reference
        // file, and maxAmount caps the amount.
        llEdit.setOnClickListener(v -> {
            // Both flags are set only by getBillerFees or getBillerDetails, so they are null until
            // one of those has run.
            if(isPartialPaymentAllowed.equals("Y") || isWithRefFile.equals("N")) {
                msgDialog.showSelectAmount(etAmtToBePaid, maxAmount);
            }
        });
    }

    /**
     * Asks the server whether the typed amount may be paid for this biller, financier and payment
     * centre. Only an "OK" message continues to proceed.
     */
    private void preCheckBillAmount(){
        if (NetworkReceiver.isConnected()) {
            PreCheckBillAmountRequestDto reqDto = new PreCheckBillAmountRequestDto();
            double dblAmount = 0;
            dblAmount = Double.valueOf(etAmtToBePaid.getText().toString().replace(",", ""));
            double dblServFee = 0;
            dblServFee = enablerFee;
            // The checked amount adds only the enabler and financier fees. For example, 1000 + 5 +
            // 3 = 1008; the merchant fee and the surcharge are not included.
            double totalAmount = dblAmount + dblServFee + financierFee;
            reqDto.setBillAmount(dblAmount);
            reqDto.setAmount(totalAmount);
            // The ids come from preferences; getBillerFees stores billerId, and missing ids
            // default to 0.
            reqDto.setIdBiller(pref.getLong("billerId", 0));
            reqDto.setIdFinancier(Long.valueOf(pref.getString("idFinancier", "0")));
            reqDto.setIdPC(pref.getLong("idPaymentCenterId", 0));
            mNetworkUtils.preCheckBillAmount(reqDto)
                    .subscribe(new Observer<ResponseTran>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull ResponseTran r) {
                            // Any message other than exactly "OK" is shown as an error, and the
                            // user stays on this screen.
                            if (!r.getMessage().equals("OK")) {
                                msgDialog.showErrDialog(r.getMessage(), new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean status) {
                                        msgDialog.hide();
                                    }
                                });
                            } else {
                                proceed();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // HTTP failures show the server's message; any other failure, such as
                            // a timeout, gets a generic message.
                            if (e instanceof HttpException) {
                                ResponseBody body = ((HttpException) e).response().errorBody();
                                TypeAdapter<ResponseTran> adapter =
                                        new Gson().getAdapter(ResponseTran.class);
                                try {
                                    ResponseTran error = adapter
                                            .fromJson(body.string());
                                    msgDialog.showErrDialog(error.getMessage());
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }else{
                                msgDialog.showErrDialog("Unable to reach the server. Please try again.");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            // Offline, nothing is sent; the dialog only closes itself.
            msgDialog.showErrDialog("No internet connection", new TaskCallBack() {
                @Override
                public void onTaskComplete(boolean status) {
                    msgDialog.hide();
                }
            });
        }
    }

    /**
     * Reads the final amount, then asks for the customer's cellphone number, pre-filled from
     * "contactNumber". The dialog callback decides whether transactPayment runs.
     */
    private void proceed(){
        String conts = "";
        conts = etAmtToBePaid.getText().toString().replace(",", "");
        // An empty field leaves dbAmtToPaid at 0 instead of throwing.
        if(conts.length() == 0){
            dbAmtToPaid = 0;
        }else{
            dbAmtToPaid = Double.parseDouble(conts);
        }

        // The empty-amount warning and field error are shown, and the cellphone dialog below still
        // opens after them.
        if (
                (etAmtToBePaid.getText().length() == 0)) {
            msgDialog.showWarningDialog("Please enter the amount to paid");
            etAmtToBePaid.setError("Amount cannot be empty");
        }

        // The callback runs when the dialog is confirmed and reads the number from the dialog's
        // own field.
        msgDialog.showInputCellNum(pref.getString("contactNumber", "") ,new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean status) {
                // An empty number needs a second confirmation before the payment goes ahead
                // without a contact.
                if(msgDialog.edtCellNo.getText().length() == 0){
                    msgDialog.hide();
                    msgDialog.showConfirmDialog("Continue without contact number?", new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean status) {
                            msgDialog.edtCellNo.requestFocus();
                            Log.d(TAG, "CellNum: "+ msgDialog.edtCellNo.getText().toString());
                            msgDialog.hide();
                            transactPayment();
                        }
                    });
                }else if (msgDialog.edtCellNo.getText().length() < 11 & msgDialog.edtCellNo.getText().length() > 0) {
                    // Between 1 and 10 characters is rejected and the dialog stays open; 11 or
                    // more characters go straight to payment.
                    msgDialog.edtCellNo.requestFocus();
                    msgDialog.edtCellNo.setError("Please enter a valid cellphone number");
                    msgDialog.edtCellNo.setTextColor(Color.BLACK);
                }else{
                    transactPayment();
                    msgDialog.hide();
                }
            }
        });
    }

    /**
     * Builds the PaymentRequest from the fields, qrData and preferences, saves display values for
     * later screens, and replaces this screen with ConfirmPaymentFragment.
     */
    public void transactPayment(){
        msgDialog.hide();
        SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat stfTime = new SimpleDateFormat("HH:mm:ss");
        // A fresh random UUID marks each request, so calling this again produces a new request id.
        final String uuid = UUID.randomUUID().toString();
        String refNo = etRefNum.getText().toString();
        // The financier id is stored as a string and must be numeric; a missing value leaves ""
        // here, which throws NumberFormatException.
        long idFinancier = Long.parseLong(pref.getString("idFinancier", ""));
        long idPC = pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue());
        long billerId = pref.getLong("billerId", CommonResponseUtil.ZERO_RESULT.intValue());
        Double dbAmt = Double.parseDouble(etAmtToBePaid.getText().toString().replace(",", ""));
        // The contact number comes from the "cellNum" preference, not directly from the dialog
        // field.
        String contactNumber = pref.getString("cellNum", "NO VALUE");

        // Account, bill and due-date details are taken from the raw payload rather than from the
        // edited views; only the amount and reference number come from the form.
        String qRBillerCode = qrData[2],
                qREtAcctNum= qrData[3],
                qREtAcctName= qrData[5],
                qREtBillNo= qrData[4],
                qREtDueDate= qrData[8],
                qREtBillMo= qrData[6];

        PaymentRequest mPaymentRequest = new PaymentRequest();
        mPaymentRequest.setUuidRequest(uuid);
        mPaymentRequest.setRefNo(refNo);
        mPaymentRequest.setAmount(dbAmt);
        // totalAmount is whatever the text watcher or getBillerFees computed last.
        mPaymentRequest.setTotalAmount(totalAmount);
        mPaymentRequest.setIdFinancier(idFinancier);
        mPaymentRequest.setIdPaymentCenter(idPC);
        mPaymentRequest.setIdBiller(billerId);
        mPaymentRequest.setFinancierFee(financierFee);
        mPaymentRequest.setMerchantFee(merchantFee);
        mPaymentRequest.setServiceFee(enablerFee);
        mPaymentRequest.setSurcharge(surchargeFee);
        // Arrears and the reconnection fee are both sent as the ZERO_RESULT value converted to a
        // double.
        mPaymentRequest.setArrears(Double.parseDouble(String.valueOf(CommonResponseUtil.ZERO_RESULT)));
        mPaymentRequest.setReconnectionFee(Double.parseDouble(String.valueOf(CommonResponseUtil.ZERO_RESULT)));
        mPaymentRequest.setContactNumber(contactNumber);
        mPaymentRequest.setTranDate(stf.format(new Date()));
        mPaymentRequest.setTranTime(stfTime.format(new Date()));
        mPaymentRequest.setAcctNo(qREtAcctNum);
        mPaymentRequest.setAcctName(qREtAcctName);
        mPaymentRequest.setBillNo(qREtBillNo);
        mPaymentRequest.setDueDate(qREtDueDate);
        mPaymentRequest.setBillMonth(qREtBillMo);

        // The shown totals have commas stripped before parsing, so they must be plain numbers
        // apart from grouping commas, or Float.parseFloat throws.
        editor.putString("billNo", tvBillNo.getText().toString());
        editor.putFloat("paidAmount", Float.parseFloat(etAmtToBePaid.getText().toString().replace(",", "")));
        editor.putFloat("totalAmountToPay", Float.parseFloat(tvTotal.getText().toString().replace(",", "")));
        editor.putFloat("surcharge", Float.parseFloat(tvSurcharge.getText().toString().replace(",", "")));
        editor.putString("refLabel", referenceLabel);
        editor.putString("billerCode", qRBillerCode);
        editor.commit();


        Log.d(TAG, "totalAmt: "+ mPaymentRequest.getAmount());
        Log.d(TAG, "cellNum2: "+ pref.getString("cellNum","NO VALUE"));
        Gson gson = new Gson();
        // The whole request travels to the next screen as one JSON string.
        String m = gson.toJson(mPaymentRequest);
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        ConfirmPaymentFragment confirmPaymentFragment = new ConfirmPaymentFragment();
        Bundle bundle = new Bundle();
        // ConfirmPaymentFragment reads the request under the "transactInfo" key.
        bundle.putString("transactInfo", m);
        confirmPaymentFragment.setArguments(bundle);
        ft.replace(R.id.frame, confirmPaymentFragment);
        ft.addToBackStack(null).commit();
    }

    /**
     * Fetches one server property by name, passing propValue as the second argument, and stores
     * the reply's message in maxAmount. Only HTTP errors are shown to the user.
     */
    public void getByPropertyName(String propName, String propValue){
        mNetworkUtils = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        mNetworkUtils.getByPropertyName(propName, propValue)
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ResponseTran r) {
                        // The message is stored as text; it is only passed to the amount picker,
                        // never parsed here.
                        maxAmount = r.getMessage().toString();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter =
                                    new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran error = adapter
                                        .fromJson(body.string());
                                Log.e(TAG,"Error:"+ error.getMessage());
                                msgDialog.showErrDialog(error.getMessage());
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows HomeFragment and then clears the back stack.
     */
    public void goHomepage(){
        fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        HomeFragment mfragment = new HomeFragment();
        // The replace is committed before the stack is cleared. Both are queued on the fragment
        // manager, and clearBackStack reads the entry count as it stands before this commit runs.
        transaction.replace(R.id.frame, mfragment).addToBackStack(null);
        transaction.commit();
        clearBackStack(fm);
    }
    /**
     * Pops every back-stack entry from the oldest one upward, inclusive.
     */
    private void clearBackStack(FragmentManager fragmentManager) {
        // With an empty stack there is nothing to pop, and getBackStackEntryAt(0) would fail, so
        // this check guards it.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
