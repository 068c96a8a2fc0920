/*
 * Drives the merchant home screen. onCreateView reads cached values from the "FirstFiveRecords"
 * preferences and starts several RxJava requests: biller types, billers, center details, daily
 * totals, unread messages, the amount to remit and transaction history. Those requests fill the
 * labels and the JSON lookups jsonBillerType and jsonBiller. Each payment button builds a fresh
 * GetReference with those lookups and an input mode, and scans started by initiateScan or
 * initiateScanForBarCode come back through onActivityResult, which relies on isQrCode and on that
 * latest GetReference. Most state moves through the shared preferences, which each response writes
 * to and later steps read back. Back presses reach doBack after onViewCreated registers this
 * fragment with MainActivity.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elsalix.brineno.BuildConfig;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.WrapContentListView;
import com.elsalix.xenpaynew.adapter.MyObservables;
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
import com.elsalix.xenpaynew.model.History;
import com.elsalix.xenpaynew.model.MerchantTotalDailySales;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.model.PaymentCenterMessage;
import com.elsalix.xenpaynew.model.PaymentRecord;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.other_biller.OtherBillerCheckDigit;
import com.elsalix.xenpaynew.util.ChooseAmountDialog;
import com.elsalix.xenpaynew.util.ChooseBillerDialog;
import com.elsalix.xenpaynew.util.ChooseRemitDialog;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.GetReference;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.ObjectUtils;
import com.elsalix.xenpaynew.util.OnSingleClickListener;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Implements OnBackPressListener so the host activity can hand back presses to doBack instead of
 * popping the screen.
 */
public class PostPaidBillsPaymentFragment extends Fragment implements OnBackPressListener {

    private final String TAG = "BillsPaymentFragment";

    /**
     * Name of the SharedPreferences file that holds every cached value used here: biller list,
     * payment center identity, messages, remit amount and the rec1 to rec5 history slots.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private ImageButton getTran, btnPayBill, btnRemit, btnInputAN, btnScanBarCode, btnDitoLoading;
    private WrapContentListView myList;
    private TextView tvPaymentCenter,tvAllowedToTransact,tvBillsPaymentForTheDay,tvProfitForTheDay,tvIsAdvancePayment,tvCashOnHand, tvTransactionFeeMtd, emptyView,txtLowBalance;
    private DBAccess dbAccess;
    private SharedPreferences pref;
    private SwipeRefreshLayout swpRefresh;
    private MsgDialog msgDialog;
    private Context mContext;
    private ChooseAmountDialog chooseAmountDialog;
    /**
     * totRemit holds the formatted remit amount ("P 1,500.00" style) and stays null until
     * syncMerchantsForRemit gets a response; miAcctNo holds the last scanned account number used
     * for a biller without a reference file.
     */
    private String pcName,pcId,status,pcStatus,miAcctNo,totRemit,merchant;
    private SharedPreferences.Editor editor;
    private DecimalFormat decimalFormat;
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Biller metadata keyed by biller code, filled in place by getAllBillers and read in
     * onActivityResult; it stays empty until that response arrives.
     */
    private JSONObject jsonBiller = new JSONObject();
    /**
     * Same per-biller metadata keyed by the biller id as a string, serialized into the
     * "jsonBillerList" preference.
     */
    private JSONObject jsonIdBiller = new JSONObject();
    /**
     * Biller types keyed by type, each holding {type, count}, filled by getBillerType.
     */
    private JSONObject jsonBillerType = new JSONObject();
    /**
     * isQrCode is set by initiateScan (true) or initiateScanForBarCode (false) and chooses the
     * branch in onActivityResult; if neither has run it is null, unboxing throws, and the catch
     * shows the "QR code not valid" toast.
     */
    private Boolean isQrCode,loggedIn;
    /**
     * Replaced on each button tap, so scan results are handed to the GetReference of the most
     * recent tap.
     */
    private GetReference getReference;
    private ChooseBillerDialog chooseBillerDialog;
    private OtherBillerCheckDigit otherBillerCheckDigit = new OtherBillerCheckDigit();
    private MyObservables observables;
    private List<BillerJr> billerJrList;
    /**
     * Used only to delay the unread-message fetch; its pending callbacks are removed in
     * onDestroyView.
     */
    private final Handler handler = new Handler();
    /**
     * Only the unread-message subscription is added here, so clearing it in onDestroyView disposes
     * that request alone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public PostPaidBillsPaymentFragment() {
    }

    /**
     * Must run first in onCreateView because it sets mContext, which the preferences, database and
     * dialogs all need; the format turns 1234.5 into "P 1,234.50" and 0 into "P 0.00".
     */
    private void initializedElement(View rootView){
        mContext = getActivity();
        decimalFormat = new DecimalFormat("P ###,##0.00");
        msgDialog = new MsgDialog(mContext);
        chooseAmountDialog = new ChooseAmountDialog(mContext,msgDialog);
        chooseBillerDialog = new ChooseBillerDialog(mContext);
        myList = rootView.findViewById(R.id.listView1);
        getTran = rootView.findViewById(R.id.btnGetTran);
        tvPaymentCenter = rootView.findViewById(R.id.txtPaymentCenter);
        tvCashOnHand = rootView.findViewById(R.id.tvCashOnHand);
        tvTransactionFeeMtd = rootView.findViewById(R.id.tvTransactionFeeMtd);
        btnScanBarCode = rootView.findViewById(R.id.btnScanBarCode);
        btnInputAN = rootView.findViewById(R.id.btnManualInputAC);
        btnRemit = rootView.findViewById(R.id.btnRemit);
        btnPayBill = rootView.findViewById(R.id.btnPayBills);
        tvAllowedToTransact = rootView.findViewById(R.id.tvAllowedToTransact);
        txtLowBalance = rootView.findViewById(R.id.txtLowBalance);
        btnDitoLoading = rootView.findViewById(R.id.btnDitoLoading);
        tvIsAdvancePayment = rootView.findViewById(R.id.tvIsAdvancePayment);
        tvBillsPaymentForTheDay = rootView.findViewById(R.id.tvBillsPaymentForTheDay);
        tvProfitForTheDay = rootView.findViewById(R.id.tvProfitForTheDay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_bills_payment, container, false);
        // Later steps read mContext and the dialogs, which only exist after this call.
        initializedElement(rootView);
        // Mode 0 is Context.MODE_PRIVATE; the editor is kept in a field because every response
        // handler writes through it.
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, 0);
        editor = pref.edit();
        // Reads the biller list that a previous getAllBillers response cached; on first launch
        // only the empty default is stored.
        String sBill = pref.getString("sBillerList", "");
        Gson gson = new Gson();
        Type type = new TypeToken<List<BillerJr>>() {
        }.getType();
        billerJrList = gson.fromJson(sBill, type);
        APIhandler apIhandler = ServiceGenerator.createService(APIhandler.class);
        observables = new MyObservables(apIhandler);
        dbAccess = new DBAccess(mContext);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        merchant = pref.getString("paymentCenterCode","NO VALUE");
        pcName = pref.getString("paymentCenterName","NO VALUE");
        // The default is widened to long; an id of 42 gives pcId "(42)".
        long idPayment = pref.getLong("idPaymentCenterId",CommonResponseUtil.ZERO_RESULT.intValue());
        pcId = "("+String.valueOf(idPayment)+")";

        // The five loads below are asynchronous and may finish in any order, so buttons can be
        // tapped while jsonBiller or jsonBillerType are still empty.
        getBillerType();
        getAllBillers();
        getPcDetails();
        getPcMessage();
        syncMerchantsForRemit();

        // Up to five recent records are cached as JSON strings; empty slots are skipped, so the
        // list holds between 0 and 5 History objects.
        String first = pref.getString("rec1", "");
        String second = pref.getString("rec2", "");
        String third = pref.getString("rec3", "");
        String fourth = pref.getString("rec4", "");
        String fifth = pref.getString("rec5", "");
        loggedIn = pref.getBoolean("loggedIn", false);

        String[] result = {first, second, third, fourth, fifth};

        List<History> historyRecords = new ArrayList<History>();

        for (int x = 0; x < 5; x++) {
            if (!result[x].equals("")){
                Gson hist = new Gson();
                History record = hist.fromJson(result[x], History.class);
                historyRecords.add(record);
            }
        }

        // Fills the list view from the server; onResume repeats this each time the screen returns.
        getTranHistory();

    // Pay-bill entry uses an empty input mode, leaving GetReference to choose how the account is
    // entered.
    btnPayBill.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getReference = new GetReference(mContext, jsonBillerType, jsonBiller, getFragmentManager(), "", "", false,getTargetFragment(),"HOME",PostPaidBillsPaymentFragment.this,null,null);
            getReference.getAccount();
        }
    });

        btnRemit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Blocks remitting from the cached center status before any network call;
                // "DORMANT" becomes "Merchant is dormant".
                if (pref.getString("pcStatus","NO VALUE").equals("DORMANT") || pref.getString("pcStatus","NO VALUE").equals("SUSPENDED")) {
                    msgDialog.showErrDialog("Merchant is " + pref.getString("pcStatus","NO VALUE").toLowerCase(Locale.ROOT));
                } else {
                    // The server decides with the app version code whether remitting is allowed; a
                    // message of "Y" means yes and anything else is shown as the error text.
                    observables.checkIfCanRemit(String.valueOf(BuildConfig.VERSION_CODE)).subscribe(new Observer<ResponseTran>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseTran responseTran) {
                            if (responseTran.getMessage().equals("Y")) {
                                // Compares with the formatted zero string; while totRemit is still
                                // null the remit dialog opens.
                                if ("P 0.00".equals(totRemit))
                                    msgDialog.showWarningDialog("You have nothing to remit");
                                else
                                    new ChooseRemitDialog(mContext).showRemmitDialog();
                            } else {
                                msgDialog.showErrDialog(responseTran.getMessage(), new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean success) {
                                        msgDialog.hide();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only HTTP errors are shown: the error body is parsed as a
                            // ResponseTran JSON and its message displayed, while other failures
                            // are dropped silently.
                            if (e instanceof HttpException) {
                                ResponseBody responseBody = ((HttpException) e).response().errorBody();
                                TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                                ResponseTran response = null;
                                try {
                                    response = errorAdapter.fromJson(responseBody.string());
                                    Log.e(TAG, "Error:" + response.getMessage());
                                    msgDialog.showErrDialog(response.getMessage());
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

            }
        });

    // Barcode entry: the "BARCODE" mode is passed to GetReference, which is expected to start the
    // scan that returns through onActivityResult.
    btnScanBarCode.setOnClickListener(new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {

            getReference = new GetReference(mContext, jsonBillerType, jsonBiller, getFragmentManager(), "BARCODE", "", false, getTargetFragment(), "HOME", PostPaidBillsPaymentFragment.this, null, null);
            getReference.getAccount();
        }
    });

        // The transaction button starts the QR path with mode "QRCODE".
        getTran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReference = new GetReference(mContext, jsonBillerType, jsonBiller, getFragmentManager(), "QRCODE", "", false, getTargetFragment(), "HOME", PostPaidBillsPaymentFragment.this, null, null);
                getReference.getAccount();
            }
        });

        // Manual entry differs from the other buttons by passing getParentFragment() instead of
        // getTargetFragment().
        btnInputAN.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                getReference = new GetReference(mContext, jsonBillerType, jsonBiller, getFragmentManager(), "MANUAL", "", false, getParentFragment(), "HOME",PostPaidBillsPaymentFragment.this, null, null);
                getReference.getAccount();
            }
        });

        return rootView;
    }

    /**
     * Waits 500 ms, then asks for unread messages for this center; showPcMessage calls back here
     * after each one is marked read, so three unread messages appear as three dialogs in turn
     * until a response has no result.
     */
    private void getPcMessage(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                observables.getPaymentCenterUnreadMessage(pref.getString("uuidPC","NO VALUE")).subscribe(new Observer<CommonResponse<List<PaymentCenterMessage>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so onDestroyView can dispose a request still running when the
                        // view goes away.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CommonResponse<List<PaymentCenterMessage>> listCommonResponse) {

                        if(listCommonResponse.getResultInfo() == null){
                            Log.d("RESULTMESSAGE","NO MESSAGE");
                        }else{
                            // Only the first unread message is taken; it is saved to preferences
                            // because showPcMessage reads it from there rather than from this
                            // response.
                            editor.putInt("idMessage",listCommonResponse.getResultInfo().get(0).getId());
                            editor.putString("Message",listCommonResponse.getResultInfo().get(0).getMessage());
                            editor.putString("timeStamp",listCommonResponse.getResultInfo().get(0).getTs());
                            // commit writes synchronously, so the reads below and in showPcMessage
                            // see the new values.
                            editor.commit();

                            Log.d("IDMESSAGE",String.valueOf(pref.getInt("idMessage",0)));
                            Log.d("MESSAGE",pref.getString("Message","NO VALUE"));
                            Log.d("timeStamp",pref.getString("timeStamp","NO VALUE"));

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
        },500);
    }


    /**
     * When the merchant closes the dialog, the message id from preferences is marked read on the
     * server and getPcMessage runs again to fetch the next one.
     */
    private void showPcMessage(){
        msgDialog.showPCMessage(pref.getString("timeStamp",""),"New Message", pref.getString("Message","NO MESSAGE"), new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean success) {
                msgDialog.hide();
                observables.updatePaymentCenterMessage(pref.getInt("idMessage",0),pref.getString("uuidPC","NO VALUE")).subscribe(new Observer<CommonResponse<List<PaymentCenterMessage>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<List<PaymentCenterMessage>> listCommonResponse) {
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
     * Replaces the local biller data with the server list: it resets the frequency table, caches
     * the list JSON for the next launch, and builds both JSON lookups.
     */
    private void getAllBillers(){
        observables.getAllBillers(pref.getString("activationCode", "0")).subscribe(new Observer<List<BillerJr>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final List<BillerJr> billerJrs) {
                // Clearing first means each biller's usage count restarts at 0 on every load.
                dbAccess.deleteAllBillerFrequency();
                String allBiller = new Gson().toJson(billerJrs);
                editor.putString("sBillerList",allBiller);
                // apply and commit both write the same edit; commit blocks until it is stored.
                editor.apply();
                editor.commit();
                for (BillerJr billerJr : billerJrs) {
                    BillerFrequency biller = new BillerFrequency();
                    biller.setBillerCodePC(billerJr.getBillerCode());
                    biller.setBillerCount(0);
                    dbAccess.saveBillerFrequency(biller);

                    try {
                        // A JSONException skips only the current biller's lookup entry; its
                        // frequency row is already saved.
                        JSONObject jInfo = new JSONObject();
                        jInfo.put("billerCode", billerJr.getBillerCode());
                        jInfo.put("isWithRefFile", billerJr.getIsWithRefFile());
                        jInfo.put("amountLabels", billerJr.getAmountLabels());
                        jInfo.put("isWithGraphicHint", billerJr.getIsWithGraphicHint());
                        jInfo.put("referenceLabel", billerJr.getReferenceLabel());
                        jInfo.put("referenceLength", billerJr.getReferenceLength());
                        jInfo.put("isManualInputOnly", billerJr.getIsManualInputOnly());
                        jInfo.put("isRefonAPI",billerJr.getIsRefonAPI());
                        jInfo.put("qrCodeEncoding",billerJr.getQrCodeEncoding());
                        // The same jInfo object is stored under the code key and the id key, so
                        // both lookups describe one biller identically.
                        jsonBiller.put(billerJr.getBillerCode(), jInfo);
                        jsonIdBiller.put(String.valueOf(billerJr.getId()), jInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Billers keyed by id
                editor.putString("jsonBillerList", jsonIdBiller.toString());
                editor.commit();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Error loading billers: " + e.getMessage());
                msgDialog.showErrDialog("Unable to load the biller list. Please refresh and try again.");
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Starts a ZXing scan bound to this fragment so the result returns to its onActivityResult;
     * the flag is set right after, before the result can arrive.
     */
    public void initiateScan() {

        IntentIntegrator.forFragment(this)
                .setPrompt("Scan QR Code")
                .initiateScan();

        isQrCode = true;
    }

    /**
     * Same scan launcher but marks the result as a barcode, sending it to the check-digit path.
     */
    public void initiateScanForBarCode(){
        IntentIntegrator.forFragment(this)
                .setPrompt("Scan Bar Code")
                .initiateScan();

        isQrCode = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) mContext).setOnBackPressedListener(this);
        ((DrawerLocker)mContext).setDrawerEnabled(false);
        ((AppCompatActivity)mContext).getSupportActionBar().setTitle("Xen Merchant");
        ((AppCompatActivity)mContext).getSupportActionBar().setSubtitle("Version 3.8.1 - Merchant ID("+String.valueOf(pref.getLong("idPaymentCenterId",CommonResponseUtil.ZERO_RESULT.intValue()))+")");
    }

    /**
     * Handles scan results: cancelled scans show a toast, QR results go to
     * GetReference.QRnextProcess, and barcodes are checked against the chosen biller's metadata.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The biller code chosen before scanning is read from preferences; the default is "NO
        // VALUE".
        String miAcctCode = pref.getString("billerCodeChosen","NO VALUE");

        try {
            // Returns null for request codes not started by the scanner, which are passed to super
            // below.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result != null) {
                if (result.getContents() == null) {
                    Toast.makeText(mContext, "Scan Cancelled", Toast.LENGTH_LONG).show();
                }else if (isQrCode) {

                    String qrResult = result.getContents();
                    // QR fields are separated by "~": field 0 must match the expected marker and
                    // field 2 is the biller code, so "X~a~B01" yields "B01"; fewer than three
                    // fields throws and ends in the catch toast.
                    String[] qr = qrResult.split("~");
                    if (!qr[0].equals("BRINENO")) {
                        msgDialog.showErrDialog("Invalid BRINENO QR Code");
                    } else {
                        String billerCodeScan = qr[2];

                        editor.putString("billerCodeScanned",billerCodeScan);
                        editor.apply();
                        editor.commit();

                        getReference.QRnextProcess(qrResult);
                    }

                }else {

                    final String barCodeResult = result.getContents();
                    // The contact-number lookup runs for every barcode, before the length check.
                    getReference.getContactNum(String.valueOf(BuildConfig.VERSION_CODE),miAcctCode,barCodeResult);
                    // Barcodes of 20 characters or more are rejected with a toast.
                    if (barCodeResult.length() < 20) {

                        // getJSONObject throws JSONException if the chosen code is not in
                        // jsonBiller, for example before getAllBillers has answered, and the catch
                        // shows the generic toast.
                        final JSONObject reqJobj = new JSONObject(jsonBiller.getJSONObject(miAcctCode).toString());
                        Log.d("isWithRefFile: ", reqJobj.getString("isWithRefFile"));

                        // Billers without a reference file are validated locally by check digit;
                        // the others go to createPaymentRef with the raw barcode.
                        if (reqJobj.getString("isWithRefFile").equals("N")) {

                            miAcctNo = barCodeResult;
                            String checkDigit = otherBillerCheckDigit.checkDigit(barCodeResult,miAcctCode);

                            // Only "OK" and "OTHER_BILLER" count as valid; any other result offers
                            // manual entry.
                            if (checkDigit.equals("OTHER_BILLER") || checkDigit.equals("OK")) {

                                getReference.noRefFile(miAcctNo, miAcctCode);

                            } else {
                                msgDialog.showBarcodeErrorScan("Error reading barcode, Do you want to proceed to manual?", new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean success) {

                                        msgDialog.hide();
                                        // The manual fallback gets a fresh GetReference in
                                        // "MANUAL" mode with "MENU" as the origin, then runs
                                        // preCheckBiller on the same biller.
                                        getReference = new GetReference(mContext, jsonBillerType, jsonBiller, getFragmentManager(), "MANUAL", "", false, getParentFragment(), "MENU",PostPaidBillsPaymentFragment.this,null,null);
                                        getReference.preCheckBiller(miAcctCode);
                                    }
                                });
                            }
                        } else {
                            getReference.createPaymentRef(miAcctCode,barCodeResult);
                        }
                    } else {
                        Toast.makeText(mContext, "Bar code not valid", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            Toast.makeText(mContext, "QR code not valid", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Log.e(TAG, "Error scan" + e.getMessage());
        }

    }

    /**
     * Opens TransactionDetailsFragment in R.id.frame with the reference under "result" and adds it
     * to the back stack so back returns here; it also sets the fm field that doBack later clears.
     */
    private void nextProcess(String refno) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();

        TransactionDetailsFragment fragment = new TransactionDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("result", refno);

        fragment.setArguments(bundle);

        ft.replace(R.id.frame, fragment).addToBackStack(null);
        ft.commit();

    }

    /**
     * Exit confirmation: on accept it finishes the activity, empties the back stack and ends the
     * process.
     */
    @Override
    public void doBack() {

        Log.d("HOME", "doBack called");
        msgDialog.showExitDialog("Are you sure you want to exit the app?", new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean success) {
                // The back stack is cleared through the fm field, which is null unless nextProcess
                // ran, in which case clearBackStack does nothing.
                getActivity().finish();

                // Clear the backStack
                clearBackStack(fm);

                // close the app
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

    }

    // Clears the back stack.
    private void clearBackStack(FragmentManager fm) {
        // Popping to the first entry with POP_BACK_STACK_INCLUSIVE removes every entry; a null or
        // empty manager is skipped.
        if(fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Cancels the delayed message fetch and disposes its subscription so no callback touches the
     * view after it is gone.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        Log.d("HF", "onDestroy called");

        super.onDestroy();

    }

    /**
     * Loads every stored payment record and logs each uuid and the total count; nothing is
     * returned or displayed.
     */
    private void getRecordFromDb() {
        List<PaymentRecord> records = new ArrayList<>();
        List<PaymentRecord> allRecords = dbAccess.getAll();

        for (PaymentRecord record : allRecords) {
            records.add(record);
            Log.d(TAG, "records in db: " + record.getUuidRequest());
        }

        Log.d(TAG, "record size: " + records.size());
    }

    /**
     * Fetches the amount awaiting collection using the cached auth code, shows it as cash on hand,
     * and keeps it for the remit check.
     */
    public void syncMerchantsForRemit(){
        String authCode = pref.getString("authCode", "NO VALUE");

        observables.getCollection(authCode).subscribe(new Observer<PaymentCenter>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Do nothing.
            }

            @Override
            public void onNext(PaymentCenter merchant) {

                // For 1500.0, totRemit becomes "P 1,500.00" while "toRemit" stores the raw
                // "1500.0".
                totRemit = decimalFormat.format(merchant.getForCollection());
                Double cashOnHand = merchant.getForCollection();
                editor.putString("toRemit",String.valueOf(cashOnHand));
                editor.apply();
                editor.commit();
                // Zero is shown as "P 0.00", the same text the format yields and the remit check
                // compares against.
                if(merchant.getForCollection() == 0){
                    tvCashOnHand.setText("P 0.00");
                }else{
                    tvCashOnHand.setText(totRemit);
                }
                Log.d(TAG, "cashOnHand: " + cashOnHand);
            }

            @Override
            public void onError(Throwable e) {

                Log.e(TAG,"Error: "+e.getMessage());

                // A timeout shows "Error" in the label; HTTP errors are shown as a dialog below.
                if (e instanceof SocketTimeoutException){
                    tvCashOnHand.setText("Error");
                }

                if (e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                    ResponseTran response = null;
                    try {
                        response = errorAdapter.fromJson(responseBody.string());
                        Log.e(TAG,"Error:"+response.getMessage());
                        msgDialog.showErrDialog(response.getMessage());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            }

            @Override
            public void onComplete() {
                Log.d(TAG,"Sync Merchant Complete");
            }
        });

    }

    /**
     * Runs two independent requests: center details, which refresh cached identity, balance and
     * flags, and today's totals for the two daily labels.
     */
    private void getPcDetails() {
        status = "";
        observables.pcDetails(pref.getString("activationCode","NO VALUE")).subscribe(new Observer<PaymentCenter>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PaymentCenter paymentCenter) {
                try {
                    String isTransactionSuspended = paymentCenter.getIsTransactionSuspended();
                    String isBlocked = paymentCenter.getIsBlocked();
                    editor.putString("idFinancier",String.valueOf(paymentCenter.getIdParent()));
                    editor.putString("uuidPC",String.valueOf(paymentCenter.getUuid()));
                    editor.putString("uuidFinancier",String.valueOf(paymentCenter.getUuidFinancier()));
                    editor.putString("allowedToTransact",String.valueOf(paymentCenter.getAllowedToTransact()));
                    editor.putString("paymentCenterName",paymentCenter.getPcName());
                    // The PIN is stored only in the form returned by FormatUtil.pinHash.
                    editor.putString("PIN",FormatUtil.pinHash(paymentCenter.getPin()));
                    editor.putString("isTransactionSuspended",isTransactionSuspended);
                    editor.putString("isBlocked",isBlocked);

                    editor.apply();
                    editor.commit();
                    tvAllowedToTransact.setText(String.valueOf(decimalFormat.format(paymentCenter.getAllowedToTransact())));

                    // Any exception in this block, such as a missing field, is caught and printed,
                    // leaving the later labels unchanged.
                    if(paymentCenter.getIsLowBalance().equals("Y")){
                        txtLowBalance.setVisibility(View.VISIBLE);
                    }else{
                        txtLowBalance.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

                // On timeout the balance shows "Unavailable balance" and the other totals show
                // "Processing".
                if (e instanceof SocketTimeoutException){
                    tvAllowedToTransact.setText("Unavailable balance");
                    tvBillsPaymentForTheDay.setText("Processing");
                    tvProfitForTheDay.setText("Processing");
                    tvCashOnHand.setText("Processing");
                }

                if(e instanceof HttpException){
                    ResponseBody responseBody = ((HttpException)e).response().errorBody();
                    TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                    ResponseTran response = null;
                    try{
                        response = errorAdapter.fromJson(responseBody.string());
                        Log.e(TAG,"Error:"+response.getMessage());
                        msgDialog.showErrDialog(response.getMessage());
                    }catch (IOException e2){
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });

        // Today's totals are optional in the response; if absent, the labels keep their previous
        // text.
        observables.getMerchantTod(pref.getString("activationCode","NO VALUE")).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseTran responseTran) {

                try {

                    if (ObjectUtils.nonNull(responseTran.getMerchantTotalDailySales())) {

                        MerchantTotalDailySales merchantTotalDailySales = responseTran.getMerchantTotalDailySales();

                        String transfee = decimalFormat.format(merchantTotalDailySales.getTotalTranfee());
                        String totsales = decimalFormat.format(merchantTotalDailySales.getTotalSales());

                        // Zero totals are written as "P 0.00", which matches what the format would
                        // produce.
                        if(merchantTotalDailySales.getTotalSales() == 0)
                            tvBillsPaymentForTheDay.setText("P 0.00");
                        else
                            tvBillsPaymentForTheDay.setText(totsales);

                        if(merchantTotalDailySales.getTotalTranfee() == 0)
                            tvProfitForTheDay.setText("P 0.00");
                        else
                            tvProfitForTheDay.setText(transfee);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {

                // Only the two daily labels change on timeout here, while the balance label is set
                // by the details request above.
                if (e instanceof SocketTimeoutException){
                    tvBillsPaymentForTheDay.setText("Unavailable balance");
                    tvProfitForTheDay.setText("Unavailable balance");
                }

                if(e instanceof HttpException){
                    ResponseBody responseBody = ((HttpException)e).response().errorBody();
                    TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                    ResponseTran response = null;
                    try{
                        response = errorAdapter.fromJson(responseBody.string());
                        Log.e(TAG,"Error:"+response.getMessage());
                        msgDialog.showErrDialog(response.getMessage());
                    }catch (IOException e2){
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Loads this center's payments by its cached id and gives the list a new adapter on each call.
     */
    public void getTranHistory(){
        long idPaymentCenter = pref.getLong("idPaymentCenterId",0);

        observables.getTranHistory(idPaymentCenter).subscribe(new Observer<List<PaymentRequest>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<PaymentRequest> payments) {
                TransactionHistoryHomeAdapter transactionHistoryHomeAdapter = new TransactionHistoryHomeAdapter(mContext, R.layout.home_transaction_list_item, payments);
                myList.setAdapter(transactionHistoryHomeAdapter);
                // An empty payment list shows emptyView in place of the rows.
                myList.setEmptyView(emptyView);
                transactionHistoryHomeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG,String.valueOf(e.getMessage()));
                if(e instanceof HttpException){
                    ResponseBody responseBody = ((HttpException)e).response().errorBody();
                    TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                    ResponseTran response = null;
                    try{
                        response = errorAdapter.fromJson(responseBody.string());
                        Log.e(TAG,"Error:"+response.getMessage());
                        msgDialog.showErrDialog(response.getMessage());
                    }catch (IOException e2){
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {
                Log.d(TAG,"Successfully fetching transaction history");
            }
        });
    }

    /**
     * Resets pcStatus, then asks the server for the payment prerequisite using the version code
     * and activation code; a non-null message is stored in pcStatus, and pcStatus is what the
     * method returns.
     */
    private String checkPaymentPrerequisite(){

        pcStatus = "";

        observables.checkPrerequisite(String.valueOf(BuildConfig.VERSION_CODE),pref.getString("activationCode","NO VALUE")).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseTran responseTran) {

                if(responseTran.getMessage() != null){
                    pcStatus = responseTran.getMessage();
                }

            }

            @Override
            public void onError(Throwable e) {

                if(e instanceof HttpException){
                    ResponseBody responseBody = ((HttpException)e).response().errorBody();
                    TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                    ResponseTran response = null;
                    try{
                        response = errorAdapter.fromJson(responseBody.string());
                        Log.e(TAG,"Error:"+response.getMessage());
                        msgDialog.showErrDialog(response.getMessage());
                    }catch (IOException e2){
                        e2.printStackTrace();
                    }
                }

            }

            @Override
            public void onComplete() {
                Log.d(TAG,"COMPLETE");

            }
        });

        return pcStatus;
    }

    /**
     * Reloads history each time the fragment resumes, for example when returning from
     * TransactionDetailsFragment, and restyles the shared toolbar.
     */
    @Override
    public void onResume() {

        getTranHistory();
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.blue_gradient);
        super.onResume();
    }

    /**
     * The refresh item gets its own action view with a click listener, so taps on it animate and
     * call refresh() directly.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_refresh);

        final Animation animate = AnimationUtils.loadAnimation(mContext,R.anim.image_click);

        if (item != null) {

            item.setActionView(R.layout.imageview_refresh);
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(animate);
                    refresh();
                }
            });
        }

    }

    /**
     * Each pull to refresh restarts the activity, then hides the spinner.
     */
    public void swipeRefresh(){
        swpRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                swpRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Restarts the host activity with its own intent and no transition animation, so every load in
     * onCreateView runs again.
     */
    void refresh(){
        this.getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(this.getActivity().getIntent());
        this.getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Consumes only the refresh id and returns false for any other item, so the activity can
     * handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            Toast.makeText(mContext, "GGGG", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Fetches biller types with their counts and stores each as {type, count} in jsonBillerType
     * under the type's string value; a duplicate type overwrites the earlier entry.
     */
    private void getBillerType(){
        observables.getBillerByTypeCount().subscribe(new Observer<List<BillerType>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<BillerType> billerTypes) {
                for (BillerType billerType : billerTypes){
                    JSONObject jInfo = new JSONObject();
                    try {
                        jInfo.put("type",billerType.getType());
                        jInfo.put("count",billerType.getCount());
                        jsonBillerType.put(String.valueOf(billerType.getType()), jInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if(e instanceof HttpException){
                    ResponseBody responseBody = ((HttpException)e).response().errorBody();
                    TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                    ResponseTran response = null;
                    try{
                        response = errorAdapter.fromJson(responseBody.string());
                        Log.e(TAG,"Error:"+response.getMessage());
                        msgDialog.showErrDialog(response.getMessage());
                    }catch (IOException e2){
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
