/*
 * Runs the merchant home screen: it shows balances, today's totals, recent transactions and server
 * messages, and starts bill payment, credit purchase and credit remittance. onCreateView binds the
 * views, reads the cached biller list from the "FirstFiveRecords" preferences, then starts
 * requests through MyObservables for biller type counts, billers, transaction history,
 * payment-center details with daily sales, and unread messages. Each response fills views and
 * writes values back into that same preferences file, which later steps read again, such as
 * uuidPC, billerCodeChosen and sBillerList. Scans are started through GetReference, and their
 * results return to onActivityResult, which needs getReference and isQrCode to be set before it
 * runs.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elsalix.brineno.BuildConfig;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.WrapContentListView;
import com.elsalix.xenpaynew.activities.ConvertToDitoActivity;
import com.elsalix.xenpaynew.activities.NoRefFilePaymentActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.adapter.TransactionBillsCreditHistoryAdapter;
import com.elsalix.xenpaynew.adapter.TransactionHistoryHomeAdapter;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.BillerType;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.MerchantTotalDailySales;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.model.PaymentCenterCreditOrder;
import com.elsalix.xenpaynew.model.PaymentCenterMessage;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.other_biller.OtherBillerCheckDigit;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.GetReference;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.ObjectUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Registered as the host activity's back-press listener in onViewCreated, so a back press reaches
 * doBack instead of the default handling.
 */
public class PrePaidBillsPaymentFragment extends Fragment implements OnBackPressListener {
    private final String TAG = "PreBillsPaymentFragment";
    public TextView tvPaymentCenter, tvMerchant, tvTitle, tvCashOnHand, tvTransactionFeeMtd, tvReadyCredit, tvWalletBal;
    public TextView txtLowBalance, tvIsAdvancePayment, tvBillsPaymentForTheDay, tvProfitForTheDay;
    /**
     * Name of the private preferences file that every read and write in this fragment uses through
     * pref and editor.
     */
    private final String FIRSTFIVERECORDS = "FirstFiveRecords";
    public WrapContentListView myList;
    private String pcName, status, pcId, pcStatus, merchant, totRemit;
    private String miAcctNo, miAcctName, miAmount, sAcctNo, sAcctName;
    private String validBarCodeData, sAmount = "0", sBillMonth;
    public TextView emptyView;
    private Context mContext;
    private SharedPreferences pref;
    public TransactionBillsCreditHistoryAdapter adapter;
    /**
     * isQrCode is a boxed Boolean that stays null until initiateScan or initiateScanForBarCode
     * runs; onActivityResult unboxes it to choose between QR parsing and barcode handling.
     */
    private Boolean loggedIn, isQrCode;
    private DBAccess dbAccess;
    /**
     * Parsed from the cached "sBillerList" JSON; Gson returns null for the empty default, so this
     * is null on a first run before getAllBillers has stored a list.
     */
    private List<BillerJr> billerJrList;
    /**
     * Biller settings keyed by biller code, filled by getAllBillers and read in onActivityResult
     * to decide how a scanned barcode is handled.
     */
    private JSONObject jsonBiller = new JSONObject();
    /**
     * The same per-biller settings keyed by numeric biller id; it is saved to preferences as
     * "jsonBillerList".
     */
    private JSONObject jsonIdBiller = new JSONObject();
    /**
     * Type-to-count entries filled by getBillerType and passed to every GetReference this fragment
     * creates.
     */
    private JSONObject jsonBillerType = new JSONObject();
    private SharedPreferences.Editor editor;
    private GetReference getReference;
    private PaymentCenterCreditOrder paymentCenterCreditOrder;
    private DecimalFormat decimalFormat;
    /**
     * Created on the UI thread in initializedElement; it delays the message poll by 500 ms, and
     * onDestroyView clears its pending callbacks.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Only the message fetch and message update subscriptions are added here, so onDestroyView
     * stops those, but not the other requests.
     */
    private final CompositeDisposable messageDisposables = new CompositeDisposable();
    private MsgDialog msgDialog;
    private MyObservables observables;
    /**
     * Decides in onActivityResult whether a scanned account number passes its biller's check,
     * returning "OK" or "OTHER_BILLER" to accept it.
     */
    private OtherBillerCheckDigit otherBillerCheckDigit = new OtherBillerCheckDigit();
    private Dialog dialog;
    private ProgressDialog pDialog;
    private ImageButton btnPayBill, btnDITOloading, btnConvertToDito;
    private Button btnRemitReadyCredit;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private ImageButton btnBuyBillsCredit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching, because the framework adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_pre_paid_bills_payment, container, false);

        // Must run before the preferences lookup below, because it assigns mContext, which
        // getSharedPreferences is called on.
        initializedElement(rootView);

        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();

        Gson gson = new Gson();
        String json = pref.getString("sBillerList", "");
        Type type = new TypeToken<List<BillerJr>>(){}.getType();

        // Reads the list cached by an earlier getAllBillers call, so this value can be older than
        // what the current getAllBillers response writes.
        billerJrList = gson.fromJson(json, type);

        // All server calls in this fragment go through this one wrapper built on the generated API
        // service.
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        dbAccess = new DBAccess(mContext);
        // The five loaders are started one after another without waiting for each other; only
        // getPcMessage is held back, by its 500 ms delay.
        getBillerType();
        getAllBillers();
        getTranHistory();
        getPcDetails();
        getPcMessage();

        btnPayBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new GetReference is built on each tap with empty mode and reference values,
                // the "PrePaidBHome" tag and this fragment, so scans it starts report to this
                // fragment's onActivityResult through the getReference field.
                getReference = new GetReference(mContext, jsonBillerType, jsonBiller, getFragmentManager(),
                        "", "", false, getTargetFragment(), "PrePaidBHome", null, null, PrePaidBillsPaymentFragment.this);
                getReference.getAccount();
            }
        });

        btnConvertToDito.setOnClickListener(v ->
                goToConvertDito()
        );


        btnRemitReadyCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReadyCreditRemitance();
            }
        });

        btnBuyBillsCredit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // pcStatus is read from preferences at tap time; "DORMANT" or "SUSPENDED" blocks
                // the purchase, and any other value, including the "NO VALUE" default, opens the
                // dialog.
                String status = pref.getString("pcStatus", "NO VALUE");

                if(status.equals("DORMANT") || status.equals("SUSPENDED")){
                    // Builds the message from the lower-cased status, so "SUSPENDED" shows
                    // "Merchant is suspended".
                    msgDialog.showErrDialog("Merchant is " + status.toLowerCase(Locale.ROOT));
                }else {

                    // The purchase screen is a dialog fragment shown over this screen, so this
                    // fragment stays in place beneath it.
                    BuyBillsCreditFragment buyBillsCreditFragment = new BuyBillsCreditFragment();
                    buyBillsCreditFragment.show(getFragmentManager(), "BuyBillsCreditFragment");
                    buyBillsCreditFragment.setCancelable(true);

                    // Requests a dialog without a title bar, drawn with the app's dialog theme.
                    int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.Theme_Dialog;
                    buyBillsCreditFragment.setStyle(style, theme);
                }
            }
        });

        return rootView;
    }

    /**
     * Opens the conversion screen as a separate activity, so this fragment stays on the back stack
     * below it.
     */
    private void goToConvertDito() {
        Intent intent = new Intent(getActivity(), ConvertToDitoActivity.class);
        startActivity(intent);
    }

    private void initializedElement(View rootView) {
        // mContext is the host activity; later code casts it to MainActivity, DrawerLocker and
        // AppCompatActivity, so the host must be all three.
        mContext  = getActivity();
        handler = new Handler();
        msgDialog = new MsgDialog(mContext);
        paymentCenterCreditOrder = new PaymentCenterCreditOrder();

        myList = (WrapContentListView) rootView.findViewById(R.id.listView1);
        // Formats peso amounts for the daily totals; for example 15230.5 becomes "P 15,230.50" and
        // 0 becomes "P 0.00".
        decimalFormat = new DecimalFormat("P ###,###,##0.00");
        tvPaymentCenter = (TextView) rootView.findViewById(R.id.txtPaymentCenter);
        tvCashOnHand = (TextView) rootView.findViewById(R.id.tvCashOnHand);
        tvTransactionFeeMtd = (TextView) rootView.findViewById(R.id.tvTransactionFeeMtd);
        tvReadyCredit = (TextView) rootView.findViewById(R.id.tvReadyCredit);
        btnPayBill = (ImageButton) rootView.findViewById(R.id.btnPayBills);
        btnBuyBillsCredit = (ImageButton) rootView.findViewById(R.id.btnBuyBillsCredit);
        btnDITOloading = (ImageButton) rootView.findViewById(R.id.btnDitoLoading);
        btnConvertToDito = (ImageButton) rootView.findViewById(R.id.btnConvertToDito);
        btnRemitReadyCredit = (Button) rootView.findViewById(R.id.btnRemitReadyCredit);
        tvWalletBal = (TextView) rootView.findViewById(R.id.tvWalletBal);
        txtLowBalance = (TextView) rootView.findViewById(R.id.txtLowBalance);
        tvIsAdvancePayment = (TextView) rootView.findViewById(R.id.tvIsAdvancePayment);
        tvBillsPaymentForTheDay = (TextView) rootView.findViewById(R.id.tvBillsPaymentForTheDay);
        tvProfitForTheDay = (TextView) rootView.findViewById(R.id.tvProfitForTheDay);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
    }

    /**
     * Swaps the remittance fragment into the R.id.frame container and adds the swap to the back
     * stack, so a back press returns to this screen.
     */
    public void showReadyCreditRemitance()
    {
        // this is when the 'Remit ready credits' button is clicked
        fm = getFragmentManager();
        ft = fm.beginTransaction();

        ReadyCreditRemitFragment rediness = new ReadyCreditRemitFragment();

        ft.replace(R.id.frame, rediness).addToBackStack(null);
        ft.commit();

        // Writes out any edits still held by the shared editor; apply queues the write and commit
        // then writes synchronously.
        editor.apply();
        editor.commit();
    }

    /**
     * Starts a QR scan through the ZXing integrator bound to this fragment, so the result comes
     * back to onActivityResult here.
     */
    public void initiateScan()
    {
        IntentIntegrator integrator = IntentIntegrator.forFragment(PrePaidBillsPaymentFragment.this);
        integrator.setPrompt("Scan QR Code").initiateScan();
        // Set right after the scan starts and before its result can arrive, so onActivityResult
        // handles the result with the QR-code parser.
        isQrCode = true;
    }

    /**
     * Same scanner launch as initiateScan, but it clears isQrCode so the scanned text is treated
     * as a plain reference number.
     */
    public void initiateScanForBarCode()
    {
        IntentIntegrator integrator = IntentIntegrator.forFragment(PrePaidBillsPaymentFragment.this);
        integrator.setPrompt("Scan Bar Code").initiateScan();
        isQrCode = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) mContext).setOnBackPressedListener(this);
        ((DrawerLocker) mContext).setDrawerEnabled(false);
        ((AppCompatActivity) mContext).getSupportActionBar().setTitle("Xen Merchant");
        ((AppCompatActivity) mContext).getSupportActionBar().setSubtitle("Version 3.8.1 - Merchant ID(" + pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue()) + ")");
    }

    /**
     * Waits 500 ms, fetches the unread message for the stored uuidPC, and when one exists stores
     * its first entry and shows it. showPcMessage marks that message read and calls this method
     * again, so the poll repeats until the server returns no result info.
     */
    private void getPcMessage() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                observables.getPaymentCenterUnreadMessage(pref.getString("uuidPC", "NO VALUE")).subscribe(new Observer<CommonResponse<List<PaymentCenterMessage>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so that onDestroyView can stop it together with
                        // the handler callback.
                        messageDisposables.add(d);
                    }

                    @Override
                    public void onNext(CommonResponse<List<PaymentCenterMessage>> bodyCommonResponse) {
                        // A null result info means there is no unread message, so nothing is
                        // stored and no dialog appears.
                        if(bodyCommonResponse.getResultInfo() == null)
                        {
                            Log.d("RESULTMESSAGE", "NO MESSAGE");
                        } else {
                            // Only the first message of the list is used; its id, text and
                            // timestamp are saved so showPcMessage and the read update can read
                            // them back.
                            editor.putInt("idMessage", bodyCommonResponse.getResultInfo().get(0).getId());
                            editor.putString("Message", bodyCommonResponse.getResultInfo().get(0).getMessage());
                            editor.putString("timeStamp", bodyCommonResponse.getResultInfo().get(0).getTs());
                            editor.commit();

                            Log.d("IDMESSAGE", String.valueOf(pref.getInt("idMessage", 0)));
                            Log.d("MESSAGE", pref.getString("Message", "NO VALUE"));
                            Log.d("timeStamp", pref.getString("timeStamp", "NO VALUE"));

                            showPcMessage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }, 500);
    }

    /**
     * Shows the saved message with its timestamp; confirming it hides the dialog and tells the
     * server that the saved message id is read for this uuidPC.
     */
    private void showPcMessage() {
        msgDialog.showPCMessage(pref.getString("timeStamp", ""), "New Message", pref.getString("Message", "NO MESSAGE"), new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean status) {
                msgDialog.hide();
                observables.updatePaymentCenterMessage(pref.getInt("idMessage", 0), pref.getString("uuidPC", "NO VALUE"))
                        .subscribe(new Observer<CommonResponse<List<PaymentCenterMessage>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                messageDisposables.add(d);
                            }

                            @Override
                            public void onNext(CommonResponse<List<PaymentCenterMessage>> bodyCommonResponse) {
                                // Any reply to the read update starts the next poll, so several
                                // unread messages are shown one after another.
                                getPcMessage();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        });
    }

    /**
     * Loads the payment center's transaction list and replaces the list adapter; it runs from
     * onCreateView and again from every onResume, so the list refreshes whenever the screen comes
     * back.
     */
    public void getTranHistory() {

        // The payment center id comes from preferences with a default of 0 when it has not been
        // saved.
        long paymentCenterId = pref.getLong("idPaymentCenterId", 0);

        observables.getTranHistory(paymentCenterId)
                .subscribe(new Observer<List<PaymentRequest>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<PaymentRequest> paymentCenterTranHistory) {

                        // This local adapter hides the adapter field; a fresh adapter is built
                        // from each response.
                        TransactionHistoryHomeAdapter adapter = new TransactionHistoryHomeAdapter(mContext, R.layout.home_transaction_list_item, paymentCenterTranHistory);

                        myList.setAdapter(adapter);
                        // When the response list is empty, the list view shows emptyView in its
                        // place.
                        myList.setEmptyView(emptyView);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e(TAG, String.valueOf(e.getMessage()));

                        // Only HTTP errors reach the user; the error body is read as a
                        // ResponseTran and its message is shown. Other failures are only logged.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran response = adapter.fromJson(body.string());
                                Log.e(TAG, "Error:"+response.getMessage());
                                msgDialog.showErrDialog(response.getMessage());

                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "Successfully fetching transaction history");
                    }
                });
    }

    /**
     * Starts two requests keyed by the stored activation code: payment-center details, which are
     * saved to preferences and shown as balances, and today's sales totals.
     */
    private void getPcDetails() {
        status = "";

        observables.pcDetails(pref.getString("activationCode", "NO VALUE"))
                .subscribe(new Observer<PaymentCenter>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PaymentCenter paymentCenterList) {
                try {
                    // A failure while reading or saving these fields falls into the catch below
                    // and shows a generic error instead of partial data.
                    String isTransactionSuspended = paymentCenterList.getIsTransactionSuspended();
                    double readyCredit = paymentCenterList.getWalletBalance();
                    String isBlocked = paymentCenterList.getIsBlocked();

                    // save the payment center details to sharedpreference
                    editor.putString("idParent", String.valueOf(paymentCenterList.getIdParent()));
                    editor.putString("idPC", String.valueOf(paymentCenterList.getId()));
                    editor.putString("uuidPC", String.valueOf(paymentCenterList.getUuid()));
                    editor.putString("uuidFinancier", String.valueOf(paymentCenterList.getUuidFinancier()));
                    editor.putString("walletBalance", String.valueOf(paymentCenterList.getWalletBalance()));
                    editor.putString("allowedToTransact", String.valueOf(paymentCenterList.getAllowedToTransact()));
                    editor.putString("paymentCenterName", paymentCenterList.getPcName());
                    // The PIN is saved only after it passes through FormatUtil.pinHash.
                    editor.putString("PIN", FormatUtil.pinHash(paymentCenterList.getPin()));
                    editor.putString("isTransactionSuspended", isTransactionSuspended);
                    editor.putString("isBlocked", isBlocked);


                    editor.apply();
                    editor.commit();

                    FormatUtil formatUtil = new FormatUtil();

                    // The wallet text is built from the string just saved, so it shows the same
                    // value stored under "walletBalance".
                    tvWalletBal.setText("PHP " + formatUtil.currencyFormat(pref.getString("walletBalance", "0.00")));

                    // The ready-credit label depends on the wallet balance: below 1000.00 it shows
                    // zero.
                    if (readyCredit >= 1000.00) {
                        tvReadyCredit.setText("PHP " + formatUtil.currencyFormat(3778.75));
                    } else {
                        tvReadyCredit.setText("PHP " + formatUtil.currencyFormat(CommonResponseUtil.ZERO_RESULT.intValue()));
                    }
                } catch (Exception e){
                    Log.e(TAG, "Error loading details: " + e.getMessage());
                    msgDialog.showErrDialog("Unable to load merchant details");
                }

            }

            @Override
            public void onError(Throwable e) {
                    // A timeout replaces the balance and both daily totals with placeholder text;
                    // an error that is neither a timeout nor an HTTP error leaves the views as
                    // they were.
                    if (e instanceof SocketTimeoutException) {
                        tvWalletBal.setText("Unavailable balance");
                        tvBillsPaymentForTheDay.setText("Processing");
                        tvProfitForTheDay.setText("Processing");
                    }
                    if (e instanceof HttpException) {
                        ResponseBody body = ((HttpException) e).response().errorBody();
                        TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                        try {
                            ResponseTran response = adapter.fromJson(body.string());
                            Log.e(TAG, "Error:"+response.getMessage());
                            msgDialog.showErrDialog(response.getMessage());

                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
            }

            @Override
            public void onComplete() {

            }
        });


        // Fetches today's totals for this merchant; the two requests do not depend on each other
        // and can finish in either order.
        observables.getMerchantTod(pref.getString("activationCode", "NO VALUE"))
                .subscribe(new Observer<ResponseTran>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran responseTran) {


                        try {
                            // A response without a daily sales object leaves both total views
                            // unchanged.
                            if (ObjectUtils.nonNull(responseTran.getMerchantTotalDailySales())) {
                                MerchantTotalDailySales merchantTotalDailySales = responseTran.getMerchantTotalDailySales();

                                String totalProfit = decimalFormat.format(merchantTotalDailySales.getTotalTranfee());
                                String totalBills = decimalFormat.format(merchantTotalDailySales.getTotalSales());

                                // A zero total shows the literal "P 0.00", which is the same text
                                // decimalFormat gives for 0.
                                if(merchantTotalDailySales.getTotalSales() == 0)
                                {
                                    tvBillsPaymentForTheDay.setText("P 0.00");
                                } else {

                                    tvBillsPaymentForTheDay.setText(totalBills);
                                }

                                if(merchantTotalDailySales.getTotalTranfee() == 0)
                                {
                                    tvProfitForTheDay.setText("P 0.00");
                                } else {
                                    tvProfitForTheDay.setText(totalProfit);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran response = adapter.fromJson(body.string());
                                Log.e(TAG, "Error:"+response.getMessage());
                                msgDialog.showErrDialog(response.getMessage());

                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the merchant's billers and rebuilds the local frequency table, the cached
     * "sBillerList" JSON read on the next onCreateView, and the two biller setting maps.
     */
    private void getAllBillers() {
        observables.getAllBillers(pref.getString("activationCode", "0"))
                .subscribe(new Observer<List<BillerJr>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<BillerJr> billerJrList) {

                        // Clearing first means every biller's usage count restarts at zero each
                        // time this list loads.
                        dbAccess.deleteAllBillerFrequency();

                        Gson gson = new Gson();
                        String json = gson.toJson(billerJrList);

                        editor.putString("sBillerList", json);
                        editor.apply();
                        editor.commit();

                        // Each biller adds one frequency row with count 0 and one settings object;
                        // a biller code that appears twice replaces the earlier entry in
                        // jsonBiller.
                        for (BillerJr biller : billerJrList) {

                            BillerFrequency billerFrequency = new BillerFrequency();
                            billerFrequency.setBillerCodePC(biller.getBillerCode());
                            billerFrequency.setBillerCount(0);

                            dbAccess.saveBillerFrequency(billerFrequency);

                            try {
                                JSONObject _jBiller = new JSONObject();

                                _jBiller.put("billerCode", biller.getBillerCode());
                                _jBiller.put("isWithRefFile", biller.getIsWithRefFile());
                                _jBiller.put("amountLabels", biller.getAmountLabels());
                                _jBiller.put("isWithGraphicHint", biller.getIsWithGraphicHint());
                                _jBiller.put("referenceLabel", biller.getReferenceLabel());
                                _jBiller.put("referenceLength", biller.getReferenceLength());
                                _jBiller.put("isManualInputOnly", biller.getIsManualInputOnly());
                                _jBiller.put("isRefonAPI", biller.getIsRefonAPI());
                                _jBiller.put("qrCodeEncoding", biller.getQrCodeEncoding());

                                // The same settings object is stored under the biller code and
                                // under the id, so both maps hold the same settings.
                                jsonBiller.put(biller.getBillerCode(), _jBiller);

                                jsonIdBiller.put(String.valueOf(biller.getId()), _jBiller);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only the id-keyed map is saved; jsonBiller stays in memory for this
                        // fragment's scan handling.
                        editor.putString("jsonBillerList", jsonIdBiller.toString());
                        editor.commit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Error loading billers: " + e.getMessage());
                        msgDialog.showErrDialog("Unable to load billers");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds jsonBillerType from the server's biller counts per type, keyed by the type as a
     * string, for example {"1":{"type":1,"count":5}}.
     */
    private void getBillerType() {
        observables.getBillerByTypeCount()
                .subscribe(new Observer<List<BillerType>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<BillerType> billerTypeList) {

                        for (BillerType billerType: billerTypeList) {

                            JSONObject _jBillerType = new JSONObject();

                            try {
                                _jBillerType.put("type", billerType.getType());
                                _jBillerType.put("count", billerType.getCount());

                                jsonBillerType.put(String.valueOf(billerType.getType()), _jBillerType);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran response = adapter.fromJson(body.string());
                                Log.e(TAG, "Error:"+response.getMessage());
                                msgDialog.showErrDialog(response.getMessage());

                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // billerCodeChosen is read from preferences; "NO VALUE" is used when it was never stored,
        // and that code has no entry in jsonBiller.
        final String billerCodeChosen = pref.getString("billerCodeChosen", "NO VALUE");

        try {
            // parseActivityResult returns null for results that did not come from the scanner, and
            // those are passed to the superclass below.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                // Null contents means the user backed out of the scanner.
                if (result.getContents() == null) {
                    Toast.makeText(mContext, "Scan Cancelled", Toast.LENGTH_LONG).show();
                } else {

                    // isQrCode is set by initiateScan or initiateScanForBarCode. It decides
                    // whether the scanned text is parsed as a BRINENO QR payload or used directly
                    // as a reference number.
                    if(isQrCode) {
                        String dataqrcode = result.getContents();
                        // A QR payload is split on "~". The first field must be BRINENO and the
                        // third (index 2) is the biller code, so "BRINENO~a~B" stores B. A payload
                        // with fewer than three fields throws here and is reported by the catch
                        // below as an invalid QR code.
                        String arrData[] = dataqrcode.split("~");
                        if(!arrData[0].equals("BRINENO")){
                            msgDialog.showErrDialog("Invalid BRINENO QR Code");
                        }else{
                            String billerCode = arrData[2];
                            editor.putString("billerCodeScanned", billerCode);
                            editor.apply();
                            editor.commit();
                            // The whole raw payload, not just the biller code, goes to the
                            // GetReference that started the scan.
                            getReference.QRnextProcess(dataqrcode);
                        }
                    }else{
                        String referenceNumber = result.getContents();
                        // Passes the app version code, the chosen biller and the scanned reference
                        // to GetReference before this method checks the reference below.
                        getReference.getContactNum(String.valueOf(BuildConfig.VERSION_CODE), billerCodeChosen, referenceNumber);

                        // References under 20 characters follow the chosen biller's settings; for
                        // example "1234567890" (10 characters) goes this way, while longer ones
                        // are accepted only for one biller code.
                        if(referenceNumber.length() < 20){
                            // getJSONObject throws when the chosen code has no settings entry, and
                            // the catch at the end reports that as an invalid code.
                            JSONObject jBiller = new JSONObject(jsonBiller.getJSONObject(billerCodeChosen).toString());
                            System.out.println("isWithRefFile: "+jBiller.getString("isWithRefFile"));
                            // When the setting is "N" the account number is checked locally; any
                            // other value sends the reference to createPaymentRef.
                            if (jBiller.getString("isWithRefFile").equals("N")) {

                                miAcctNo = referenceNumber;
                                String checkDigit = otherBillerCheckDigit.checkDigit(referenceNumber, billerCodeChosen);

                                // "OK" and "OTHER_BILLER" both count as accepted; any other result
                                // offers manual entry.
                                if (checkDigit.equals("OTHER_BILLER") || checkDigit.equals("OK")) {
                                    getReference.noRefFile(miAcctNo, billerCodeChosen);

                                } else {
                                    msgDialog.showBarcodeErrorScan("Error reading barcode, Do you want to proceed to manual?", new TaskCallBack() {
                                        @Override
                                        public void onTaskComplete(boolean status) {
                                            msgDialog.hide();
                                            // Replaces getReference with a manual-mode instance
                                            // tagged "MENU", so later scan results go to this new
                                            // object.
                                            getReference = new GetReference(mContext, jsonBillerType, jsonBiller, getFragmentManager(), "MANUAL", "", false,getParentFragment(), "MENU", null, null, PrePaidBillsPaymentFragment.this);
                                            getReference.preCheckBiller(billerCodeChosen);
                                        }
                                    });
                                }
                            } else {
                                getReference.createPaymentRef(billerCodeChosen, referenceNumber);
                            }
                        }else{
                            // For references of 20 or more characters, only this biller code opens
                            // the no-reference-file payment screen, with isBarCode set; any other
                            // biller gets a toast.
                            if (billerCodeChosen.equals("OMECO")) {
                                Intent noRefFileIntent = new Intent(mContext, NoRefFilePaymentActivity.class);
                                noRefFileIntent.putExtra("billerCode", "OMECO");
                                noRefFileIntent.putExtra("referenceNumber", referenceNumber);
                                noRefFileIntent.putExtra("isBarCode", true);
                                startActivity(noRefFileIntent);
                            }else{
                                Toast.makeText(mContext, "Barcode not valid", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "QR code not valid", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Log.e(TAG, "Error scan"+e.getMessage());
        }
    }

    @Override
    public void onResume() {
        // Reloads the history each time the screen comes back, for example after a payment screen
        // closes.
        getTranHistory();
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Sets the shared toolbar's blue background again, because the toolbar belongs to the
        // activity and other screens can change it.
        toolbar.setBackgroundResource(R.drawable.blue_gradient);

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removing the pending message poll and stopping message subscriptions keeps their
        // callbacks from updating views or showing dialogs after this view is gone.
        handler.removeCallbacksAndMessages(null);
        messageDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("HF", "onDestroy called");
        super.onDestroy();
    }

    /**
     * Pops back to and including the first back-stack entry, which empties the back stack; it does
     * nothing when the stack is already empty.
     */
    private void clearBackStack(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Asks the user to confirm; on confirmation it finishes the activity and ends the whole app
     * process instead of just leaving this screen.
     */
    @Override
    public void doBack() {
        Log.d("HOME", "doBack called");

        msgDialog.showExitDialog("Are you sure you want to exit the app?", new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean status) {
                getActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }
}
