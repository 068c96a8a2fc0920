/*
 * Runs the bill-lookup flow for a chosen biller, from server pre-checks to the screen that shows
 * transaction details. Control passes through chained asynchronous callbacks: getAccount leads to
 * getIsWithUpdateConfig, updateConfig and showOtherBillers, and a picked biller goes through
 * preCheckBiller, checkBillerClass and getPayInterface to validateIfWithRefFile. Billers with a
 * reference file continue through createPaymentRef, getPaymentRef, checkBillValidUntil and
 * afterAcctno. Billers without one go through isWithNoRefFile and noRefFile, and both paths end in
 * nextProcess. Steps share state through fields set earlier in the chain (payInterface, payType,
 * billerClass, isPartialPaymentAllowed, pDialog) and through a private preferences file that holds
 * the chosen biller and account details.
 */
package com.elsalix.xenpaynew.util;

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

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.elsalix.brineno.BuildConfig;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.activities.NoRefFilePaymentActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.fragments.AllBillerFragment;
import com.elsalix.xenpaynew.fragments.PostPaidBillsPaymentFragment;
import com.elsalix.xenpaynew.fragments.PrePaidBillsPaymentFragment;
import com.elsalix.xenpaynew.fragments.TransactionDetailsForBarcodeFragment;
import com.elsalix.xenpaynew.fragments.TransactionDetailsFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.interfaces.TaskCallBackLong;
import com.elsalix.xenpaynew.interfaces.TaskCallBackString;
import com.elsalix.xenpaynew.model.Biller;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.BohecoIIResponseDTO;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentReference;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.MerchantInsertAPIGenerator;
import com.elsalix.xenpaynew.network.NetworkReceiver;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.network.XenMerchApiServiceGenerator;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;
import com.elsalix.xenpaynew.other_biller.OtherBillerCheckDigit;
import com.elsalix.xenpaynew.other_biller.omeco.FirstSequence;
import com.elsalix.xenpaynew.other_biller.omeco.OMECOUtils;
import com.elsalix.xenpaynew.other_biller.omeco.OmecoValidator;
import com.elsalix.xenpaynew.other_biller.omeco.SecondSequence;
import com.elsalix.xenpaynew.sharedpreferences.DateSharedPref;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Each instance serves one host screen. strFragment picks which of the host fragments passed to
 * the constructor receives scan requests, and the value "MENU" makes the caller's payType win over
 * the server's pay interface. Methods that run after getPayInterface call equals on payInterface,
 * so getPayInterface must have set it before validateIfWithRefFile, isWithNoRefFile or scan are
 * reached.
 */
public class GetReference implements Serializable {
    private Context mContext;
    /**
     * jsonBiller is keyed by biller code, and each entry supplies isWithRefFile, referenceLabel,
     * referenceLength, isWithGraphicHint and amountLabels. jsonBillerType is keyed by a
     * biller-type id written as a string, and each of its values is a JSON string that parses to
     * an object carrying a "count" field.
     */
    private JSONObject jsonBillerType, jsonBiller;
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Mutable flow state. payInterface is set by getPayInterface and chooses manual entry or a QR
     * or barcode scan. payType can force manual entry on its own. billerClass is set by
     * checkBillerClass. referenceLabel is overwritten from the biller entry in
     * validateIfWithRefFile. miAcctNo holds the last account number typed into the
     * no-reference-file dialog.
     */
    public String payType, strFragment, miAcctNo, payInterface, billerClass, referenceLabel;
    /**
     * The preferences file is shared with other screens. It supplies activationCode,
     * idPaymentCenterId, sBillerList, uuidPC, partialAmount and billDueDate, and it receives
     * billerCodeChosen, idReference, the displayed account details and contactNumber. Every write
     * goes through the one editor created in the constructor.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Three clients are built from different service generators over the same APIhandler
     * interface. This one makes most calls, XenMerchantObservables looks up the biller class, and
     * XenMerchantInsertObservables posts a fully built PaymentReference.
     */
    private MyObservables observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

    /**
     * Name of the private SharedPreferences file opened in the constructor.
     */
    private static final String FIRSTFIVERECORDS="FirstFiveRecords";
    private MyObservables XenMerchantObservables = new MyObservables(XenMerchApiServiceGenerator.createService(APIhandler.class));
    private MyObservables XenMerchantInsertObservables = new MyObservables(MerchantInsertAPIGenerator.createService(APIhandler.class));

    /**
     * One progress dialog slot shared by every network step. Each step that shows progress
     * replaces it, and the callbacks dismiss whichever dialog the field holds at that moment, so
     * overlapping steps act on the latest dialog only.
     */
    private ProgressDialog pDialog;
    private MsgDialog msgDialog;
    private ChooseAmountDialog chooseAmountDialog;
    private OtherBillerCheckDigit check = new OtherBillerCheckDigit();
    /**
     * Host fragments whose scan methods are called by scan and showOtherBillers. Only the one
     * matching strFragment is touched; the others are not used by that instance.
     */
    private PostPaidBillsPaymentFragment postPaidBillsPaymentFragment;
    private PrePaidBillsPaymentFragment prePaidBillsPaymentFragment;
    private AllBillerFragment allBillerFragment;
    private Fragment fragment;
    private boolean isQrCode = false;
    private Handler handler = new Handler();
    /**
     * Replaced by preCheckBiller(PaymentReference) and read by the two-argument isWithNoRefFile,
     * which hands it to createPaymentRef(PaymentReference) for the one biller code that skips
     * account-number entry.
     */
    private PaymentReference paymentReference = new PaymentReference();
    /**
     * Copied from the BillerJr entry that matches the biller in checkPartialPayment. The
     * account-details steps compare it with "N" to decide between keeping the bill amount and
     * using the stored partialAmount preference.
     */
    private String isPartialPaymentAllowed;
    /**
     * Rebuilt from the sBillerList preference on every checkPartialPayment call; nothing else in
     * this class reads them.
     */
    private List<BillerJr> billerJrList;
    private String sBillerList;
    private FormatUtil formatUtil;
    /**
     * When set through setReferenceNumberInstance, the two-argument isWithNoRefFile takes the
     * manual-entry branch even if neither payInterface nor payType is MANUAL.
     */
    private String referenceNumberInstance = null;

    public GetReference(Context mContext,
                        JSONObject jsonBillerType,
                        JSONObject jsonBiller,
                        FragmentManager fm,
                        String payType,
                        String referenceLabel,
                        boolean isQrCode,
                        Fragment fragment, String strFragment, PostPaidBillsPaymentFragment postPaidBillsPaymentFragment,
                        AllBillerFragment allBillerFragment, PrePaidBillsPaymentFragment prePaidBillsPaymentFragment) {

        this.mContext = mContext;
        this.jsonBillerType = jsonBillerType;
        this.jsonBiller = jsonBiller;
        this.fm = fm;
        this.payType = payType;
        this.referenceLabel = referenceLabel;
        msgDialog = new MsgDialog(this.mContext);
        chooseAmountDialog = new ChooseAmountDialog(this.mContext, msgDialog);
        this.isQrCode = isQrCode;
        this.fragment = fragment;
        // The editor taken next is kept for the object's whole life, so every later write in this
        // class goes through the same editor and is saved only when commit or apply runs.
        pref = this.mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();
        msgDialog = new MsgDialog(this.mContext);
        this.strFragment = strFragment;
        this.postPaidBillsPaymentFragment = postPaidBillsPaymentFragment;
        this.allBillerFragment = allBillerFragment;
        this.prePaidBillsPaymentFragment = prePaidBillsPaymentFragment;
    }


    /**
     * Entry point of the flow. It checks connectivity, sends the stored activation code (or "NO
     * VALUE" when none is saved) to the pre-check endpoint, and moves on only when the server
     * answers with exactly "OK".
     */
    public void getAccount() {
        System.out.println("Get account 119");
        if (NetworkReceiver.isConnected()) {
            String activationCode = pref.getString("activationCode", "NO VALUE");
            observables.preCheck(activationCode)
                    .subscribe(new Observer<ResponseTran>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseTran value) {
                            System.out.println("Get account 129");
                            // The maintenance text is matched ignoring case and tested before the
                            // "OK" comparison, which is case-sensitive. Any other message is shown
                            // as an error and ends the flow there.
                            if (value.getMessage().equalsIgnoreCase("SYSTEM UNDER MAINTENANCE")){
                                msgDialog.showUnderMaintenance(new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        msgDialog.hide();
                                    }
                                });
                            } else if (!value.getMessage().equals("OK")){
                                msgDialog.showErrDialog(value.getMessage(), new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        msgDialog.hide();
                                    }
                                });
                            } else {
                                System.out.println("Get account 146");
                                getIsWithUpdateConfig();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only HTTP errors produce a dialog: the error body is parsed as a
                            // ResponseTran and its message is shown. Other failures, such as a
                            // dropped connection, show nothing and end the chain.
                            if (e instanceof HttpException) {
                                ResponseBody body = ((HttpException) e).response().errorBody();
                                Gson gson = new Gson();
                                TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                                try {
                                    ResponseTran errorParser = adapter.fromJson(body.string());
                                    msgDialog.showErrDialog(errorParser.getMessage());
                                } catch (IOException error) {
                                    // handle failure at error parse
                                    error.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            msgDialog.showErrDialog("No internet connection", new TaskCallBack() {
                @Override
                public void onTaskComplete(boolean value) {
                    msgDialog.hide();
                }
            });
        }

    }

    /**
     * Second step of the chain. The response content is not read: any emitted item moves on to
     * updateConfig, and an error ends the chain without a message. The payment-center id defaults
     * to 0 when none is stored.
     */
    private void getIsWithUpdateConfig() {
        System.out.println("getIsWithUpdateConfig 230");
        long idPaymentCenter = pref.getLong("idPaymentCenterId", 0);
        observables.getisWithUpdateConfig(idPaymentCenter)
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran value) {
                        System.out.println("getIsWithUpdateConfig 240");
                        updateConfig();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Third step, shaped like getIsWithUpdateConfig: any emitted item leads to showOtherBillers,
     * and errors end the chain without a message.
     */
    private void updateConfig() {
        System.out.println("updateConfig 259");
        long idPaymentCenter = pref.getLong("idPaymentCenterId", 0);
        observables.updateConfig(idPaymentCenter)
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran value) {
                        System.out.println("updateConfig 270");
                        showOtherBillers();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the biller picker with two callbacks. The first fires when a biller type is chosen and
     * opens AllBillerFragment for it. The second fires with a biller code, with one of the markers
     * "CANCEL" or "QRCODE", or with an empty string when nothing was picked.
     */
    public void showOtherBillers() {

        msgDialog.showOtherBills(strFragment, new TaskCallBackLong() {
            @Override
            public void onTaskComplete(long lId, String type) {
                msgDialog.hide();
                try {
                    JSONObject alljsonB = new JSONObject();
                    // A type id of 0 means all types: the whole jsonBillerType map is used and its
                    // "count" key is set to the map's length, read before the put. For example,
                    // with three type entries and no "count" key yet, count becomes 3.
                    if (lId != 0) {
                        // For a specific type the stored value is a JSON string, so it is parsed
                        // into its own object whose "count" field gives the number of billers of
                        // that type.
                        alljsonB = new JSONObject(jsonBillerType.getString(String.valueOf(lId)).toString());
                    } else {
                        alljsonB = jsonBillerType;
                        jsonBillerType.put("count", jsonBillerType.length());
                    }
                    Long countBiller = alljsonB.getLong("count");
                    // Any positive count opens AllBillerFragment with the type id, type name, pay
                    // type, reference label and host name as arguments. A count of zero or less
                    // shows an error instead.
                    if (countBiller > 0) {
                        ft = fm.beginTransaction();
                        AllBillerFragment allBillerF = new AllBillerFragment();
                        Bundle data = new Bundle();
                        data.putLong("idType", lId);
                        data.putString("type", type);
                        data.putString("pay", payType);
                        data.putString("refLabel", referenceLabel);
                        data.putString("strFragment", strFragment);
                        allBillerF.setArguments(data);
                        // Added to the back stack so that Back returns to the screen that started
                        // the picker.
                        ft.replace(R.id.frame, allBillerF)
                                .addToBackStack(null)
                                .commit();
                    } else {
                        msgDialog.showErrDialog("No available active Biller for this type.");
                    }
                } catch (JSONException e) {
                    // A missing key or an unparsable type entry is only logged: no screen opens
                    // and no dialog is shown.
                    e.printStackTrace();
                }
            }
        }, new TaskCallBackString() {
            @Override
            public void onTaskComplete(String billerCode) {
                // The QR marker starts a scan only on the "HOME" and "PrePaidBHome" hosts and does
                // nothing on any other host. A real biller code hides the picker and goes on to
                // preCheckBiller.
                if (billerCode.equals("CANCEL")) {
                    msgDialog.hide();
                    return;
                } else if (billerCode.equals("QRCODE")) {
                    if (strFragment.equals("HOME")) {
                        postPaidBillsPaymentFragment.initiateScan();
                    } else if (strFragment.equals("PrePaidBHome")) {
                        prePaidBillsPaymentFragment.initiateScan();
                    }
                } else if (billerCode.isEmpty()) {
                    msgDialog.hide();
                    msgDialog.showWarningDialog("No biller selected.");
                } else {
                    msgDialog.hide();
                    preCheckBiller(billerCode);
                }
            }
        });
    }

    /**
     * Chooses how the reference number is entered for a biller under the current payInterface. It
     * saves the chosen code, refreshes isPartialPaymentAllowed, builds a display label from the
     * biller's referenceLabel, and then either hands off to the no-reference-file path or shows an
     * input dialog or scan prompt. A biller code absent from jsonBiller throws JSONException,
     * which is only logged.
     */
    public void validateIfWithRefFile(String billerCode) {
        try {
            editor.putString("billerCodeChosen", billerCode);
            editor.commit();

            JSONObject jsonB = new JSONObject(jsonBiller.getJSONObject(billerCode).toString());
            System.out.println("is With Ref File " + jsonB.getString("isWithRefFile"));
            checkPartialPayment(billerCode);
            referenceLabel = jsonB.getString("referenceLabel");
            // Label formatting splits on single spaces. A three-letter first word is fully
            // uppercased, any other first word is capitalised with the rest lowercased, and every
            // later word is capitalised. For example "pin number" becomes "PIN Number" and
            // "account number" becomes "Account Number". An empty label splits into one empty
            // word, the length check fails and the label stays empty.
            String[] referencelabel = referenceLabel.toString().split(" ");
            StringBuilder sb = new StringBuilder();
            if (referencelabel[0].length() > 0) {
                if (referencelabel[0].length() == 3) {
                    char c = Character.toUpperCase(referencelabel[0].charAt(0));
                    sb.append(c + referencelabel[0].subSequence(1, referencelabel[0].length()).toString().toUpperCase());
                    for (int I = 1; I < referencelabel.length; I++) {
                        sb.append(" ");
                        char c2 = Character.toUpperCase(referencelabel[I].charAt(0));
                        sb.append(c2 + referencelabel[I].subSequence(1, referencelabel[I].length()).toString().toLowerCase());
                    }

                } else {
                    char c = Character.toUpperCase(referencelabel[0].charAt(0));
                    sb.append(c + referencelabel[0].subSequence(1, referencelabel[0].length()).toString().toLowerCase());
                    for (int I = 1; I < referencelabel.length; I++) {
                        sb.append(" ");
                        char c2 = Character.toUpperCase(referencelabel[I].charAt(0));
                        sb.append(c2 + referencelabel[I].subSequence(1, referencelabel[I].length()).toString().toLowerCase());
                    }
                }
            }

            // Only the exact value "N" means no reference file; any other value takes the
            // reference-file path.
            if (jsonB.getString("isWithRefFile").equals("N")) {
                //no ref file
                isWithNoRefFile(billerCode, sb.toString());
            } else {
                //with ref file

                if (payInterface.equals("MANUAL") || payType.equals("MANUAL")) {
                    // Reached when either payInterface or payType is MANUAL. referenceLength from
                    // the biller entry is passed to the account input dialog along with the
                    // formatted label.
                    Integer length = jsonB.getInt("referenceLength");

                    // With a graphic hint, the hint dialog comes first and the account input opens
                    // only after it is dismissed.
                    if (jsonB.getString("isWithGraphicHint").equals("Y")) {
                        msgDialog.showGraphicHint(billerCode, payInterface, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean value) {
                                msgDialog.hide();
                                msgDialog.showInputAcctNoDlg(billerCode, length, sb.toString(), new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        editor.putString("billerCodeChosen", billerCode);
                                        editor.commit();
                                        // The account number is read from the dialog's text field
                                        // after confirmation, and a new reference is created on
                                        // the server for it.
                                        createPaymentRef(billerCode, msgDialog.edtAcctNo.getText().toString());
                                        msgDialog.hide();
                                    }
                                });
                            }
                        });
                    } else {
                        // One biller code without a graphic hint skips the input dialog entirely
                        // and opens NoRefFilePaymentActivity with that code as an extra.
                        if (billerCode.equals("OMECO")){
                            Intent intent = new Intent(mContext, NoRefFilePaymentActivity.class);
                            intent.putExtra("billerCode", "OMECO");
                            mContext.startActivity(intent);
                        } else {
                            msgDialog.showInputAcctNoDlg(billerCode, length, sb.toString(), new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean value) {
                                    String accountNo = msgDialog.edtAcctNo.getText().toString();
                                    if (billerCode.equals("OMECO")){
                                        try {
                                            if (isOmecoAccountNoFirstSequenceValid(accountNo)){
                                                System.out.println("billerCodeChosen:" + billerCode);
                                                editor.putString("billerCodeChosen", billerCode);
                                                editor.commit();
                                                createPaymentRef(billerCode, accountNo);
                                                msgDialog.hide();
                                            } else {
                                                msgDialog.showErrDialog("Invalid account number");
                                            }
                                        } catch (IndexOutOfBoundsException e){
                                            msgDialog.showErrDialog("Invalid account number");
                                        }
                                    } else {
                                        System.out.println("billerCodeChosen:" + billerCode);
                                        editor.putString("billerCodeChosen", billerCode);
                                        editor.commit();
                                        createPaymentRef(billerCode, accountNo);
                                        msgDialog.hide();
                                    }

                                }
                            });
                        }

                    }
                } else {


                    // Scan path: the scan prompt first, then the optional graphic hint, then scan,
                    // which starts the scanner on the host fragment matching strFragment and
                    // payInterface.
                    if (jsonB.getString("isWithGraphicHint").equals("Y")) {
                        msgDialog.showScanDialog(billerCode, payInterface, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean value) {
                                msgDialog.hide();
                                msgDialog.showGraphicHint(billerCode, payInterface, new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        msgDialog.hide();
                                        scan(billerCode);
                                    }
                                });
                            }
                        });
                    } else {
                        msgDialog.showScanDialog(billerCode, payInterface, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean value) {
                                msgDialog.hide();
                                scan(billerCode);
                            }
                        });
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two chained lookups. The biller is fetched by code to get its numeric id, then the account
     * number is pre-checked against that id. The callback receives true only when the server
     * returns 0; any other value, or an error in either call, gives false.
     */
    private void preCheckBillerAcctNo(String billerCode, String acctNo, TaskCallBack taskCallBack) {
        MyObservables brinenoGetObservable = new MyObservables(BrinenoGetApiGenerator.createService(APIhandler.class));
        brinenoGetObservable.getBillerByBillerCode(billerCode).subscribe(new Observer<CommonResponse<Biller>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<Biller> value) {
                Biller biller = value.getResultInfo();
                // The inner call is subscribed from inside the outer onNext, so the account check
                // starts only after the biller lookup has returned.
                brinenoGetObservable.preCheckAcctNo((long) biller.getId(), acctNo).subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer value) {
                        taskCallBack.onTaskComplete(value == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        taskCallBack.onTaskComplete(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                taskCallBack.onTaskComplete(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds a FirstSequence validator from the typed number; the number passes only when both of
     * its check digits are valid.
     */
    private boolean isOmecoAccountNoFirstSequenceValid(String accountNo){
        OmecoValidator omecoValidator = new FirstSequence(accountNo);
        return omecoValidator.isFirstCheckDigitValid() && omecoValidator.isSecondCheckDigitValid();
    }

    /**
     * Variant of validateIfWithRefFile that carries a PaymentReference. It passes that reference
     * to the three-argument isWithNoRefFile, and its manual path has no per-biller branch: every
     * confirmed input goes to createPaymentRef.
     */
    public void validateIfWithRefFile(String billerCode, PaymentReference paymentReference) {
        try {
            editor.putString("billerCodeChosen", billerCode);
            editor.commit();

            JSONObject jsonB = new JSONObject(jsonBiller.getJSONObject(billerCode).toString());
            System.out.println("is With Ref File " + jsonB.getString("isWithRefFile"));
            checkPartialPayment(billerCode);
            referenceLabel = jsonB.getString("referenceLabel");
            String[] referencelabel = referenceLabel.toString().split(" ");
            StringBuilder sb = new StringBuilder();
            if (referencelabel[0].length() > 0) {
                if (referencelabel[0].length() == 3) {
                    char c = Character.toUpperCase(referencelabel[0].charAt(0));
                    sb.append(c + referencelabel[0].subSequence(1, referencelabel[0].length()).toString().toUpperCase());
                    for (int I = 1; I < referencelabel.length; I++) {
                        sb.append(" ");
                        char c2 = Character.toUpperCase(referencelabel[I].charAt(0));
                        sb.append(c2 + referencelabel[I].subSequence(1, referencelabel[I].length()).toString().toLowerCase());
                    }

                } else {
                    char c = Character.toUpperCase(referencelabel[0].charAt(0));
                    sb.append(c + referencelabel[0].subSequence(1, referencelabel[0].length()).toString().toLowerCase());
                    for (int I = 1; I < referencelabel.length; I++) {
                        sb.append(" ");
                        char c2 = Character.toUpperCase(referencelabel[I].charAt(0));
                        sb.append(c2 + referencelabel[I].subSequence(1, referencelabel[I].length()).toString().toLowerCase());
                    }
                }
            }

            if (jsonB.getString("isWithRefFile").equals("N")) {
                //no ref file
                isWithNoRefFile(billerCode, sb.toString(), paymentReference);
            } else {
                //with ref file

                if (payInterface.equals("MANUAL") || payType.equals("MANUAL")) {
                    Integer length = jsonB.getInt("referenceLength");

                    if (jsonB.getString("isWithGraphicHint").equals("Y")) {
                        msgDialog.showGraphicHint(billerCode, payInterface, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean value) {
                                msgDialog.hide();
                                msgDialog.showInputAcctNoDlg(billerCode, length, sb.toString(), new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        System.out.println("billerCodeChosen:" + billerCode);
                                        editor.putString("billerCodeChosen", billerCode);
                                        editor.commit();
                                        createPaymentRef(billerCode, msgDialog.edtAcctNo.getText().toString());
                                        msgDialog.hide();
                                    }
                                });
                            }
                        });
                    } else {
                        msgDialog.showInputAcctNoDlg(billerCode, length, sb.toString(), new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean value) {
                                System.out.println("billerCodeChosen:" + billerCode);
                                editor.putString("billerCodeChosen", billerCode);
                                editor.commit();
                                createPaymentRef(billerCode, msgDialog.edtAcctNo.getText().toString());
                                msgDialog.hide();
                            }
                        });
                    }
                } else {


                    if (jsonB.getString("isWithGraphicHint").equals("Y")) {
                        msgDialog.showScanDialog(billerCode, payInterface, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean value) {
                                msgDialog.hide();
                                msgDialog.showGraphicHint(billerCode, payInterface, new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        msgDialog.hide();
                                        scan(billerCode);
                                    }
                                });
                            }
                        });
                    } else {
                        msgDialog.showScanDialog(billerCode, payInterface, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean value) {
                                msgDialog.hide();
                                scan(billerCode);
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the biller list saved as JSON under "sBillerList", deserialises it with Gson into
     * BillerJr objects, and copies the partial-payment flag of the entry whose code matches. Every
     * entry is visited, so with duplicate codes the last match wins; with no match the field keeps
     * its earlier value.
     */
    public void checkPartialPayment(String billerCode) {
        System.out.println("checkPartialPayment 444 " + billerCode);
        sBillerList = pref.getString("sBillerList", "");
        Type listType = new TypeToken<List<BillerJr>>() {
        }.getType();
        Gson gson = new Gson();
        billerJrList  = gson.fromJson(sBillerList, listType);
        if(billerJrList.size() > 0) {
            for (BillerJr billerJr : billerJrList) {
                if (billerJr.getBillerCode().equals(billerCode)) {
                    System.out.println("checkPartialPayment 451 ");
                    isPartialPaymentAllowed = billerJr.getIsPartialPaymentAllowed();
                    System.out.println("checkPartialPayment isPartialPaymentAllowed " +isPartialPaymentAllowed);
                    Log.d("VALIDATE PARTIAL BILLER", billerCode + " " + isPartialPaymentAllowed);
                }
            }
        } else {
            System.out.println("checkPartialPayment 458 ");
        }
    }

    /**
     * Asks the server which input method the biller uses. A null message shows an error. Otherwise
     * the "MENU" host keeps its own payType while other hosts adopt the server's message, and
     * validateIfWithRefFile runs with the result.
     */
    public void getPayInterface(String billerCode) {
        observables.getPayInterface(billerCode)
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran value) {
                        if (value.getMessage() == null) {
                            msgDialog.showErrDialog("Error checking pay interface.", new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean value) {
                                    msgDialog.hide();
                                }
                            });
                        } else {
                            if (strFragment.equals("MENU")) {
                                payInterface = payType;
                            } else {
                                payInterface = String.valueOf(value.getMessage());
                            }
                            validateIfWithRefFile(billerCode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        msgDialog.showErrDialog("Error checking pay interface.");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks connectivity, then asks whether the biller is open for payment; only "OK" proceeds to
     * checkBillerClass. The barcode-error fallbacks call this again after switching to manual
     * entry, which restarts the chain from here.
     */
    public void preCheckBiller(String billerCode) {
        // check connectivity
        if (NetworkReceiver.isConnected()) {
            observables.preCheckBiller(billerCode)
                    .subscribe(new Observer<ResponseTran>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseTran value) {
                            if (!value.getMessage().equals("OK")) {
                                System.out.println(value.getMessage());
                                msgDialog.showErrDialog(value.getMessage(), new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        msgDialog.hide();
                                    }
                                });
                            } else {
                                checkBillerClass(billerCode);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof HttpException) {
                                ResponseBody body = ((HttpException) e).response().errorBody();
                                Gson gson = new Gson();
                                TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                                try {
                                    ResponseTran errorParser = adapter.fromJson(body.string());
                                    msgDialog.showErrDialog(errorParser.getMessage());
                                } catch (IOException error) {
                                    // handle failure at error parse
                                    error.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            msgDialog.showErrDialog("No internet connection", new TaskCallBack() {
                @Override
                public void onTaskComplete(boolean value) {
                    msgDialog.hide();
                }
            });
        }
    }

    /**
     * Same check for a prepared reference. The reference is stored in the field first, because the
     * no-reference-file path later reads it from there when it creates the reference on the
     * server.
     */
    public void preCheckBiller(PaymentReference paymentReference) {
        // check connectivity
        this.paymentReference = paymentReference;
        if (NetworkReceiver.isConnected()) {
            observables.preCheckBiller(paymentReference.getBillerCode())
                    .subscribe(new Observer<ResponseTran>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseTran value) {
                            if (!value.getMessage().equals("OK")) {
                                System.out.println(value.getMessage());
                                msgDialog.showErrDialog(value.getMessage(), new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        msgDialog.hide();
                                    }
                                });
                            } else {
                                System.out.println("precheckbiller 518");
                                checkBillerClass(paymentReference.getBillerCode());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof HttpException) {
                                ResponseBody body = ((HttpException) e).response().errorBody();
                                Gson gson = new Gson();
                                TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                                try {
                                    ResponseTran errorParser = adapter.fromJson(body.string());
                                    msgDialog.showErrDialog(errorParser.getMessage());
                                } catch (IOException error) {
                                    // handle failure at error parse
                                    error.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            msgDialog.showErrDialog("No internet connection", new TaskCallBack() {
                @Override
                public void onTaskComplete(boolean value) {
                    msgDialog.hide();
                }
            });
        }
    }

    /**
     * Looks up the biller class with a Retrofit call on the merchant service, under a progress
     * dialog. A successful response, and also an unsuccessful one once its error dialog is closed,
     * continues to getPayInterface.
     */
    public void checkBillerClass(String billerCode) {
        billerClass = null;
        pDialog = ProgressDialog.show(mContext, "Processing", "Checking biller class, Please wait...");
        XenMerchantObservables.getBillerClassByBillerCode(billerCode).enqueue(new Callback<List<Biller>>() {
            @Override
            public void onResponse(Call<List<Biller>> call, Response<List<Biller>> response) {
                if (response.isSuccessful()) {
                    pDialog.dismiss();

                    // Only the first element of the returned list is examined. An empty list is
                    // treated as a biller of another class.
                    if (!response.body().isEmpty() && response.body().get(0).getBillerClass().equals("CBTC")) {
                        msgDialog.showWarningCTBCDialog(billerCode + " posting takes 3 to 5 days. Please be mindful of your due date. Do you want to proceed?", new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean value) {
                                // billerClass is assigned only here, after a CBTC biller is
                                // confirmed. For any other class the field stays null, as reset
                                // above, and noRefFile passes it on to showInputInfo.
                                billerClass = response.body().get(0).getBillerClass();
                                getPayInterface(billerCode);
                            }
                        });

                    } else {
                        pDialog.dismiss();
                        getPayInterface(billerCode);
                    }
                } else {
                    pDialog.dismiss();
                    // A server-side failure still lets the flow continue once the error dialog is
                    // dismissed. billerClass stays null.
                    msgDialog.showErrDialog("Error checking biller class!", new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            getPayInterface(billerCode);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<Biller>> call, Throwable t) {
                pDialog.dismiss();
                // SocketTimeoutException is a subclass of IOException, so a timeout shows the
                // route-quality message and then a second dialog with the exception text. Neither
                // kind of failure continues to getPayInterface.
                if (t instanceof SocketTimeoutException) {
                    // Network quality error message
                    msgDialog.showErrDialog("Internet route quality issue, Could not contact server.");
                }
                if (t instanceof IOException) {
                    msgDialog.showErrDialog(t.getMessage());
                }
            }
        });
    }

    /**
     * Creates a payment reference on the server for the account and then fetches it. The random
     * UUID generated here ties both calls together: the same value goes to the create request and
     * to getPaymentRef.
     */
    public void createPaymentRef(String biller, String AccountNumber) {

        pDialog = ProgressDialog.show(mContext, "Proccessing", "Searching account, please wait...");
        String paymentRefUUID = UUID.randomUUID().toString();
        // One biller code, compared ignoring case, is created by createPELCO3PaymentRef instead.
        // This progress dialog is dismissed first because that method shows its own.
        if (biller.equalsIgnoreCase("PELCO3")) {
            pDialog.dismiss();
            createPELCO3PaymentRef(biller, AccountNumber);
        }else {
            observables
                    .createPaymentRefNew(biller, AccountNumber, paymentRefUUID)
                    .subscribe(new Observer<ResponseTran>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseTran value) {
                            try {
                                pDialog.dismiss();
                                // The create response body is not read: success is taken from
                                // onNext itself, and the reference is then looked up by biller,
                                // account and UUID.
                                getPaymentRef(biller, AccountNumber, paymentRefUUID);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("TAG", "Error: " + e.getMessage());
                            pDialog.dismiss();
                            if (e instanceof HttpException) {
                                ResponseBody body = ((HttpException) e).response().errorBody();
                                Gson gson = new Gson();
                                TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                                try {
                                    ResponseTran errorParser = adapter.fromJson(body.string());
                                    Log.e("TAG", "Error:" + errorParser.getMessage());
                                    msgDialog.showErrDialog(errorParser.getMessage());
                                } catch (IOException error) {
                                    // handle failure at error parse
                                    error.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Posts a fully built PaymentReference to the insert service, then fetches the stored
     * reference using the biller code, reference number and UUID from the server's reply. The
     * reply's due date, account name and amount are passed along to the six-argument getPaymentRef
     * for display.
     */
    public void createPaymentRef(PaymentReference paymentReference) {

        pDialog = ProgressDialog.show(mContext, "Proccessing", "Searching account, please wait...");
        String billerCode = paymentReference.getBillerCode();
        String referenceNo = paymentReference.getReferenceNo();
        String uuid = paymentReference.getUuid();

        XenMerchantInsertObservables
                .createPaymentReference(paymentReference)
                .subscribe(new Observer<CommonResponse<PaymentReference>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<PaymentReference> value) {
                        pDialog.dismiss();
                        try {
                            getPaymentRef(value.getResultInfo().getBillerCode(), value.getResultInfo().getReferenceNo(),
                                    value.getResultInfo().getUuid(), value.getResultInfo().getDueDate(), value.getResultInfo().getAccountName(), value.getResultInfo().getAmount());
                        } catch (Exception e) {
                            Log.d("Exception", e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        pDialog.dismiss();
                        Log.e("TAG", "Error: " + e.getMessage());
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                            try {
                                ResponseTran errorParser = adapter.fromJson(body.string());
                                Log.e("TAG", "Error:" + errorParser.getMessage());
                                msgDialog.showErrDialog(errorParser.getMessage());
                            } catch (IOException error) {
                                // handle failure at error parse
                                error.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Separate create call with its own UUID. A successful response whose result code is "F" (any
     * case) is a refusal and shows the server's result message; any other code leads to
     * getPaymentRef with the same UUID. HTTP errors and transport failures both show a generic
     * message.
     */
    public void createPELCO3PaymentRef(String biller, String AccountNumber) {
        String paymentRefUUID = UUID.randomUUID().toString();
        pDialog = ProgressDialog.show(mContext, "Proccessing", "Creating Payment Reference, please wait...");

        observables
                .createPelco3PaymentRefNew(biller, AccountNumber, paymentRefUUID)
                .enqueue(new Callback<CommonResponse<String>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<String>> call, Response<CommonResponse<String>> response) {
                        if (response.isSuccessful()) {
                            pDialog.dismiss();
                            if (response.body().getResultCode().equalsIgnoreCase("F")){
                                msgDialog.showErrDialog("Fail creating payment reference for PELCO3 with ref # of " + AccountNumber + ". " + response.body().getResultMessage());
                            } else {
                                pDialog.dismiss();
                                getPaymentRef(biller, AccountNumber, paymentRefUUID);
                            }
                        } else {
                            pDialog.dismiss();
                            msgDialog.showErrDialog("Error creating payment reference.");
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<String>> call, Throwable t) {
                        pDialog.dismiss();
                        msgDialog.showErrDialog("Error creating payment reference.");
                    }
                });

    }



    /**
     * Same shape as createPELCO3PaymentRef against a different endpoint, except that a refusal
     * shows a fixed message without the server text.
     */
    public void createNUVELCOPaymentRef(String biller, String AccountNumber) {
        String paymentRefUUID = UUID.randomUUID().toString();
        pDialog = ProgressDialog.show(mContext, "Proccessing", "Creating Payment Reference, please wait...");

        observables
                .createNUVELCOPaymentRefNew(biller, AccountNumber, paymentRefUUID)
                .enqueue(new Callback<CommonResponse<String>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<String>> call, Response<CommonResponse<String>> response) {
                        if (response.isSuccessful()) {
                            pDialog.dismiss();
                            if (response.body().getResultCode().equalsIgnoreCase("F")){
                                msgDialog.showErrDialog("Fail creating payment reference for NUVELCO.");
                            } else {
                                getPaymentRef(biller, AccountNumber, paymentRefUUID);
                            }
                        } else {
                            pDialog.dismiss();
                            msgDialog.showErrDialog("Error creating payment reference.");
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<String>> call, Throwable t) {
                        pDialog.dismiss();
                        msgDialog.showErrDialog("Error creating payment reference.");
                    }
                });

    }


    /**
     * Fetches the created reference by UUID and biller; one biller code is answered by
     * getBoheco2Details instead. An empty reply shows a not-found message stamped with the current
     * time formatted by FormatUtil.dateFormatNew. A first element with code "-1" shows that
     * element's message, a single element goes to checkBillValidUntil, and several elements open a
     * chooser.
     */
    public void getPaymentRef(String biller, String acctNo, String uuid) {

        if (biller.equals("BOHECO2")){
            getBoheco2Details(biller, acctNo);
        } else {
            observables.getPaymentRef(uuid, biller).subscribe(new Observer<List<PaymentReference>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<PaymentReference> paymentReferences) {
                    try {
                        formatUtil = new FormatUtil();
                        Calendar calendar = Calendar.getInstance();
                        String yesterday = String.valueOf(formatUtil.dateFormatNew(calendar.getTime()));
                        if (paymentReferences.size() == CommonResponseUtil.ZERO_RESULT){
                            pDialog.dismiss();
                            msgDialog.showErrDialog(biller + " Reference\n" + acctNo + " not Found as of " + yesterday + ". It's either your bill is new or your account has " +
                                    "arrears. Please check with " + biller + " and retry within 24 HRS." );
                        }
                        else {
                            pDialog.dismiss();
                            if (paymentReferences.get(0).getCode().equals("-1")) {
                                pDialog.dismiss();
                                msgDialog.showErrDialog(paymentReferences.get(0).getMessage());
                            } else  if (paymentReferences.size() <= 1) {
                                checkBillValidUntil(paymentReferences.get(0), acctNo);
                            } else {
                                msgDialog.showMultiRef(paymentReferences, new TaskCallBackString() {
                                    @Override
                                    public void onTaskComplete(String value) {
                                        msgDialog.hide();
                                        Log.d("GetReference2", "Here 994");
                                        // The chooser returns the picked row's index as a string,
                                        // which is parsed back to an int to select the reference
                                        // passed to afterAcctno.
                                        afterAcctno(paymentReferences.get(Integer.parseInt(value)), acctNo);
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                        // Any exception thrown while handling the list dismisses the progress
                        // dialog and shows a generic read error.
                        pDialog.dismiss();
                        msgDialog.showErrDialog("Error reading payment reference.");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("TAG", "Error: " + e.getMessage());
                    pDialog.dismiss();
                    if (e instanceof HttpException) {
                        ResponseBody body = ((HttpException) e).response().errorBody();
                        Gson gson = new Gson();
                        TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                        try {
                            ResponseTran errorParser = adapter.fromJson(body.string());
                            Log.e("TAG", "Error:" + errorParser.getMessage());
                            msgDialog.showErrDialog(errorParser.getMessage());
                        } catch (IOException error) {
                            // handle failure at error parse
                            error.printStackTrace();
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }


    }

    /**
     * Variant used after createPaymentRef(PaymentReference). Its branching matches the
     * three-argument version, but the due date, account name and amount from the create reply are
     * passed on to checkBillValidUntil or afterAcctno for display.
     */
    public void getPaymentRef(String biller, String acctNo, String uuid, String dueDate, String accountName, String amount) {
        if (biller.equals("BOHECO2")){
            getBoheco2Details(biller, acctNo);
        } else {
            observables.getPaymentRef(uuid, biller).subscribe(new Observer<List<PaymentReference>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<PaymentReference> paymentReferences) {
                    try {
                        formatUtil = new FormatUtil();
                        Calendar calendar = Calendar.getInstance();
                        String yesterday = String.valueOf(formatUtil.dateFormatNew(calendar.getTime()));
                        if (paymentReferences.size() == CommonResponseUtil.ZERO_RESULT){
                            pDialog.dismiss();
                            msgDialog.showErrDialog(biller + " Reference\n" + acctNo + " not Found as of " + yesterday + ". It's either your bill is new or your account has " +
                                    "arrears. Please check with " + biller + " and retry within 24 HRS." );
                        }
                        else {
                            pDialog.dismiss();
                            if (paymentReferences.get(0).getCode().equals("-1")) {
                                System.out.println("Get payment ref 905");
                                pDialog.dismiss();
                                msgDialog.showErrDialog(paymentReferences.get(0).getMessage());
                            } else if (paymentReferences.size() <= 1) {
                                System.out.println("Get payment ref 909");
                                checkBillValidUntil(paymentReferences.get(0), acctNo, dueDate, accountName, amount);
                            } else {
                                System.out.println("Get payment ref 913");
                                msgDialog.showMultiRef(paymentReferences, new TaskCallBackString() {
                                    @Override
                                    public void onTaskComplete(String value) {
                                        msgDialog.hide();
                                        Log.d("GetReference2", "Here 1080");
                                        afterAcctno(paymentReferences.get(Integer.parseInt(value)), acctNo, dueDate, amount, accountName);
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("TAG", "Error: " + e.getMessage());
                    pDialog.dismiss();
                    if (e instanceof HttpException) {
                        ResponseBody body = ((HttpException) e).response().errorBody();
                        Gson gson = new Gson();
                        TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                        try {
                            ResponseTran errorParser = adapter.fromJson(body.string());
                            Log.e("TAG", "Error:" + errorParser.getMessage());
                            msgDialog.showErrDialog(errorParser.getMessage());
                        } catch (IOException error) {
                            // handle failure at error parse
                            error.printStackTrace();
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    /**
     * Fetches bill details for one biller from a dedicated endpoint, using the payment-center UUID
     * saved in preferences. Result code "F" or an error shows a not-found message. Otherwise the
     * details are saved and shown, and confirmation calls nextProcess with a null reference, which
     * opens TransactionDetailsForBarcodeFragment in this screen.
     */
    private void getBoheco2Details(String billercode, String acctNo){
        String uuidPC =  pref.getString("uuidPC","NO VALUE");
        observables.bohecoIIBillDetails(uuidPC, acctNo).subscribe(new Observer<CommonResponse<BohecoIIResponseDTO>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<BohecoIIResponseDTO> value) {
                String result = value.getResultCode();
                Log.d("Result", result);
                if (result.equals("F")) {
                    formatUtil = new FormatUtil();
                    Calendar calendar = Calendar.getInstance();
                    String yesterday = String.valueOf(formatUtil.dateFormatNew(calendar.getTime()));
                    msgDialog.showErrDialog(billercode + " Reference " + acctNo + " not found as of " + yesterday);
                } else {
                    // This local shadows the acctNo parameter, so the account number reported by
                    // the server, not the typed one, is saved and shown.
                    String acctNo = value.getResultInfo().getAccountNumber();
                    String dueDate = value.getResultInfo().getDueDate();
                    String billMonth = value.getResultInfo().getServicePeriodEnd();
                    String amount = String.valueOf(value.getResultInfo().getNetAmount());
                    String acctName  = value.getResultInfo().getConsumerName();

                    // Names longer than 30 characters are cut to their first 30 before saving; the
                    // dialog below still receives the full name.
                    if (acctName.length() > 30){
                        String mAcctName  = acctName.substring(0,30);
                        editor.putString("acctName", mAcctName);
                    } else {
                        editor.putString("acctName", acctName);
                    }

                    editor.putString("acctNo",acctNo);
                    editor.putString("amount", amount);
                    editor.putString("billMonth", billMonth);
                    editor.putString("dueDate", dueDate);
                    editor.apply();
                    editor.commit();

                    // The zero constant is turned into a double for the arrears argument; the
                    // reconnection fee is 0.00 and the bill number is "N/A".
                    msgDialog.showAccountDetails(isPartialPaymentAllowed, billercode, acctNo,Double.parseDouble(String.valueOf(CommonResponseUtil.ZERO_RESULT)), 0.00, "N/A", billMonth, acctName, amount, CommonResponseUtil.ZERO_RESULT.toString(), dueDate, new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            msgDialog.hide();
                            nextProcess(acctNo, null);
                        }
                    });
                }

            }

            @Override
            public void onError(Throwable e) {
                formatUtil = new FormatUtil();
                Calendar calendar = Calendar.getInstance();
                String yesterday = String.valueOf(formatUtil.dateFormatNew(calendar.getTime()));
                msgDialog.showErrDialog(billercode + " Reference " + acctNo + " not found as of " + yesterday);
            }

            @Override
            public void onComplete() {
                pDialog.dismiss();
            }
        });
    }

    /**
     * Final step for a fetched reference. It saves the reference id, trims the account name, and
     * branches on the second amount. A positive amount2 goes to ifAmount2 for an amount choice;
     * otherwise the details are saved, a blank name is asked for, the details dialog is shown, and
     * confirmation leads to nextProcess.
     */
    private void afterAcctno(PaymentReference pr, String acctNo) {

        editor.putLong("idReference", pr.getId());
        editor.commit();
        // Keeps the first 30 characters; for example a 42-character name keeps characters 0 to 29.
        if(pr.getAccountName().length() > 30 ){
            pr.setAccountName(pr.getAccountName().substring(0,30));
        }
        Double dAmount2 = Double.parseDouble(pr.getAmount2());
        if (dAmount2 > 0) {
            ifAmount2(pr);
        } else {
            // Fetches the contact number in the background. The result is written to preferences
            // when it arrives, and the dialogs below do not wait for it.
            getContactNum(String.valueOf(BuildConfig.VERSION_CODE), pr.getBillerCode(), acctNo);

            String sBillMonth = pr.getBillMonth();
            String sAcctNo = pr.getReferenceNo();
            String sAcctName = pr.getAccountName();
            String billNo = pr.getBillNumber();
            Double sArrears = pr.getArrears();
            Double reconnectionFee = Double.valueOf(pr.getReconnectionFee());
            // Falls back to "N/A" when the bill month is null or empty.
            String billMonth = pr.getBillMonth() != null && !pr.getBillMonth().isEmpty() && !pr.getBillMonth().equals("") ? pr.getBillMonth() : "N/A";

            System.out.println("det: " + sBillMonth + sAcctNo + sAcctName);

            editor.putString("billMonth", sBillMonth);
            editor.putString("acctNo", sAcctNo);
            editor.putString("acctName", sAcctName);
            editor.putString("billNo", billNo);
            editor.apply();
            editor.commit();

            // A blank name (empty or only spaces) is first asked from the user and written into
            // the reference before the details dialog opens.
            if (checkAccountName(pr.getAccountName())) {
                msgDialog.showInputAccountName(new TaskCallBackString() {
                    @Override
                    public void onTaskComplete(String acctName) {
                        msgDialog.hide();
                        pr.setAccountName(acctName);
                        msgDialog.showAccountDetails(isPartialPaymentAllowed, pr.getBillerCode(), pr.getReferenceNo(), sArrears, reconnectionFee, billNo, billMonth, pr.getAccountName(), pr.getAmount(), pr.getSurcharge(), pr.getDueDate(), new TaskCallBack() {

                            @Override
                            public void onTaskComplete(boolean value) {
                                Log.d("ShowAccountDetails", "afterAcctNo");
                                msgDialog.hide();
                                // With partial payment not allowed the bill amount stays.
                                // Otherwise it is replaced by the partialAmount preference, which
                                // defaults to the zero constant as a string when absent.
                                if (isPartialPaymentAllowed.equals("N")) {
                                    nextProcess(pr.getReferenceNo(), pr);
                                } else {
                                    String paidAmount = pref.getString("partialAmount", CommonResponseUtil.ZERO_RESULT.toString());
                                    pr.setAmount(paidAmount);
                                    nextProcess(pr.getReferenceNo(), pr);
                                }
                            }
                        });
                    }
                });

            } else {
                msgDialog.showAccountDetails(isPartialPaymentAllowed, pr.getBillerCode(), pr.getReferenceNo(), sArrears, reconnectionFee, billNo, billMonth, pr.getAccountName(), pr.getAmount(), pr.getSurcharge(), pr.getDueDate(), new TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean value) {
                        Log.d("ShowAccountDetails", "afterAcctNo2");
                        // One biller code gets a second check: a SecondSequence validator is built
                        // from the reference number and the amount. A non-numeric amount or any
                        // exception from the validator is reported as an invalid reference.
                        if (pr.getBillerCode().equals("OMECO")){
                            try {
                                SecondSequence secondSequence = new SecondSequence(pr.getReferenceNo(), Double.valueOf(pr.getAmount()));
                                validateOMECO(secondSequence, pr);
                            } catch (Exception ex) {
                                msgDialog.showErrDialog("Invalid reference number");
                            }
                        }
                        else {
                            msgDialog.hide();
                            if (isPartialPaymentAllowed.equals("N")) {
                                nextProcess(pr.getReferenceNo(), pr);
                            } else {
                                String paidAmount = pref.getString("partialAmount", CommonResponseUtil.ZERO_RESULT.toString());
                                pr.setAmount(paidAmount);
                                nextProcess(pr.getReferenceNo(), pr);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Checks both check digits, then whether the bill is still payable on the current date held by
     * DateSharedPref. On success it applies the same partial-payment rule as afterAcctno and calls
     * nextProcess. Every branch assigns one of the OMECOUtils codes to the returned value.
     */
    private int validateOMECO(OmecoValidator omecoValidator, final PaymentReference pr) throws Exception {
        int validationCode = -1;
        if (!omecoValidator.isFirstCheckDigitValid() || !omecoValidator.isSecondCheckDigitValid()) {
            // Invalid account number
            validationCode = OMECOUtils.SECOND_SEQUENCE_ERROR;
            msgDialog.showErrDialog("Invalid account number or amount");
        } else {
            msgDialog.hide();

            // The current date comes from DateSharedPref, not from the device clock, and is passed
            // as a string to isDueDateValid.
            String currentDate = DateSharedPref.getInstance(mContext).getCurrentDate();
            boolean isPaymentOnTime = omecoValidator.isDueDateValid(currentDate);
            if (!isPaymentOnTime) {
                // Invalid Due Date
                validationCode = OMECOUtils.INVALID_DUE_DATE;
                String date = omecoValidator.getDueDate();
                // The validator's due date is converted from the "MM/dd/yy" pattern to the "MMMM
                // d, yyyy" pattern, which spells out the month, for the message.
                String sortedDate = DateFormatter.formatDate(date, "MM/dd/yy", "MMMM d, yyyy");
                msgDialog.showErrDialog("Your bill was due last " + sortedDate);
            } else {
                validationCode = OMECOUtils.VALID;
                if (isPartialPaymentAllowed.equals("N")) {
                    nextProcess(pr.getReferenceNo(), pr);
                } else {
                    String paidAmount = pref.getString("partialAmount", CommonResponseUtil.ZERO_RESULT.toString());
                    pr.setAmount(paidAmount);
                    nextProcess(pr.getReferenceNo(), pr);
                }
            }
        }

        return validationCode;
    }

    /**
     * Variant used on the create-reply path. It follows the same steps as the two-argument
     * version, but it shows the passed account name, amount and due date instead of the fetched
     * reference's values and has no extra per-biller check.
     */
    private void afterAcctno(PaymentReference pr, String acctNo, String dueDate, String amount, String acctName) {
        editor.putLong("idReference", pr.getId());
        editor.commit();
        if(pr.getAccountName().length() > 30 ){
            pr.setAccountName(pr.getAccountName().substring(0,30));
        }
        Double dAmount2 = Double.parseDouble(pr.getAmount2());
        if (dAmount2 > 0) {
            ifAmount2(pr);
        } else {
            getContactNum(String.valueOf(BuildConfig.VERSION_CODE), pr.getBillerCode(), acctNo);

            String sBillMonth = pr.getBillMonth();
            String sAcctNo = pr.getReferenceNo();
            String sAcctName = pr.getAccountName();
            String billNo = pr.getBillNumber();
            Double sArrears = pr.getArrears();
            Double reconnectionFee = Double.valueOf(pr.getReconnectionFee());
            String billMonth = pr.getBillMonth() != null && !pr.getBillMonth().isEmpty() && !pr.getBillMonth().equals("") ? pr.getBillMonth() : "N/A";

            editor.putString("billMonth", sBillMonth);
            editor.putString("acctNo", sAcctNo);
            editor.putString("acctName", sAcctName);
            editor.putString("billNo", billNo);
            editor.apply();
            editor.commit();

            if (checkAccountName(pr.getAccountName())) {
                msgDialog.showInputAccountName(new TaskCallBackString() {
                    @Override
                    public void onTaskComplete(String inputAcctName) {
                        msgDialog.hide();
                        pr.setAccountName(inputAcctName);
                        // The typed name goes into the reference passed to nextProcess, while the
                        // dialog displays the acctName parameter.
                        msgDialog.showAccountDetails(isPartialPaymentAllowed, pr.getBillerCode(), pr.getReferenceNo(), sArrears, reconnectionFee, billNo, billMonth, acctName, amount, pr.getSurcharge(), dueDate, new TaskCallBack() {

                            @Override
                            public void onTaskComplete(boolean value) {
                                Log.d("ShowAccountDetails", "afterAcctNo3");
                                msgDialog.hide();
                                if (isPartialPaymentAllowed.equals("N")) {
                                    nextProcess(pr.getReferenceNo(), pr);
                                } else {
                                    String paidAmount = pref.getString("partialAmount", CommonResponseUtil.ZERO_RESULT.toString());
                                    pr.setAmount(paidAmount);
                                    nextProcess(pr.getReferenceNo(), pr);
                                }
                            }
                        });
                    }
                });

            } else {
                msgDialog.showAccountDetails(isPartialPaymentAllowed, pr.getBillerCode(), pr.getReferenceNo(), sArrears, reconnectionFee, billNo, billMonth, acctName, amount, pr.getSurcharge(), dueDate, new TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean value) {
                        Log.d("ShowAccountDetails", "afterAcctNo4");
                        msgDialog.hide();
                        if (isPartialPaymentAllowed.equals("N")) {
                            nextProcess(pr.getReferenceNo(), pr);
                        } else {
                            String paidAmount = pref.getString("partialAmount", CommonResponseUtil.ZERO_RESULT.toString());
                            pr.setAmount(paidAmount);
                            nextProcess(pr.getReferenceNo(), pr);
                        }
                    }
                });
            }
        }
    }

    /**
     * True when the name is empty after trimming, for example "" or "   "; a name such as "A"
     * gives false.
     */
    public Boolean checkAccountName(String accountName) {
        if (accountName.trim().isEmpty()) {
            // Name has no character inside here
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the server whether the bill is still valid, keyed by the reference UUID. Only a
     * successful response with result info "VALID" (any case) continues: a positive surcharge
     * first shows an overdue confirmation, otherwise afterAcctno runs at once. Any other result
     * info shows the bill's expiry date.
     */
    public void checkBillValidUntil(PaymentReference pr, String acctNo) {
        observables.checkReferenceBillValidUntil(pr.getUuid()).enqueue(new Callback<CommonResponse<String>>() {
            @Override
            public void onResponse(Call<CommonResponse<String>> call, Response<CommonResponse<String>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResultInfo().equalsIgnoreCase("VALID")) {
                        // The surcharge is a numeric string; for example "25.00" parses to 25.0,
                        // which exceeds the zero constant and triggers the overdue prompt.
                        double surcharge = Double.parseDouble(pr.getSurcharge());
                        if (surcharge > Double.valueOf(CommonResponseUtil.ZERO_RESULT)) {

                            // Show prompt for confirmation
                            String dueDate = pr.getDueDate();
                            double billAmount = Double.valueOf(pr.getAmount());
                            msgDialog.showOverdueDialog("Your bill with " + pr.getBillerCode() + " has been over due last " + dueDate
                                    + ". However you will be allowed to pay your bill of PHP " + billAmount
                                    + " together with the surcharge of PHP " + surcharge
                                    + ". If in case there is a new bill, your payments will be subjected to adjustments. Do you want to proceed?", new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean value) {
                                    msgDialog.hide();
                                    Log.d("GetReference2", "Here 1481");
                                    afterAcctno(pr, acctNo);
                                }
                            });

                        } else {
                            Log.d("GetReference2", String.valueOf(pr.getReconnectionFee()));
                            afterAcctno(pr, acctNo);
                        }

                    } else {
                        msgDialog.showErrDialog("Your bill is already expired on\n" + pr.getBillValidUntil());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<String>> call, Throwable t) {
                Log.e("TAG", "Error: " + t.getMessage());
                // A generic message is shown for every failure, and for an HttpException a second
                // dialog then shows the parsed server message.
                msgDialog.showErrDialog("Error checking bill validity.");
                if (t instanceof HttpException) {
                    okhttp3.ResponseBody body = ((HttpException) t).response().errorBody();
                    Gson gson = new Gson();
                    TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(body.string());
                        Log.e("TAG", "Error:" + errorParser.getMessage());
                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException error) {
                        // handle failure at error parse
                        error.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Variant that carries the create-reply values. On the overdue path the fetched reference's
     * due date replaces the passed one; otherwise the passed due date is kept.
     */
    public void checkBillValidUntil(PaymentReference pr, String acctNo, String dueDate, String acctName, String amount) {
        observables.checkReferenceBillValidUntil(pr.getUuid()).enqueue(new Callback<CommonResponse<String>>() {
            @Override
            public void onResponse(Call<CommonResponse<String>> call, Response<CommonResponse<String>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResultInfo().equalsIgnoreCase("VALID")) {
                        double surcharge = Double.parseDouble(pr.getSurcharge());
                        if (surcharge > Double.valueOf(CommonResponseUtil.ZERO_RESULT)) {
                            System.out.println("checkBillValidUnti 1321");
                            // Show prompt for confirmation
                            String prDueDate = pr.getDueDate();
                            double billAmount = Double.valueOf(pr.getAmount());
                            msgDialog.showOverdueDialog("Your bill with " + pr.getBillerCode() + " has been over due last " + prDueDate
                                    + ". However you will be allowed to pay your bill of PHP " + billAmount
                                    + " together with the surcharge of PHP " + surcharge
                                    + ". If in case there is a new bill, your payments will be subjected to adjustments. Do you want to proceed?", new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean value) {
                                    msgDialog.hide();
                                    Log.d("GetReference2", "Here 1540");
                                    afterAcctno(pr, acctNo, prDueDate, amount, acctName);
                                }
                            });

                        } else {
                            Log.d("GetReference2", "Here 1546");
                            afterAcctno(pr, acctNo, dueDate, amount, acctName);
                        }

                    } else {
                        msgDialog.showErrDialog("Your bill is already expired on\n" + pr.getBillValidUntil());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<String>> call, Throwable t) {
                Log.e("TAG", "Error: " + t.getMessage());
                if (t instanceof HttpException) {
                    okhttp3.ResponseBody body = ((HttpException) t).response().errorBody();
                    Gson gson = new Gson();
                    TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(body.string());
                        Log.e("TAG", "Error:" + errorParser.getMessage());
                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException error) {
                        // handle failure at error parse
                        error.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Opens the transaction-details step. For two biller codes with a non-null reference,
     * MainActivity is started with the bill fields as extras and told which fragment to show.
     * Every other case, including a null reference, replaces the frame here with
     * TransactionDetailsForBarcodeFragment and passes arg as "resultFromBarcode".
     */
    public void nextProcess(String arg, PaymentReference pr) {

        // The null check comes first because getBoheco2Details passes a null reference.
        if (pr != null && (pr.getBillerCode().equals("ORMECO") || pr.getBillerCode().equals("OMECO"))) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("referenceNumber", arg);
            intent.putExtra("showFragment", "TransactionDetailsForBarcodeFragment");
            intent.putExtra("arrears", pr.getArrears());
            intent.putExtra("billNo", pr.getBillNo());
            intent.putExtra("accountName", pr.getAccountName());
            intent.putExtra("amount", pr.getAmount());
            intent.putExtra("surcharge", pr.getSurcharge());
            intent.putExtra("billMonth", pr.getBillMonth());
            intent.putExtra("dueDate", pr.getDueDate());
            mContext.startActivity(intent);
        } else {
            ft = fm.beginTransaction();
            TransactionDetailsForBarcodeFragment mInitiateFragment = new TransactionDetailsForBarcodeFragment();
            Bundle data = new Bundle();
            data.putString("resultFromBarcode", arg);
            mInitiateFragment.setArguments(data);
            // The reference is handed over by direct assignment to the fragment's public field,
            // not through the Bundle.
            mInitiateFragment.payReference = pr;
            ft.replace(R.id.frame, mInitiateFragment)
                    .addToBackStack(null);
            ft.commit();
        }
    }


    /**
     * Used when a reference has a second amount. The biller's amountLabels from jsonBiller label
     * the choice dialog, and the picked amount string is shown in the details dialog and written
     * into the reference before nextProcess.
     */
    private void ifAmount2(PaymentReference pr) {
        try {
            JSONObject jBiller = new JSONObject(jsonBiller.getJSONObject(pr.getBillerCode()).toString());
            final String AmountsLabel = jBiller.getString("amountLabels");


            msgDialog.showifAmount2(pr, AmountsLabel, new TaskCallBackString() {
                @Override
                public void onTaskComplete(String sAmount) {
                    msgDialog.hide();

                    getContactNum(String.valueOf(BuildConfig.VERSION_CODE), pr.getBillerCode(), pr.getReferenceNo());
                    String sBillMonth = pr.getBillMonth();
                    // Unlike afterAcctno, the stored bill month here is a display label: a
                    // newline, " Bill Month (", the month and ")" when present, otherwise "N/A".
                    String sBillLabelMonth = sBillMonth != null && !sBillMonth.isEmpty() && !sBillMonth.equals("") ? "\n Bill Month (" + sBillMonth + ")" : "N/A";
                    String sAcctNo = pr.getReferenceNo();
                    String sAcctName = pr.getAccountName();
                    Double sArrears = pr.getArrears();

                    System.out.println("det: " + sBillLabelMonth + sAcctNo + sAcctName);

                    editor.putString("billMonth", sBillLabelMonth);
                    editor.putString("acctNo", sAcctNo);
                    editor.putString("acctName", sAcctName);
                    editor.apply();
                    editor.commit();

                    msgDialog.showAccountDetails(isPartialPaymentAllowed, pr.getBillerCode(), pr.getReferenceNo(), sArrears, Double.valueOf(pr.getReconnectionFee()), pr.getBillNumber(), sBillLabelMonth, pr.getAccountName(), sAmount, pr.getSurcharge(), pr.getDueDate(), new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            Log.d("ShowAccountDetails", "ifAmount2");
                            pr.setAmount(sAmount);
                            nextProcess(pr.getReferenceNo(), pr);
                            msgDialog.hide();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // A biller code missing from jsonBiller, or an entry without amountLabels, is only
            // logged.
            e.printStackTrace();
        }
    }

    //BILLERS WITHOUT REFERENCE FILE
    private void isWithNoRefFile(final String billerCode, final String label) {
        // Handles billers without a reference file. In manual mode it shows the optional graphic
        // hint and an account-number dialog whose input is checked by OtherBillerCheckDigit, and
        // accepted input goes to noRefFile. In scan mode it shows the scan prompt and starts the
        // host's scanner.
        try {
            JSONObject jBiller = new JSONObject(jsonBiller.getJSONObject(billerCode).toString());
            // Manual mode also applies when a reference number was set through
            // setReferenceNumberInstance.
            if (payInterface.equals("MANUAL") || payType.equals("MANUAL") || referenceNumberInstance != null) {
                final Integer length = jBiller.getInt("referenceLength");

                if (jBiller.getString("isWithGraphicHint").equals("Y")) {
                    msgDialog.showGraphicHint(billerCode, payInterface, new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            msgDialog.hide();
                            // One biller code skips input and sends the paymentReference field to
                            // createPaymentRef, so preCheckBiller(PaymentReference) must have
                            // stored it first.
                            if (billerCode.equals("ORMECO")) {
                                createPaymentRef(paymentReference);
                            }else {
                                msgDialog.showInputAcctNoDlg2(isPartialPaymentAllowed, length, billerCode, label, new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        try {

                                            miAcctNo = msgDialog.edtReAcctNo.getText().toString();
                                            // checkDigit returns "OK" or "OTHER_BILLER" for
                                            // accepted input and a message otherwise; its checked
                                            // ParseException is only logged.
                                            String result = check.checkDigit(miAcctNo, billerCode);

                                            if (result.equals("OTHER_BILLER") || result.equals("OK")) {
                                                editor.putString("billerCodeChosen", billerCode);
                                                editor.commit();
                                                msgDialog.hide();
                                                noRefFile(miAcctNo, billerCode);
                                            } else {
                                                msgDialog.hide();
                                                // Under the barcode interface, rejected input offers
                                                // a switch to manual: both payInterface and payType
                                                // become MANUAL and preCheckBiller restarts the
                                                // chain, which comes back here in manual mode. Under
                                                // other interfaces the checker's message is shown as
                                                // a warning.
                                                if (payInterface.equals("BARCODE")) {
                                                    msgDialog.showBarcodeErrorScan("Error reading barcode, Do you want to proceed to manual?", new TaskCallBack() {
                                                        @Override
                                                        public void onTaskComplete(boolean value) {
                                                            msgDialog.hide();
                                                            payInterface = "MANUAL";
                                                            payType = "MANUAL";
                                                            preCheckBiller(billerCode);
                                                        }
                                                    });
                                                } else {
                                                    msgDialog.showWarningDialog(result);
                                                }
                                            }

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Same validation and fallback as above, without the hint dialog in front.
                    msgDialog.showInputAcctNoDlg2(isPartialPaymentAllowed, length, billerCode, label, new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            try {
                                miAcctNo = msgDialog.edtReAcctNo.getText().toString();
                                String result = check.checkDigit(miAcctNo, billerCode);

                                if (result.equals("OTHER_BILLER") || result.equals("OK")) {
                                    editor.putString("billerCodeChosen", billerCode);
                                    editor.commit();
                                    msgDialog.hide();
                                    noRefFile(miAcctNo, billerCode);
                                } else {
                                    msgDialog.hide();
                                    if (payInterface.equals("BARCODE")) {

                                        msgDialog.showBarcodeErrorScan("Error reading barcode, Do you want to proceed to manual?", new TaskCallBack() {
                                            @Override
                                            public void onTaskComplete(boolean value) {
                                                msgDialog.hide();
                                                payInterface = "MANUAL";
                                                payType = "MANUAL";
                                                preCheckBiller(billerCode);
                                            }
                                        });
                                    } else {
                                        msgDialog.showWarningDialog(result);
                                    }
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                if (jBiller.getString("isWithGraphicHint").equals("Y")) {
                    msgDialog.showScanDialog(billerCode, payInterface, new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            msgDialog.hide();
                            msgDialog.showGraphicHint(billerCode, payInterface, new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean value) {
                                    msgDialog.hide();
                                    scan(billerCode);
                                }
                            });
                        }
                    });
                } else {
                    msgDialog.showScanDialog(billerCode, payInterface, new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            msgDialog.hide();
                            scan(billerCode);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant carrying an explicit PaymentReference. It does not consider referenceNumberInstance,
     * and for the special biller code it creates the passed reference instead of the field.
     */
    private void isWithNoRefFile(final String billerCode, final String label, PaymentReference paymentRef) {
        try {
            JSONObject jBiller = new JSONObject(jsonBiller.getJSONObject(billerCode).toString());
            if (payInterface.equals("MANUAL") || payType.equals("MANUAL")) {
                final Integer length = jBiller.getInt("referenceLength");

                if (jBiller.getString("isWithGraphicHint").equals("Y")) {
                    System.out.println("1403");
                    msgDialog.showGraphicHint(billerCode, payInterface, new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            msgDialog.hide();
                            if (billerCode.equals("ORMECO")) {
                                System.out.println("isWithNoRefFile 1623");
                                createPaymentRef(paymentRef);
                            } else {
                                msgDialog.showInputAcctNoDlg2(isPartialPaymentAllowed, length, billerCode, label, new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        try {

                                            System.out.println("1413");

                                            miAcctNo = msgDialog.edtReAcctNo.getText().toString();
                                            String result = check.checkDigit(miAcctNo, billerCode);

                                            if (result.equals("OTHER_BILLER") || result.equals("OK")) {
                                                System.out.println("billerCodeChosen:" + billerCode);
                                                editor.putString("billerCodeChosen", billerCode);
                                                editor.commit();
                                                msgDialog.hide();
                                                noRefFile(miAcctNo, billerCode);
                                            } else {
                                                msgDialog.hide();
                                                if (payInterface.equals("BARCODE")) {
                                                    msgDialog.showBarcodeErrorScan("Error reading barcode, Do you want to proceed to manual?", new TaskCallBack() {
                                                        @Override
                                                        public void onTaskComplete(boolean value) {
                                                            msgDialog.hide();
                                                            payInterface = "MANUAL";
                                                            payType = "MANUAL";
                                                            preCheckBiller(billerCode);
                                                        }
                                                    });
                                                } else {
                                                    System.out.println("1447");
                                                    msgDialog.showWarningDialog(result);
                                                }
                                            }

                                        } catch (ParseException e) {
                                            System.out.println("1453");
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    msgDialog.showInputAcctNoDlg2(isPartialPaymentAllowed, length, billerCode, label, new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            try {
                                miAcctNo = msgDialog.edtReAcctNo.getText().toString();
                                String result = check.checkDigit(miAcctNo, billerCode);

                                if (result.equals("OTHER_BILLER") || result.equals("OK")) {
                                    System.out.println("billerCodeChosen:" + billerCode);
                                    editor.putString("billerCodeChosen", billerCode);
                                    editor.commit();
                                    msgDialog.hide();
                                    noRefFile(miAcctNo, billerCode);
                                } else {
                                    msgDialog.hide();
                                    if (payInterface.equals("BARCODE")) {
                                        msgDialog.showBarcodeErrorScan("Error reading barcode, Do you want to proceed to manual?", new TaskCallBack() {
                                            @Override
                                            public void onTaskComplete(boolean value) {
                                                msgDialog.hide();
                                                payInterface = "MANUAL";
                                                payType = "MANUAL";
                                                preCheckBiller(billerCode);
                                            }
                                        });
                                    } else {
                                        msgDialog.showWarningDialog(result);
                                    }
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                if (jBiller.getString("isWithGraphicHint").equals("Y")) {
                    msgDialog.showScanDialog(billerCode, payInterface, new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            msgDialog.hide();
                            msgDialog.showGraphicHint(billerCode, payInterface, new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean value) {
                                    msgDialog.hide();
                                    scan(billerCode);
                                }
                            });
                        }
                    });
                } else {
                    msgDialog.showScanDialog(billerCode, payInterface, new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            msgDialog.hide();
                            scan(billerCode);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the remaining details for a biller without a reference file. showInputInfo receives
     * billerClass, which is non-null only after a class was confirmed in checkBillerClass. On
     * "TRUE" the name is read and an amount dialog opens; any other answer just hides the dialog.
     */
    public void noRefFile(String inputAcctNo, final String billerCode) {
        final String acctNo = inputAcctNo;
        msgDialog.showInputInfo(billerClass, payInterface, billerCode, acctNo, new TaskCallBackString() {
            @Override
            public void onTaskComplete(String value) {
                if (value.equals("TRUE")) {
                    final String miAcctName = msgDialog.etName.getText().toString();
                    msgDialog.hide();
                    chooseAmountDialog.showInputAmount(billerCode, new TaskCallBackString() {
                        @Override
                        public void onTaskComplete(String value) {
                            chooseAmountDialog.dismiss();
                            String stringAmount = value;

                            // checkAmount sees the account number, the biller and the raw amount
                            // text. Anything other than "OK" is its warning message, and no
                            // reference is built.
                            String result = check.checkAmount(acctNo, billerCode, value);
                            if (result.equals("OK")) {
                                // The bill month is the current year and month in the "yyyyMM"
                                // pattern.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                                // billDueDate must be stored in a form the Date(String)
                                // constructor accepts. When none is stored, the current date is
                                // used.
                                String billDefaultCurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(pref.contains("billDueDate") ? new Date(pref.getString("billDueDate", "Null")) : new Date());
                                Calendar calDue = Calendar.getInstance();
                                // This local reference shadows the paymentReference field, which
                                // is left unchanged. It carries zero arrears and surcharge and
                                // goes straight to nextProcess without any server call.
                                PaymentReference paymentReference = new PaymentReference();
                                paymentReference.setBillerCode(billerCode);
                                paymentReference.setAmount(stringAmount);
                                paymentReference.setArrears(0.0);
                                paymentReference.setSurcharge(String.valueOf(0.0));
                                paymentReference.setReferenceNo(acctNo);
                                paymentReference.setAccountName(miAcctName);
                                paymentReference.setBillMonth(sdf.format(calDue.getTime()));
                                paymentReference.setDueDate(billDefaultCurrentDate);
                                nextProcess(acctNo, paymentReference);
                            } else {
                                msgDialog.showWarningDialog(result);
                            }
                        }

                    });

                } else {
                    msgDialog.hide();
                }
            }

        });
    }

    /**
     * Saves the chosen biller, then starts the scanner that matches the host and payInterface.
     * "HOME" and "PrePaidBHome" use their own fragments, and any other host uses
     * allBillerFragment. A payInterface other than QRCODE or BARCODE starts nothing.
     */
    private void scan(String billercode) {
        System.out.println("chosenBiller1: " + billercode);
        editor.putString("billerCodeChosen", billercode);
        editor.commit();

        if (strFragment.equals("HOME")) {
            if (payInterface.equals("QRCODE")) {
                postPaidBillsPaymentFragment.initiateScan();

            } else if (payInterface.equals("BARCODE")) {
                postPaidBillsPaymentFragment.initiateScanForBarCode();
            }
        } else if (strFragment.equals("PrePaidBHome")) {
            if (payInterface.equals("QRCODE")) {
                prePaidBillsPaymentFragment.initiateScan();
            } else if (payInterface.equals("BARCODE")) {
                prePaidBillsPaymentFragment.initiateScanForBarCode();
            }
        } else {
            if (payInterface.equals("QRCODE")) {
                allBillerFragment.initiateScanForQRCode();
            } else if (payInterface.equals("BARCODE")) {
                allBillerFragment.initiateScanForBarCode();
            }
        }
    }

    /**
     * Looks up the biller's contact number for this app version and reference, and stores it under
     * "contactNumber". A null or "NOT_FOUND" message stores an empty string, so later readers see
     * either a number or a blank.
     */
    public void getContactNum(String versionCode, String sBillerCode, String sRefNo) {
        observables.getContactNumber(versionCode, sBillerCode, sRefNo)
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran value) {
                        if (value.getMessage() != null && !value.getMessage().equals("NOT_FOUND")) {
                            editor.putString("contactNumber", value.getMessage()).commit();
                        } else {
                            editor.putString("contactNumber", "").commit();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The raw error text is shown first, and for an HttpException a second
                        // dialog follows with the parsed server message.
                        msgDialog.showErrDialog(e.getMessage());
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                            try {
                                ResponseTran errorParser = adapter.fromJson(body.string());
                                Log.e("TAG", "Error:" + errorParser.getMessage());
                                msgDialog.showErrDialog(errorParser.getMessage());
                            } catch (IOException error) {
                                // handle failure at error parse
                                error.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens TransactionDetailsFragment with the scan result as its "result" argument, adding it to
     * the back stack so Back returns here.
     */
    public void QRnextProcess(String result) {
        ft = fm.beginTransaction();
        TransactionDetailsFragment mInitiateFragment = new TransactionDetailsFragment();
        Bundle data = new Bundle();
        data.putString("result", result);
        mInitiateFragment.setArguments(data);
        ft.replace(R.id.frame, mInitiateFragment)
                .addToBackStack(null);
        ft.commit();
    }

    /**
     * A non-null value makes the two-argument isWithNoRefFile use manual entry; null restores the
     * choice based on payInterface and payType.
     */
    public void setReferenceNumberInstance(String referenceNumber) {
        this.referenceNumberInstance = referenceNumber;
    }

}
