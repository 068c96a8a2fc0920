/*
 * Shows the bill reached from a barcode scan, adds up its fees and passes a payment request on to
 * a confirmation screen. onCreateView saves the scanned text and fills the fields, either from
 * shared preferences (biller "BOHECO2") or from the public payReference field (any other biller).
 * It then attaches the amount watcher and requests the biller's fees. The fee reply updates the
 * totals and then reads the cached biller list for the chosen biller's payment flags. The pay
 * button validates the amount, asks the server to pre-check it, prompts for a cellphone number and
 * finally serializes a PaymentRequest for ConfirmPaymentFragment. Fees, totals and biller details
 * are shared through fields and through the "FirstFiveRecords" preferences, which several methods
 * both read and write.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.PaymentReference;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.model.PreCheckBillAmountRequestDto;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.NetworkReceiver;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Uses the framework Fragment and getFragmentManager. The host activity must be an
 * AppCompatActivity that implements DrawerLocker, because onViewCreated casts it to both.
 */
public class TransactionDetailsForBarcodeFragment extends Fragment{

    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * refNum holds the account or reference number that getAcctRecord puts into etRefNum.
     * isCreditAllowed and isWithRefFile are copied from the matching biller in getBillerDetails.
     */
    private String isCreditAllowed, refNum, pcCode, pcName, isDueDateAccepted, isWithRefFile;
    private Button btnPay;
    private TextView tvBaseTxt;
    private TextView tvBillerCode;
    private TextView tvAmount;
    private TextView tvTransFee;
    private TextView tvConfee;
    private TextView tvArrears;
    private TextView tvTotal;
    private TextView tvBillNo;
    private TextView tvBillMo;
    private EditText etAmtToBePaid;
    private TextView tvRefLabel;
    private TextView tvSurcharge;
    private TextView tvDueDate;
    private TextView tvAccountName;
    private TextView tvReconnectionFee;
    /**
     * Sum of the enabler, financier and merchant fees, set when the biller fee reply arrives. It
     * stays 0 until then.
     */
    private double transFee;
    /**
     * Recomputed both by the fee reply and by the amount watcher, whichever ran last. This is the
     * value sent as the request's total amount.
     */
    private double totalAmount;
    private TextView tvRefNum;
    private String refLabel;
    private String sBillerList;
    private List<BillerJr> billerJrList;
    private SharedPreferences pref;
    private MsgDialog msgDialog;
    /**
     * Must be set by the caller before the view is created whenever the chosen biller is not
     * "BOHECO2". getAcctRecord and the fee reply both read it in that case.
     */
    public PaymentReference payReference;
    private double totalAmountNoMF;
    private SharedPreferences.Editor editor;
    private LinearLayout llEdit;
    private ImageView imgEdit;
    private RadioGroup radioGroup;
    private EditText etRefNum;
    private SimpleDateFormat dueDateFormat;
    private SimpleDateFormat refNumDateFormat;
    private FormatUtil formatter;
    /**
     * The three fees come from the biller fee reply. The convenience fee is fixed at 5 in the
     * constructor.
     */
    private double enablerFee,merchantFee,financierFee, convenienceFee;
    private MyObservables observables;
    /**
     * maxAmount starts as "25000" and is replaced by the server's MAX_BILL_AMOUNT property if that
     * call succeeds.
     */
    private String dueDate, billNo, maxAmount, acctNo, acctName;
    private String isPartialPaymentAllowed, billMonth;
    private Date date;
    private SimpleDateFormat sdf;
    private DecimalFormat df;
    private String TAG = "TDFBF";
    /**
     * Both stay at 0.0 for biller "BOHECO2", because only the other biller's paths assign them.
     */
    private double arrears, surchargeFee;
    private StringBuilder sb;
    /**
     * Name of the shared preferences file that every read and write in this class uses.
     */
    final static private String FIRSTFIVERECORDS = "FirstFiveRecords";
    private static final String IS_PARTIAL_PAYMENT_ALLOWED = "isPartialPaymentAllowed";
    /**
     * Flag values compared against the biller's partial-payment and reference-file settings.
     */
    private static final String N = "N";
    private static final String Y = "Y";private Toast t;
    private boolean isBillerCodeExist = false;
    private boolean isBarCodeValid = false;
    /**
     * Parsed from payReference for billers other than "BOHECO2". A null or unparsable value
     * becomes 0.
     */
    private double reconnectionFee;
    /**
     * Set in proceed from the amount field, with commas removed. An empty field gives 0.
     */
    private double dbAmtToPaid;

    /**
     * Framework fragments are re-created through a public no-argument constructor, so the formats
     * and defaults are built here instead of being passed in.
     */
    public TransactionDetailsForBarcodeFragment() {
        // Required empty public constructor
        dueDateFormat = new SimpleDateFormat("ddMMyy");
        refNumDateFormat = new SimpleDateFormat("yyMMdd");
        convenienceFee = 5;
        maxAmount = "25000";
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The pattern "#0.##" drops trailing zeros: 12.50 formats as "12.5" and 3.0 as "3".
        df = new DecimalFormat("#0.##");

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu hides the activity's option items while this screen shows.
        // setHasOptionsMenu(true) in onCreateView is what makes this callback run.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_manual_transaction_details_new, container, false);
        // getByPropertyName, called from initializedProps, replaces this instance with a new one
        // built the same way.
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        // Must run first, because it sets pref, editor, the formatter, the dialog helper and every
        // view the later calls use.
        initializedProps(view);
        setHasOptionsMenu(true);
        // The arguments bundle must exist, and the scanned text is read from "resultFromBarcode".
        // It is then saved under the preference key "value".
        String mResultFromBarcode = getArguments().getString("resultFromBarcode");
        editor.putString("value", mResultFromBarcode);
        editor.commit();
        Log.d(TAG, "value: "+ mResultFromBarcode);

        // Fills the amount field before the watcher is attached, so this first setText does not
        // trigger a total recalculation.
        getAcctRecord();
        t = Toast.makeText(view.getContext(),"Enter customer cellphone number", Toast.LENGTH_SHORT);
        amountTextWatcher();
        // The fee reply reads etAmtToBePaid, so this request has to follow getAcctRecord.
        getBillerFees();
        setClickListeners();
        return view;
    }

    /**
     * Loads the chosen biller's fees with the stored activation code. On success it stores them in
     * preferences, shows the fee and total, and only then calls getBillerDetails.
     */
    public void getBillerFees(){
        final String billerCode = pref.getString("billerCodeChosen", "NO VALUE");
        // If no activation code is stored, ZERO_RESULT's string form is sent instead.
        final String activationCode = pref.getString("activationCode", CommonResponseUtil.ZERO_RESULT.toString());
        observables.getBillerFees(activationCode, billerCode)
                .subscribe(new Observer<BillerJr>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(BillerJr billerJr) {
                        enablerFee = billerJr.getEnablerFee();
                        financierFee = billerJr.getFinancierFee();
                        merchantFee = billerJr.getMerchantFee();

                        // Arrears and reconnection fee come from payReference only for billers
                        // other than "BOHECO2"; that biller keeps both at 0.
                        if(!billerCode.equals("BOHECO2")){
                            arrears = payReference.getArrears();
                            try{
                                // Double.valueOf throws on a null or non-numeric string. The catch
                                // turns either case into a zero fee.
                                reconnectionFee = Double.valueOf(payReference.getReconnectionFee());
                            }catch (Exception e){
                                reconnectionFee = 0.00;
                            }
                        }
                        // Each fee goes through String.valueOf and Float.parseFloat, so it is
                        // stored at float precision; 10.0 is stored as 10.0f.
                        editor.putFloat("enablerFee", Float.parseFloat(String.valueOf(enablerFee)));
                        editor.putFloat("financierFee", Float.parseFloat(String.valueOf(financierFee)));
                        editor.putFloat("merchantFee", Float.parseFloat(String.valueOf(merchantFee)));
                        editor.commit();
                        tvBaseTxt.setText("PHP "+formatter.currencyFormat(enablerFee)+" enabler fee is included in convenience fee");
                        // Example: enabler 5, financier 2 and merchant 3 give a transaction fee of
                        // 10.
                        transFee = (enablerFee + financierFee + merchantFee);
                        tvTransFee.setText(formatter.currencyFormat(transFee));
                        // Commas are removed so that Double.parseDouble accepts a grouped amount.
                        // Example: "1,200.00" with fee 10, surcharge 20 and no arrears or
                        // reconnection fee gives 1230.
                        totalAmount = Double.parseDouble(etAmtToBePaid.getText().toString().replace(",", "")) + transFee
                                + surchargeFee + arrears + reconnectionFee;
                        tvTotal.setText(formatter.currencyFormat(String.valueOf(totalAmount)));
                        // The biller flags are loaded only after the fees succeed. If the fee
                        // request fails, isPartialPaymentAllowed and the other flags stay unset.
                        getBillerDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"Error occured: "+e.getMessage());
                        // HTTP errors are shown to the user after parsing their body as a
                        // ResponseTran. Any other failure shows a general message.
                        if(e instanceof HttpException){
                            ResponseBody responseBody = ((HttpException)e).response().errorBody();
                            TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                            ResponseTran responseTran = null;
                            try {
                                // An IOException while reading the error body is only printed, and
                                // no dialog is shown.
                                responseTran = errorAdapter.fromJson(responseBody.string());
                                Log.e(TAG,"Error:"+responseTran.getMessage());
                                msgDialog.showErrDialog(responseTran.getMessage());
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }else{
                            msgDialog.showErrDialog("Unable to load bill summary, please try again.");
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a title-cased copy of refLabel in sb, word by word; "ACCOUNT NUMBER" becomes "Account
     * Number". It runs once for each matching biller and does not watch any text.
     */
    public void refLabelTextWatcher(){

        try{
            // Splitting on single spaces leaves an empty word wherever spaces repeat. Its
            // charAt(0) throws, and the catch below only logs it, as it also does for a null
            // refLabel.
            String[] words = refLabel.toString().split(" ");
            sb = new StringBuilder();
            if (words[0].length() > 0)
            {
                char c = words[0].charAt(0);
                String w1 = words[0];
                c = Character.toUpperCase(c);
                String wh = w1.subSequence(1, w1.length()).toString().toLowerCase();
                sb.append(c + wh);
                for (int i = 1; i < words.length; i++)
                {
                    char ci = words[i].charAt(0);
                    String wi = words[i];
                    ci = Character.toUpperCase(ci);
                    String whi = wi.subSequence(1, wi.length()).toString().toLowerCase();
                    sb.append(" ");
                    sb.append(ci + whi);
                }
            }
            // The label always shows the fixed text "Acct#:".
            tvRefLabel.setText("Acct#:");
        }catch (Exception e){
            Log.e(TAG, "Error: "+e.getMessage());
        }
    }
    /**
     * Sends the bill amount and a pre-check total to the server, but only when a network
     * connection is reported. Only an exact "OK" reply continues to proceed().
     */
    private void preCheckBillAmount(){
        if(NetworkReceiver.isConnected()){
            PreCheckBillAmountRequestDto requestDto = new PreCheckBillAmountRequestDto();
            double billAmount = Double.valueOf(etAmtToBePaid.getText().toString().replace(",", ""));
            // This total leaves out the merchant fee, arrears and reconnection fee. Example:
            // amount 1000, enabler 5, financier 2 and surcharge 20 give 1027.
            double total = enablerFee + billAmount + financierFee + surchargeFee;
            requestDto.setBillAmount(billAmount);
            requestDto.setAmount(total);
            requestDto.setIdBiller(pref.getLong("billerId", 0));
            // The financier id is stored as a string and parsed here. If it is absent, the default
            // "0" is used.
            requestDto.setIdFinancier(Long.valueOf(pref.getString("idFinancier","0")));
            requestDto.setIdPC(pref.getLong("idPaymentCenterId",0));
            observables.preCheckBillAmount(requestDto)
                    .subscribe(new Observer<ResponseTran>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseTran responseTran) {
                            // Any message other than exactly "OK" is shown as an error, and
                            // closing that dialog just hides it.
                            if(!responseTran.getMessage().equals("OK")){
                                msgDialog.showErrDialog(responseTran.getMessage(), new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean isSuccess) {
                                        msgDialog.hide();
                                    }
                                });
                            }else{
                                proceed();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            // HTTP error bodies are parsed as ResponseTran and their message is
                            // shown. Any other failure gets a fixed message.
                            if(e instanceof HttpException){
                                ResponseBody responseBody = ((HttpException)e).response().errorBody();
                                TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                                ResponseTran responseTran = null;
                                try {
                                    responseTran = errorAdapter.fromJson(responseBody.string());
                                    msgDialog.showErrDialog(responseTran.getMessage());
                                } catch (IOException e1) {
                                    e1.printStackTrace();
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
            // With no connection no request is made. The dialog simply closes when dismissed.
            msgDialog.showErrDialog("No internet connection", new TaskCallBack() {
                @Override
                public void onTaskComplete(boolean isSuccess) {
                    msgDialog.hide();
                }
            });
        }

    }
    /**
     * Binds every view, creates the preference editor, formatter and dialog helper, and starts the
     * max-amount lookup.
     */
    public void initializedProps(View view){
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, 0); // 0 - for private mode
        editor = pref.edit();
        formatter = new FormatUtil();
        msgDialog = new MsgDialog(getActivity());
        btnPay = (Button) view.findViewById(R.id.btnProceed);

        tvBaseTxt = (TextView) view.findViewById(R.id.tvBaseTxt);
        tvBillerCode = (TextView) view.findViewById(R.id.tvBillerCode);
        tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvTransFee = (TextView) view.findViewById(R.id.tvTransFee);
        tvConfee = (TextView) view.findViewById(R.id.tvConvFee);
        tvArrears = (TextView) view.findViewById(R.id.tvArrearsFee);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        tvBillNo = (TextView) view.findViewById(R.id.tvBillNo);
        tvBillMo = (TextView) view.findViewById(R.id.tvBillMo);
        tvRefLabel = (TextView) view.findViewById(R.id.tvRefLabel);
        tvSurcharge = (TextView) view.findViewById(R.id.tvSurcharge);
        tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
        etAmtToBePaid = (EditText) view.findViewById(R.id.etAmountPaid);
        tvRefNum = (TextView) view.findViewById(R.id.txtRefNum);
        tvAccountName = (TextView) view.findViewById(R.id.tvAccountName);
        tvReconnectionFee = (TextView) view.findViewById(R.id.tvReconnectionFee);

        etRefNum = (EditText) view.findViewById(R.id.etRefNum);
        imgEdit = (ImageView) view.findViewById(R.id.imgEdit);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup3);
        llEdit = (LinearLayout) view.findViewById(R.id.llEdit);

        // The amount comes from the bill data. A disabled field still fires its watcher when the
        // code calls setText on it.
        etAmtToBePaid.setEnabled(false);

        // Runs asynchronously, so maxAmount keeps "25000" until, and unless, the reply arrives.
        getByPropertyName("MAX_BILL_AMOUNT", "25000");
    }

    /**
     * Parses the JSON biller list cached under "sBillerList" and copies the chosen biller's flags
     * into fields and preferences. The loop has no break, so if codes repeat, the last match wins.
     */
    public void getBillerDetails(){
        sBillerList = pref.getString("sBillerList","");
        Log.d(TAG, "biller code"+sBillerList);
        System.out.println("pinilingBiller: "+pref.getString("billerCodeChosen", "NO VALUE"));
        Gson gson = new Gson();
        // A TypeToken is needed so that Gson keeps the List<BillerJr> element type, which erasure
        // would otherwise lose.
        Type listType = new TypeToken<List<BillerJr>>(){}.getType();
        billerJrList = gson.fromJson(sBillerList, listType);
        Log.d(TAG, "billerList"+billerJrList);
        if(billerJrList.size() > 0) {
            for(BillerJr biller: billerJrList) {
                if(biller.getBillerCode().equals(
                        pref.getString("billerCodeChosen", "NO VALUE") )) {
                    refLabel = biller.getReferenceLabel();
                    isPartialPaymentAllowed = biller.getIsPartialPaymentAllowed();
                    isWithRefFile = biller.getIsWithRefFile();
                    isCreditAllowed = biller.getIsCreditAllowed();
                    editor.putString("billerCode", biller.getBillerCode());
                    editor.putString("refLabel", String.valueOf(refLabel));
                    editor.putLong("billerId",biller.getId());
                    editor.putString(IS_PARTIAL_PAYMENT_ALLOWED, biller.getIsPartialPaymentAllowed());
                    editor.commit();
                    refLabelTextWatcher();
                }
            }
        }
        // Both branches hide the edit icon. Only the branch for a biller with no partial payment
        // and with a reference file also sets the amount text to black.
        if(isPartialPaymentAllowed.equals(Y) || isWithRefFile.equals(N)){
            Log.d("IS_PARTIAL_ALLOWED","True");
            imgEdit.setVisibility(View.GONE);
        }else{
            Log.d("IS_PARTIAL_ALLOWED","False");
            etAmtToBePaid.setTextColor(Color.parseColor("#000000"));
            imgEdit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Recomputes and shows the total each time the amount text changes, including changes made by
     * setText.
     */
    public void amountTextWatcher(){
        etAmtToBePaid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                String editString = etAmtToBePaid.getText().toString();
                Double etAmount = Double.parseDouble(editString.replace(",", ""));
                // For empty text the total falls back to the transaction fee alone.
                // afterTextChanged then shows it.
                if(etAmtToBePaid.getText().length() == 0){
                    totalAmount = transFee;
                }else{
                    // Surcharge is dropped only when partial payment is allowed and the entered
                    // text differs from the billed amount. Example with fee 10 and surcharge 20:
                    // bill "1,000.00" entered as "500" gives 510, and entered unchanged it gives
                    // 1030.
                    if (!pref.getString(IS_PARTIAL_PAYMENT_ALLOWED, N).equals(N) && !tvAmount.getText().toString().equals(editString)) {
                        totalAmount = etAmount + transFee;
                    }else{
                        // Unlike the fee reply, the watcher's total leaves out arrears and
                        // reconnection fee.
                        totalAmount = etAmount + transFee + surchargeFee;
                    }
                    tvTotal.setText(formatter.currencyFormat(String.valueOf(totalAmount)));
                    Log.d("TDAmount", "totalAmount: "+totalAmount);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes totalAmount to tvTotal after every change, which covers the empty-text
                // branch that does not set it itself.
                tvTotal.setText(formatter.currencyFormat(String.valueOf(totalAmount)));
            }
        });
    }

    /**
     * Fills the screen from one of two sources. Biller "BOHECO2" reads values saved in
     * preferences, and any other biller reads payReference. Both branches lock the reference field
     * and save the due date under "dateValidBC".
     */
    public void getAcctRecord(){
        final String billerCode = pref.getString("billerCodeChosen", "NO VALUE");

        if(billerCode.equals("BOHECO2")){
            String acctNum = pref.getString("acctNo", "NO VALUE");
            // Each preference read has a fallback: "NO VALUE" for most keys and "N/A" for the bill
            // month.
            String amount = formatter.currencyFormat(pref.getString("amount", "NO VALUE"));
            String dueDate = pref.getString("dueDate", "NO VALUE");
            String billMonth = pref.getString("billMonth","N/A");
            String acctName = pref.getString("acctName", "NO VALUE");
            refNum = acctNum;
            etRefNum.setText(acctNum);
            etRefNum.setEnabled(false);
            etRefNum.setTextColor(Color.parseColor("#000000"));
            tvAmount.setText(amount);
            etAmtToBePaid.setText(amount);
            // This biller always shows a zero surcharge, which matches surchargeFee keeping its
            // default of 0.
            tvSurcharge.setText(formatter.currencyFormat(CommonResponseUtil.ZERO_RESULT.intValue()));
            tvDueDate.setText(dueDate);
            this.dueDate = dueDate;
            this.billMonth = billMonth;
            tvBillNo.setText("N/A");
            tvBillMo.setText(billMonth);
            tvBillerCode.setText(billerCode);
            acctNo = refNum;
            this.acctName = acctName;
            tvAccountName.setText(acctName);
            editor.putString("dateValidBC", pref.getString("dueDate", "NO VALUE"));
            editor.commit();
        }else{

            // Reads everything from payReference, so that field must be set before the view is
            // created.
            billNo = payReference.getBillNo();
            refNum = payReference.getReferenceNo();
            etRefNum.setText(refNum);
            etRefNum.setEnabled(false);
            etRefNum.setTextColor(Color.parseColor("#000000"));
            tvAmount.setText(formatter.currencyFormat(payReference.getAmount()));
            etAmtToBePaid.setText(formatter.currencyFormat(payReference.getAmount()));
            tvSurcharge.setText(formatter.currencyFormat(payReference.getSurcharge()));
            tvArrears.setText(formatter.currencyFormat(payReference.getArrears().doubleValue()));
            // The surcharge string is parsed for the totals, while the formatter renders the same
            // value for display.
            surchargeFee = Double.parseDouble(payReference.getSurcharge());
            // A null reconnection fee becomes 0. "%,.2f" formats 1234.5 as "1,234.50" under a
            // locale that groups with commas.
            reconnectionFee = payReference.getReconnectionFee() != null ? Double.parseDouble(payReference.getReconnectionFee()) : 0;
            tvReconnectionFee.setText(String.format("%,.2f", reconnectionFee));
            billMonth = payReference.getBillMonth();
            tvDueDate.setText(payReference.getDueDate());
            // A null or empty bill month displays as "N/A", while the raw value is still kept in
            // billMonth for the request.
            String displayBillMonth = (billMonth != null && !billMonth.isEmpty() && !billMonth.equals("")) ? billMonth : "N/A";
            if(billNo == null || billNo.isEmpty() || billNo.equals("")){
                tvBillNo.setText("N/A");
            }else{
                tvBillNo.setText(billNo);
            }
            tvBillMo.setText(displayBillMonth);
            dueDate = payReference.getDueDate();
            tvBillerCode.setText(billerCode);
            acctNo = payReference.getReferenceNo();
            acctName = payReference.getAccountName();
            tvAccountName.setText(acctName);
            editor.putString("dateValidBC", payReference.getDueDate());
            editor.commit();
        }


    }


    /**
     * Enables the drawer, then titles the action bar and puts the payment center id from
     * preferences (default 0) in the subtitle.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Transaction Details");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Version 3.8.1 - Merchant ID("
                +String.valueOf(pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue()))+")");

    }

    /**
     * Checks run in order: a non-positive amount stops first, then an enabler fee below 5, and
     * only then the server pre-check. Because enablerFee is 0 until the fee reply arrives,
     * pressing the button earlier shows the service fee message.
     */
    private void setClickListeners() {
        btnPay.setOnClickListener(view -> {

            date = new Date();
            System.out.println(transFee);
            if(Double.parseDouble(etAmtToBePaid.getText().toString().replace(",", "")) <= 0){
                msgDialog.showErrDialog("Zero and negative bills are not allowed");
            }else if(enablerFee < 5){
                msgDialog.showErrDialog("Service fee must be at least 5 pesos");

            }else{
                preCheckBillAmount();
            }
        });
    }

    /**
     * Reached only after the pre-check returns "OK". It flags an empty amount or reference field,
     * then opens the cellphone prompt pre-filled with the stored "contactNumber".
     */
    private void proceed(){
        String amount = etAmtToBePaid.getText().toString().replace(",", "");
        if(amount.length() == 0){
            dbAmtToPaid = 0;
        } else{
            dbAmtToPaid = Double.parseDouble(amount);
        }
        if(etAmtToBePaid.getText().length() == 0){
                msgDialog.showWarningDialog("Please enter the amount to paid");
                etAmtToBePaid.setError("Amount cannot be empty");
        }else if(etRefNum.getText().length() == 0){
            etRefNum.setError("Reference number cannot be empty");
        }

        // In the callback, an empty entry asks for confirmation before paying without a number.
        // One to ten digits shows an error, and eleven digits beginning "09" proceeds to payment.
        // Eleven digits with any other start shows an error, while longer entries only hide the
        // keyboard.
        msgDialog.showInputCellNum(pref.getString("contactNumber",""), new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean isSuccess) {
                String cellNum = msgDialog.edtCellNo.getText().toString();
                if(cellNum.length() == 0){
                    msgDialog.hide();
                    msgDialog.showConfirmDialog("Continue without contact number?", new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean isSuccess) {

                                msgDialog.edtCellNo.requestFocus();
                                Log.d(TAG, "CellNum: "+msgDialog.edtCellNo.getText().toString());
                                msgDialog.hide();
                                transactPayment();

                        }
                    });
                    // The keyboard is hidden before the early return, because the shared hide call
                    // at the end is skipped on this path.
                    MsgDialog.hideKeyboard(getView().getContext(),msgDialog.edtCellNo.getWindowToken());
                    return;
                }
                // The non-short-circuit & evaluates both length checks, but for booleans it gives
                // the same result as &&.
                boolean isValid = cellNum.length() < 11 & cellNum.length() > 0;
                if(isValid){
                    edtCellNoError();
                }else if(cellNum.length() == 0){
                    transactPayment();
                    msgDialog.hide();

                }else if(cellNum.length() == 11){

                    String introTel = cellNum.substring(0,2);
                    if (!introTel.equals("09")) {
                        edtCellNoError();
                    }else {
                        transactPayment();
                        msgDialog.hide();

                    }
                }
                MsgDialog.hideKeyboard(getView().getContext(),msgDialog.edtCellNo.getWindowToken());
            }
        });
    }

    /**
     * Marks the cellphone field as invalid and gives it focus, and leaves the dialog open for
     * another try.
     */
    public void edtCellNoError(){

        msgDialog.edtCellNo.requestFocus();
        msgDialog.edtCellNo.setError("Please enter a valid cellphone number");
        msgDialog.edtCellNo.setTextColor(Color.BLACK);
    }

    /**
     * Builds the PaymentRequest from the fields and the on-screen values, saves the displayed
     * figures to preferences, and replaces the frame with ConfirmPaymentFragment carrying the
     * request as JSON.
     */
    public void transactPayment(){
        final String billerCode = pref.getString("billerCodeChosen", "NO VALUE");
        msgDialog.hide();
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");
        // Each call generates a new random request id, so every confirmation screen gets a
        // distinct id.
        String uuIdRequest = UUID.randomUUID().toString();
        String refNo = etRefNum.getText().toString();
        Double amountToPay = Double.parseDouble(etAmtToBePaid.getText().toString().replace(",", ""));
        // Expects "idFinancier" to be stored as a numeric string.
        long idFinancier = Long.parseLong(pref.getString("idFinancier", ""));
        long idPaymentCenter = pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue());
        long idBiller = pref.getLong("billerId", CommonResponseUtil.ZERO_RESULT.intValue());
        // The contact number sent is the one stored under "cellNum", not the text typed into the
        // dialog.
        String cellNum = pref.getString("cellNum", "NO VALUE");
        PaymentRequest tran = new PaymentRequest();
        tran.setUuidRequest(uuIdRequest);
        tran.setRefNo(refNo);
        tran.setAmount(amountToPay);
        tran.setTotalAmount(totalAmount);
        tran.setIdFinancier(idFinancier);
        tran.setIdPaymentCenter(idPaymentCenter);
        tran.setIdBiller(idBiller);
        tran.setBillNo(billNo);
        tran.setFinancierFee(financierFee);
        tran.setMerchantFee(merchantFee);
        tran.setServiceFee(enablerFee);
        // Biller "BOHECO2" sends zero arrears, built from ZERO_RESULT's string form.
        if(!billerCode.equals("BOHECO2")){
            tran.setArrears(arrears);
        }else{
            tran.setArrears(Double.parseDouble(String.valueOf(CommonResponseUtil.ZERO_RESULT)));
        }
        tran.setContactNumber(cellNum);
        tran.setTranDate(currentDateFormat.format(new Date()));
        tran.setTranTime(currentTimeFormat.format(new Date()));
        tran.setBillMonth(billMonth);
        tran.setDueDate(dueDate);
        tran.setAcctName(acctName);
        tran.setAcctNo(acctNo);
        tran.setSurcharge(surchargeFee);
        tran.setReconnectionFee(reconnectionFee);
        // The displayed amount, total and surcharge are parsed from their text with commas removed
        // and stored as floats for the following screens.
        editor.putFloat("paidAmount",Float.parseFloat(etAmtToBePaid.getText().toString().replace(",","")));
        editor.putFloat("totalAmountToPay", Float.parseFloat(tvTotal.getText().toString().replace(",","")));
        editor.putFloat("surcharge", Float.parseFloat(tvSurcharge.getText().toString().replace(",","")));
        editor.putString("refLabel", tvRefLabel.getText().toString());
        editor.commit();
        Log.d(TAG,"totalAmt: "+tran.getAmount());
        Gson gson = new Gson();
        // The confirmation screen receives the whole request as one JSON string under
        // "transactInfo".
        String transactInfo  = gson.toJson(tran);
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        ConfirmPaymentFragment fragment = new ConfirmPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("transactInfo", transactInfo);
        fragment.setArguments(bundle);
        ft.replace(R.id.frame, fragment);
        // Adding to the back stack lets Back return to these details.
        ft.addToBackStack(null).commit();
    }


    /**
     * Asks the server for a named property with a default. The reply's message becomes maxAmount.
     * HTTP errors show their parsed message, and any other failure leaves maxAmount unchanged with
     * no dialog.
     */
    public void getByPropertyName(String propertyName, String defaultValue){
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        observables.getByPropertyName(propertyName, defaultValue)
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran responseTran) {

                        maxAmount = responseTran.getMessage().toString();
                    }

                    @Override
                    public void onError(Throwable e) {

                        if(e instanceof HttpException){
                            ResponseBody responseBody = ((HttpException)e).response().errorBody();
                            TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                            ResponseTran responseTran = null;
                            try {
                                responseTran = errorAdapter.fromJson(responseBody.string());
                                Log.e(TAG,"Error:"+responseTran.getMessage());
                                msgDialog.showErrDialog(responseTran.getMessage());
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces the frame with PostPaidBillsPaymentFragment without adding to the back stack, so
     * Back does not return to this screen.
     */
    public void goHomepage(){
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        PostPaidBillsPaymentFragment fragment = new PostPaidBillsPaymentFragment();
        ft.replace(R.id.frame, fragment);
        ft.commit();
    }
}
