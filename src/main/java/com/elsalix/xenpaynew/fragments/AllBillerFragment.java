/*
 * Lists the billers a payment-center user can pay, lets the user search and pick one, and turns a
 * scanned QR code or barcode into a payment reference. On creation it reads its arguments, shows
 * biller codes for the chosen type, and separately caches every biller's metadata as JSON in
 * shared preferences and in the jsonBiller map. Picking a biller asks the server for its pay
 * interface, then hands off to GetReference or to NoRefFilePaymentActivity. Scan results come back
 * through onActivityResult, which reads the stored biller code and the QR/barcode flag, pre-checks
 * the scanned account number, and branches on the cached metadata. The remaining private methods
 * implement digit-weighting checks for two specific biller codes.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elsalix.brineno.BuildConfig;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.NoRefFilePaymentActivity;
import com.elsalix.xenpaynew.adapter.AllBillerAdapter;
import com.elsalix.xenpaynew.adapter.AllBillerJrAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.Biller;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentReference;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.network.XenMerchApiServiceGenerator;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;
import com.elsalix.xenpaynew.other_biller.OrmecoReference;
import com.elsalix.xenpaynew.other_biller.OtherBillerCheckDigit;
import com.elsalix.xenpaynew.other_biller.omeco.FirstSequence;
import com.elsalix.xenpaynew.other_biller.omeco.OmecoValidator;
import com.elsalix.xenpaynew.util.ChooseAmountDialog;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.GetReference;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class AllBillerFragment extends Fragment {

    /**
     * Log tag built from the class name; the error handlers below log under the literal "TAG"
     * rather than this field.
     */
    private final String TAG = AllBillerFragment.class.getSimpleName();

    private View view;
    private Context mContext;
    /**
     * Observable wrapper over the service from ServiceGenerator; every biller-list, search, and
     * pay-interface call goes through it.
     */
    private MyObservables observables;

    /**
     * Shows the codes held in the biller field; rows are indexed the same way, so a click position
     * maps straight back into that list.
     */
    ListView billerList;
    private EditText etSearch;
    AllBillerAdapter billerAdapter;
    /**
     * Biller codes currently on screen, rebuilt as a new list on every successful list or search
     * response so the click handler always reads the latest result.
     */
    List<String> biller;
    OtherBillerCheckDigit otherBillerCheckDigit;

    private MyObservables XenMerchantObservables;
    private ChooseAmountDialog chooseAmountDialog;

    /**
     * sAcctName, sAcctNo, sBillMonth and payInterface; only payInterface is assigned here, from
     * the pay-interface response message.
     */
    private String sAcctName, sAcctNo, sBillMonth, payInterface;
    String billerCode, miAcctNo, miAcctName;
    private String sAmount = "0";
    String miAmount;
    private MsgDialog msgDialog;

    private String sbalance, totRemit, merchant;
    private String pcName;
    private String type;
    private long idType;
    private ProgressDialog pDialog;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private String pay;
    private String strFragment;
    private String refLabel;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Name of the private preferences file that holds the activation code, the cached biller
     * lists, the chosen biller code, and the merchant id used in the subtitle.
     */
    private final static String FIRSTFIVERECORDS = "FirstFiveRecords";
    /**
     * The GetReference in use for the current biller; onActivityResult calls methods on whatever
     * instance was last stored here.
     */
    GetReference getReference;

    /**
     * Field-level biller-type object; getAllBillers declares a local of the same name, so this
     * field stays empty unless other code fills it, and it is what the manual-entry fallback
     * passes to GetReference.
     */
    private JSONObject jsonBillerType = new JSONObject();
    /**
     * Maps each biller code to its metadata object (isWithRefFile, isRefonAPI, qrCodeEncoding and
     * so on); filled by getAllBillers and read by the scan handler.
     */
    private JSONObject jsonBiller = new JSONObject();
    /**
     * Same metadata objects as jsonBiller, keyed by the biller's numeric id as a string;
     * serialized into preferences under "jsonBillerList".
     */
    private JSONObject jsonIdBiller = new JSONObject();

    private String sBillerList;
    List<BillerJr> billerJrList;
    AllBillerJrAdapter billerJrAdapter;
    private MyObservables brinenoGetObservable;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu on every prepare removes any host-activity items while this screen is
        // shown.
        menu.clear();
    }

    /**
     * Builds the view, reads the fragment arguments, wires the search box and list clicks, and
     * starts two independent requests. The first shows the codes, and the second caches the full
     * biller metadata. getArguments() must be non-null, because idType, type, pay, strFragment and
     * refLabel are read from it without a check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_all_billers, container,
                false);

        mContext = getActivity();
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();

        otherBillerCheckDigit = new OtherBillerCheckDigit();

        chooseAmountDialog = new ChooseAmountDialog(mContext, msgDialog);
        setHasOptionsMenu(true);
        hideKeyboard(mContext);

        idType = getArguments().getLong("idType");
        type = getArguments().getString("type");
        pay = getArguments().getString("pay");
        strFragment = getArguments().getString("strFragment");
        refLabel = getArguments().getString("refLabel");
        setHasOptionsMenu(true);
        // initObjects must run before displayBillers and the listeners, because it creates the
        // observables and finds etSearch and billerList.
        initObjects();
        // An activation code missing from preferences is passed as an empty string here, while
        // getAllBillers defaults it to "0".
        displayBillers(idType, pref.getString("activationCode", ""));

        // Runs in parallel with displayBillers; jsonBiller stays empty until this response
        // arrives, and scan handling depends on it.
        getAllBillers();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text runs a server search on every keystroke; clearing the box
                // restores the unfiltered list for the same idType.
                if (s.length() != 0) {
                    getBillerByTypeAndName(idType, etSearch.getText().toString());
                } else {
                    displayBillers(idType, pref.getString("activationCode", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        billerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Takes the code from the list backing the adapter, so the position matches the
                // most recently displayed response.
                billerCode = biller.get(position);

                getPayInterface(billerCode);
            }
        });

        return view;
    }

    /**
     * Asks the server how the chosen biller is paid and routes accordingly. A null response
     * message counts as failure. When the fragment was opened from "MENU", the pay argument is
     * kept and the ORMECO or OMECO codes go to NoRefFilePaymentActivity. In every other case, the
     * returned message becomes the pay interface and GetReference runs with the "ALL_BILLERS"
     * mode.
     */
    public void getPayInterface(final String billercode) {
        // Local dialog that shadows the pDialog field; every response branch dismisses it before
        // showing anything else.
        final ProgressDialog pDialog = ProgressDialog.show(mContext, "Processing",
                "checking payment interface, Please wait...");
        observables.getPayInterface(billercode)
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran responseTran) {
                        if (responseTran.getMessage() == null) {
                            pDialog.dismiss();
                            msgDialog.showErrDialog("Error checking pay interface.", new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean responseok) {
                                    msgDialog.hide();
                                }
                            });
                        } else {
                            pDialog.dismiss();
                            if (strFragment.equals("MENU")) {
                                // Stored in the field even when the activity branch below is
                                // taken, so a later scan result reuses this instance.
                                getReference = new GetReference(mContext,
                                        null, jsonBiller, getFragmentManager(),
                                        pay, refLabel, false, getParentFragment(),
                                        strFragment, null, AllBillerFragment.this, null);
                                // These two codes skip preCheckBiller and pass the arguments on to
                                // NoRefFilePaymentActivity instead.
                                if (billercode.equals("ORMECO") || billercode.equals("OMECO")) {
                                    Intent intent = new Intent(mContext, NoRefFilePaymentActivity.class);
                                    intent.putExtra("billerCode", billercode);
                                    intent.putExtra("idType", idType);
                                    intent.putExtra("type", type);
                                    intent.putExtra("pay", pay);
                                    intent.putExtra("refLabel", refLabel);
                                    intent.putExtra("strFragment", strFragment);
                                    mContext.startActivity(intent);
                                } else
                                    getReference.preCheckBiller(billercode);
                            } else {
                                // Only in this branch does the server's message replace pay as the
                                // mode handed to GetReference.
                                payInterface = String.valueOf(responseTran.getMessage());
                                getReference = new GetReference(mContext,
                                        null, jsonBiller, getFragmentManager(),
                                        payInterface, refLabel, false, getParentFragment(),
                                        "ALL_BILLERS", null, AllBillerFragment.this, null);
                                getReference.preCheckBiller(billercode);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures show the same text as a null message, but
                        // without a callback to hide the dialog.
                        pDialog.dismiss();
                        msgDialog.showErrDialog("Error checking pay interface.");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Starts the ZXing scanner from this fragment, so the result is delivered to this fragment's
     * onActivityResult; the flag set afterwards tells that method to treat the content as a
     * barcode.
     */
    public void initiateScanForBarCode() {
        IntentIntegrator.forFragment(this)
                .setPrompt("Scan Bar Code")
                .initiateScan();
        // Set after initiateScan returns; the result only arrives later in onActivityResult, which
        // reads this flag.
        isQrCode = false;
    }

    public void initiateScanForQRCode() {
        IntentIntegrator.forFragment(this)
                .setPrompt("Scan QR Code")
                .initiateScan();
        isQrCode = true;
    }

    /**
     * Chooses between the QR and barcode branches in onActivityResult; it is assigned only by the
     * two initiateScan methods.
     */
    private Boolean isQrCode;

    /**
     * The host activity must implement DrawerLocker and be an AppCompatActivity with a support
     * action bar, because both are cast and used without checks. The title is the type argument,
     * and the subtitle shows the merchant id from preferences, or ZERO_RESULT when none is stored.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(type);
        ((AppCompatActivity) mContext).getSupportActionBar().
                setSubtitle("Version 3.8.1 - Merchant ID("
                        + pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT) + ")");
    }

    /**
     * Hides the soft keyboard for whichever view holds focus; with no focused view there is no
     * window token, so it returns early.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
    }

    /**
     * Creates the two observable wrappers and the message dialog, and looks up the search box and
     * list from the inflated view; view must already be set by onCreateView.
     */
    private void initObjects() {
        mContext = getActivity();
        observables = new MyObservables(ServiceGenerator.
                createService(APIhandler.class));
        // Second observable wrapper, built from a different service generator; it is not read
        // anywhere in this class.
        XenMerchantObservables = new MyObservables(XenMerchApiServiceGenerator
                .createService(APIhandler.class));
        msgDialog = new MsgDialog(mContext);

        etSearch = (EditText) view.findViewById(R.id.etSearch);
        billerList = (ListView) view.findViewById(R.id.billerList);
    }

    /**
     * Server-side search by type id and name. A successful response replaces the list and adapter
     * just as displayBillers does. An HTTP error body is parsed as ResponseTran to show its
     * message. Other error types are ignored.
     */
    private void getBillerByTypeAndName(long idType, String name) {
        observables.getBillerByTypeAndName(idType, name)
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<String> billerCodes) {
                        try {
                            // A fresh list and adapter replace the old ones instead of mutating
                            // the list the adapter already holds.
                            biller = new ArrayList<>();
                            biller.addAll(billerCodes);
                            System.out.println(biller.size());
                            billerAdapter = new AllBillerAdapter(mContext, biller);
                            billerList.setAdapter(billerAdapter);
                            billerAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only HttpException carries a response body; timeouts and other failures
                        // fall through silently.
                        if (e instanceof HttpException) {
                            ResponseBody responseBody = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> errorAdapter = new Gson().
                                    getAdapter(ResponseTran.class);
                            try {
                                ResponseTran error = errorAdapter.fromJson(responseBody.string());
                                Log.e("TAG", "Error:" + error.getMessage());
                                msgDialog.showErrDialog(error.getMessage());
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
     * Fetches full biller records for the activation code and caches them. The raw list is stored
     * as JSON under "sBillerList". A per-biller metadata object is put into both jsonBiller (by
     * code) and jsonIdBiller (by id), and the id map is then saved under "jsonBillerList". Errors
     * are ignored, which leaves both maps empty.
     */
    private void getAllBillers() {
        observables.getAllBillers(pref.getString("activationCode", "0"))
                .subscribe(new Observer<List<BillerJr>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<BillerJr> billerJrs) {
                        // commit() writes synchronously; the list is saved before the loop so it
                        // survives even if building a metadata object fails.
                        editor.putString("sBillerList", new Gson().toJson(billerJrs));
                        editor.commit();
                        // A duplicate biller code or id overwrites the earlier entry in the
                        // matching map, so the last record wins.
                        for (BillerJr item : billerJrs) {
                            BillerFrequency frequency = new BillerFrequency();
                            frequency.setBillerCodePC(item.getBillerCode());
                            frequency.setBillerCount(0);

                            try {
                                // Local object that shadows the field of the same name; the same
                                // instance is shared by both maps.
                                JSONObject jsonBillerType = new JSONObject();
                                jsonBillerType.put("billerCode", item.getBillerCode());
                                jsonBillerType.put("isWithRefFile", item.getIsWithRefFile());
                                jsonBillerType.put("amountLabels", item.getAmountLabels());
                                jsonBillerType.put("isWithGraphicHint", item.getIsWithGraphicHint());
                                jsonBillerType.put("isManualInputOnly", item.getIsManualInputOnly());
                                jsonBillerType.put("referenceLabel", item.getReferenceLabel());
                                jsonBillerType.put("referenceLength", item.getReferenceLength());
                                jsonBillerType.put("isRefonAPI", item.getIsRefonAPI());
                                jsonBillerType.put("qrCodeEncoding", item.getQrCodeEncoding());

                                // JSONException from put is caught per item, so one bad record
                                // skips only that biller.
                                jsonBiller.put(item.getBillerCode(), jsonBillerType);
                                jsonIdBiller.put(String.valueOf(item.getId()), jsonBillerType);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The id-keyed map is saved once, after the whole list is processed.
                        editor.putString("jsonBillerList", jsonIdBiller.toString());
                        editor.commit();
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
     * Shows the biller codes for a type. When idType equals ZERO_RESULT, the codes come from
     * getBiller by activation code alone. Otherwise they come from getBillerCodeByType with the
     * type id. Both paths rebuild the list and adapter on success and show the server's error
     * message on an HTTP failure.
     */
    private void displayBillers(long idType, String activationCode) {
        if (idType == CommonResponseUtil.ZERO_RESULT) {
            observables.getBiller(activationCode)
                    .subscribe(new Observer<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<String> billerCodes) {
                            try {
                                biller = new ArrayList<>();
                                biller.addAll(billerCodes);
                                System.out.println(biller.size());
                                billerAdapter = new AllBillerAdapter(mContext, biller);
                                billerList.setAdapter(billerAdapter);
                                billerAdapter.notifyDataSetChanged();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof HttpException) {
                                ResponseBody responseBody = ((HttpException) e).response().errorBody();
                                TypeAdapter<ResponseTran> errorAdapter = new Gson().
                                        getAdapter(ResponseTran.class);
                                try {
                                    ResponseTran error = errorAdapter.fromJson(responseBody.string());
                                    Log.e("TAG", "Error:" + error.getMessage());
                                    msgDialog.showErrDialog(error.getMessage());
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            // Non-zero type id: codes are limited to that type. Success and error handling match
            // the branch above.
            observables.getBillerCodeByType(idType, activationCode)
                    .subscribe(new Observer<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<String> billerCodes) {
                            try {
                                biller = new ArrayList<>();
                                biller.addAll(billerCodes);
                                System.out.println(biller.size());
                                billerAdapter = new AllBillerAdapter(mContext, biller);
                                billerList.setAdapter(billerAdapter);
                                billerAdapter.notifyDataSetChanged();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof HttpException) {
                                ResponseBody responseBody = ((HttpException) e).response().errorBody();
                                TypeAdapter<ResponseTran> errorAdapter = new Gson().
                                        getAdapter(ResponseTran.class);
                                try {
                                    ResponseTran error = errorAdapter.fromJson(responseBody.string());
                                    Log.e("TAG", "Error:" + error.getMessage());
                                    msgDialog.showErrDialog(error.getMessage());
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


    }

    /**
     * Handles the scanner's result. It reads the biller code saved under "billerCodeChosen"
     * (default "NO VALUE"), pre-checks the scanned content as an account number, and continues
     * only when that check returns true. Otherwise it shows the reference-length message. The QR
     * branch decodes and matches the content against the chosen biller. The barcode branch
     * validates it by biller and passes it to GetReference.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final String billerCodeChosen = pref.getString("billerCodeChosen", "NO VALUE");

        // parseActivityResult returns null when the request code is not the scanner's, which the
        // later null check covers.
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        // The account-number pre-check runs on the raw content before the cancel check, so a
        // cancelled scan is sent to the server as well.
        preCheckBillerAcctNo(billerCodeChosen, result.getContents(), new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean responseok) {
                if (responseok) {
                    try {
                        if (result != null) {
                            if (result.getContents() == null) {
                                Toast.makeText(mContext, "Scan Cancelled", Toast.LENGTH_LONG).show();
                            } else {
                                // Relies on the flag set by initiateScanForBarCode or
                                // initiateScanForQRCode for this scan.
                                if (isQrCode) {
                                    // getJSONObject throws JSONException when the chosen code is
                                    // not yet in jsonBiller, for example before getAllBillers has
                                    // finished; the outer catch ignores it, so the scan has no
                                    // visible effect.
                                    JSONObject jsonObjectMain = new JSONObject(jsonBiller.getJSONObject(billerCodeChosen).toString());
                                    // "Y" means the reference is resolved through the API, handled
                                    // per biller code below.
                                    if (jsonObjectMain.getString("isRefonAPI").equals("Y")) {
                                        // The ORMECO path decodes the content as Base64 only for
                                        // logging; the raw scanned text is what gets validated and
                                        // passed on as referenceNumber.
                                        if (billerCodeChosen.equals("ORMECO")) {
                                            String REFERENCE = result.getContents();
                                            byte[] bytes = Base64.decode(REFERENCE, Base64.DEFAULT);
                                            String QR_DATA = new String(bytes);
                                            System.out.println("QR_DATA: " + QR_DATA);
                                            System.out.println("QR_DATA: " + REFERENCE);
                                            // The GetReference built here calls preCheckBiller
                                            // with the billerCode field, the code from the last
                                            // list click, not billerCodeChosen.
                                            if (OrmecoReference.isFirstSequenceValid(REFERENCE)) {
                                                getReference = new GetReference(mContext,
                                                        null, jsonBiller, getFragmentManager(),
                                                        pay, refLabel, false, getParentFragment(),
                                                        strFragment, null, AllBillerFragment.this, null);
                                                getReference.preCheckBiller(billerCode);
                                                Intent intent = new Intent(mContext, NoRefFilePaymentActivity.class);
                                                intent.putExtra("idType", idType);
                                                intent.putExtra("type", type);
                                                intent.putExtra("pay", pay);
                                                intent.putExtra("isQrCode", true);
                                                intent.putExtra("refLabel", refLabel);
                                                intent.putExtra("strFragment", strFragment);
                                                intent.putExtra("billerCode", "ORMECO");
                                                intent.putExtra("referenceNumber", REFERENCE);
                                                mContext.startActivity(intent);
                                            } else {
                                                msgDialog.showErrDialog("Invalid Reference");
                                            }
                                        } else {
                                            // Only the "NONE" encoding is handled; any other value
                                            // does nothing. The text before the first comma is
                                            // taken as the reference, so "ABC123,XYZ" yields
                                            // "ABC123".
                                            String qrEncoding = jsonObjectMain.getString("qrCodeEncoding");
                                            if (qrEncoding.equals("NONE")) {
                                                String REFERENCE = result.getContents();
                                                String[] first_data = REFERENCE.split(",");
                                                getReference.createPaymentRef(billerCodeChosen, first_data[0]);
                                            }
                                        }
                                    } else {
                                        // Not resolved through the API: the content is
                                        // Base64-decoded, and its first comma-separated field must
                                        // equal the chosen biller code before QRnextProcess
                                        // receives the decoded data.
                                        if (billerCodeChosen.equals("DEMODU")) {
                                            String REFERENCE = result.getContents();
                                            byte[] bytes = Base64.decode(REFERENCE, Base64.DEFAULT);
                                            String QR_DATA = new String(bytes);
                                            System.out.println("QR_DATA: " + QR_DATA);
                                            System.out.println("QR_DATA: " + REFERENCE);
                                            // For DEMODU the decoded text begins directly with the
                                            // biller code, for example "DEMODU,…", so field 0 is
                                            // compared as is.
                                            String[] first_data = QR_DATA.split(",");

                                            if (billerCodeChosen.equals(first_data[0])) {
                                                getReference.QRnextProcess(QR_DATA);
                                            } else {
                                                msgDialog.showErrDialog("Selected biller does not match the biller in the electric bill.");
                                            }
                                        } else {
                                            String REFERENCE = result.getContents();
                                            byte[] bytes = Base64.decode(REFERENCE, Base64.DEFAULT);
                                            String QR_DATA = new String(bytes);
                                            System.out.println("QR_DATA: " + QR_DATA);
                                            System.out.println("QR_DATA: " + REFERENCE);
                                            // Skip the 3-character prefix before the biller code
                                            String firstData = QR_DATA.substring(3);

                                            // After the prefix is dropped, field 0 must equal the
                                            // chosen code, and QRnextProcess gets the text without
                                            // the prefix.
                                            String[] opt = firstData.split(",");
                                            System.out.println("first_data" + opt[0]);

                                            if (billerCodeChosen.equals(opt[0])) {
                                                getReference.QRnextProcess(firstData);
                                            } else {
                                                msgDialog.showErrDialog("Selected biller does not match the biller in the electric bill.");
                                            }
                                        }
                                    }
                                } else {
                                    // Barcode branch. getContactNum runs first, with the build's
                                    // version code, the biller code and the raw input, before any
                                    // validation.
                                    String userInput = result.getContents();
                                    getReference.getContactNum(String.valueOf(BuildConfig.VERSION_CODE), billerCodeChosen, userInput);

                                    // OMECO barcodes go through the two-check-digit validation in
                                    // proceedOMECO instead of the length and ref-file rules below.
                                    if (billerCodeChosen.equals("OMECO")) {
                                        proceedOMECO(userInput);
                                    } else {
                                        // Inputs of 20 or more characters are rejected with a
                                        // toast; shorter ones are routed by the biller's
                                        // isWithRefFile flag.
                                        if (userInput.length() < 20) {
                                            JSONObject jsonObjectMain = new JSONObject(jsonBiller.getJSONObject(billerCodeChosen).toString());
                                            System.out.println("isWithRefFile: " + jsonObjectMain.getString("isWithRefFile"));
                                            // "N" means no reference file, so the input is treated
                                            // as an account number and checked locally. Any other
                                            // value sends the raw input to createPaymentRef.
                                            if (jsonObjectMain.getString("isWithRefFile").equals("N")) {
                                                miAcctNo = userInput;
                                                // Local String that shadows the type field; it holds
                                                // the check-digit result, and only "OTHER_BILLER" or
                                                // "OK" counts as acceptable.
                                                String type = otherBillerCheckDigit.checkDigit(miAcctNo, billerCodeChosen);
                                                if (type.equals("OTHER_BILLER") || type.equals("OK")) {
                                                    getReference.noRefFile(miAcctNo, billerCodeChosen);
                                                } else {
                                                    // The dialog's callback ignores the boolean it
                                                    // receives and always switches to manual entry.
                                                    msgDialog.showBarcodeErrorScan("Error reading barcode, Do you want to proceed to manual?", new TaskCallBack() {
                                                        @Override
                                                        public void onTaskComplete(boolean responseok) {
                                                            msgDialog.hide();
                                                            // Manual fallback: a new GetReference in "MANUAL"
                                                            // pay mode with "MENU" as the fragment, replacing
                                                            // the instance in the field.
                                                            getReference = new GetReference(mContext,
                                                                    jsonBillerType, jsonBiller, getFragmentManager(),
                                                                    "MANUAL", "", false, getParentFragment(),
                                                                    "MENU", null, AllBillerFragment.this, null);
                                                            getReference.preCheckBiller(billerCodeChosen);
                                                        }
                                                    });

                                                }
                                            } else {
                                                getReference.createPaymentRef(billerCodeChosen, userInput);
                                            }
                                        } else {
                                            Toast.makeText(mContext, "Bar code not valid", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                        } else {
                            onActivityResult(requestCode, resultCode, data);
                        }
                    } catch (JSONException ignored) {
                    } catch (ParseException e) {
                        Log.e("AllBillerFragment", "Error scan" + e.getMessage());
                    }
                } else {
                    // Reached whenever the pre-check reports false, including network failures in
                    // either lookup.
                    msgDialog.showErrDialog("The entered account number does not match the required reference length. Please check and try again.");
                }
            }
        });
    }

    /**
     * Two chained lookups through a freshly created observable wrapper. The first resolves the
     * biller code to a Biller, then its id is used to pre-check the account number. The callback
     * gets true only when the second call returns 0. Any other value, or an error at either step,
     * gives false.
     */
    private void preCheckBillerAcctNo(String BILLER_CODE, final String acctNo, final TaskCallBack taskCallBack) {
        brinenoGetObservable = new MyObservables(BrinenoGetApiGenerator
                .createService(APIhandler.class));

        brinenoGetObservable.getBillerByBillerCode(BILLER_CODE).subscribe(new Observer<CommonResponse<Biller>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<Biller> billerCommonResponse) {
                Biller biller = billerCommonResponse.getResultInfo();

                // Nested subscription; it runs only after the first lookup delivers a Biller, and
                // its id is narrowed to long.
                brinenoGetObservable.preCheckAcctNo((long) biller.getId(), acctNo).subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer value) {
                        // Only zero is treated as a pass; every non-zero code maps to the same
                        // false result.
                        if (value == 0) {
                            taskCallBack.onTaskComplete(true);
                        } else {
                            taskCallBack.onTaskComplete(false);
                        }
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
                // A failed biller lookup reports false without attempting the account pre-check.
                taskCallBack.onTaskComplete(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Validates an OMECO reference with FirstSequence's two check-digit tests and, when both pass,
     * opens NoRefFilePaymentActivity marked as a barcode payment. References too short for the
     * validator raise StringIndexOutOfBoundsException, which is reported with the same
     * invalid-reference message.
     */
    private void proceedOMECO(String reference) {
        try {
            OmecoValidator validator = new FirstSequence(reference);
            if (validator.isFirstCheckDigitValid()
                    && validator.isSecondCheckDigitValid()) {
                Intent intent = new Intent(mContext, NoRefFilePaymentActivity.class);
                intent.putExtra("billerCode", "OMECO");
                intent.putExtra("referenceNumber", reference);
                intent.putExtra("isBarCode", true);
                startActivity(intent);
            } else {
                msgDialog.showErrDialog("Invalid reference number");
            }
        } catch (StringIndexOutOfBoundsException e) {
            msgDialog.showErrDialog("Invalid reference number");
        }
    }

    // OMECO first-sequence check: 11 account digits weighted against two check digits
    private boolean isFirstSequenceValid(String dof) {
        // Requires exactly 23 characters, every one a digit, but only the first 13 are weighted.
        // Digits 0 to 10 form the account number, and 11 and 12 are the two check digits.
        if (dof.length() != 23 || !areAllNumbers(dof)) return false; else {
            int[] arrDOF = setFirstSequence(dof);
            int[] arrOmecoError = new int[12];
            int[] arrOmeco2Error = new int[12];
            int[] arrGN = setAccountNumber(arrDOF);
            int[] arrCDVOMECO = setCdv(arrDOF);

            // Second weighting cycle. Account digits are multiplied by 3, 4, 9, 3, 4, 9… in order,
            // with y wrapping back to 0 after index 2.
            int[] varZn = {3, 4, 9};
            int varTotal = 0;
            int varTotal2 = 0;

            // Twelve iterations: i runs from 12 down to 1 while x runs from 0 to 11, so account
            // digit x gets weight 12 − x in the first total.
            int i = 12;
            int x = 0;
            int y = 0;
            while ( i > 0 ) {

                if (x < 11) {
                    arrOmecoError[x] = arrGN[x] * i;
                    if (y > 2) {
                        y = 0;
                    }
                    arrOmeco2Error[x] = arrGN[x]  * varZn[y];
                } else {
                    // On the last pass (x = 11), the check digits are added unweighted, the first
                    // to the first total and the second to the second.
                    arrOmecoError[x] = arrCDVOMECO[0];
                    arrOmeco2Error[x] = arrCDVOMECO[1];
                }

                varTotal = varTotal + arrOmecoError[x];

                varTotal2 = varTotal2 + arrOmeco2Error[x];
                x++; y++;
                i--;
            }
            // Valid only when both totals are even. For example, account digits 1 followed by ten
            // zeros give 1·12 = 12 and 1·3 = 3; check digits 0 and 1 make the totals 12 and 4,
            // both even.
            if (varTotal % 2 == 0 && varTotal2 % 2 == 0) {
                return true;
            } else System.out.println(arrDOF);
        }
        return false;
    }

    /**
     * Converts the first 13 characters to digit values with Character.getNumericValue; the input
     * must be at least 13 characters long.
     */
    private int [] setFirstSequence(String dof) {
        int[] arrDOF = new int[13];
        for (int x = 0; x < 13; x++) arrDOF[x] = Character.getNumericValue(dof.charAt(x));
        return arrDOF;
    }

    /**
     * Copies the first 11 values, the account-number part, into their own array.
     */
    private int [] setAccountNumber(int [] ARR_DOF) {
        int[] arrGN = new int[11];
        for (int x = 0; x <11; x++) arrGN[x] = ARR_DOF[x];
        return arrGN;
    }

    /**
     * Returns values 11 and 12, the two check digits, in that order.
     */
    private int [] setCdv(int [] ARR_DOF) {
        int [] arrCDVOMECO = new int[2];
        arrCDVOMECO[0] = ARR_DOF[11];
        arrCDVOMECO[1] = ARR_DOF[12];
        return arrCDVOMECO;
    }

    /**
     * Parses each character on its own and returns false on the first NumberFormatException; an
     * empty string returns true.
     */
    private boolean areAllNumbers(String str) {
        try {
            for (int x = 0; x < str.length(); x++) Integer.parseInt(String.valueOf(str.charAt(x)));
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }

    /**
     * Shows a dialog asking for the bill amount and account name. OK closes it and passes the
     * scanned data, the trimmed amount and the untrimmed name to validateSecondSequence. Cancel
     * only closes it.
     */
    private void showForm(String barCodeData) {
        AlertDialog.Builder builderInput = new AlertDialog.Builder(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_account_ormeco, null, false);

        EditText etAmount = (EditText)mView.findViewById(R.id.etBillAmount);
        EditText etAccountName = (EditText)mView.findViewById(R.id.etAccountName);
        Button btnOk = (Button) mView.findViewById(R.id.btnOk);
        Button btnCancel = (Button)mView.findViewById(R.id.btnCancel);

        builderInput.setView(mView);

        AlertDialog alertDialog = builderInput.create();
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                validateSecondSequence(barCodeData, etAmount.getText().toString().trim(), etAccountName.getText().toString());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Checks the part of a 23-digit bill code after its first 13 characters against an entered
     * amount. Any NumberFormatException, IndexOutOfBoundsException or ParseException ends the
     * method with at most a log line and no dialog.
     */
    private void validateSecondSequence(String barCodeData, String amount, String accountName) {
        try {
            double rightSide = 0;
            // Everything from index 13 onward is read as one number, so barCodeData must be longer
            // than 13 characters and entirely numeric from there.
            long billAmount = Long.parseLong(barCodeData.substring(13));

            // Subtracting the entered amount (in cents) leaves the due date and check digits
            rightSide = (Double.parseDouble(amount) * 100);
            // Example: a tail of 1234560500 with amount "5.00" gives 500 cents, leaving
            // 1234560000.
            rightSide = billAmount - rightSide;

            // Rounds the double difference to a whole number before converting it back to a long,
            // avoiding fractional cents from the multiplication.
            String amountAsString = String.format("%.0f", rightSide);
            long amountAsLong = Long.parseLong(amountAsString);
            String secondSequence = String.valueOf(amountAsLong);
            // The first six digits of the difference are read as the yyMMdd due date; in the
            // example above, 123456.
            long leftSide = Long.parseLong(secondSequence.substring(0, 6));

            long varTotal = 0;
            long varTotal2 = 0;
            // Formatting today as yyMMdd and parsing it back drops the time of day.
            Date now = new SimpleDateFormat("yyMMdd").parse(new SimpleDateFormat("yyMMdd").format(new Date()));
            SimpleDateFormat f = new SimpleDateFormat("yyMMdd");
            SimpleDateFormat asEntered = new SimpleDateFormat("MMMM dd, yyyy");
            // The due date is also reformatted as "MMMM dd, yyyy" for the past-due message.
            Date d = f.parse(String.valueOf(leftSide));
            String dateToString = asEntered.format(d);
            f.parse("210101");

            // Both dates are compared at midnight, so only a bill due before today is reported as
            // past due.
            if (d.before(now)) {
                msgDialog.showErrDialog("This bill is past due last " + dateToString.toString());
                Log.d("DUE_DATE", String.valueOf(leftSide));
            } else {
                // The remaining check runs on the digits of the whole difference, which needs at
                // least eight digits, because index 7 is read.
                int[] arrayDOF = setArrayDOF(secondSequence);
                int zn = 7;
                int[] arrOmecoError = new int[7];
                int[] arrOmeco2Error = new int[7];
                int x = 0;
                int y = 0;

                // Seven passes. Digits 0 to 6 get weights 7 down to 1 in the first total. Digits 0
                // to 5 get 3, 4, 9, 3, 4, 9 in the second.
                while (zn > 0) {
                    arrOmecoError[x] = arrayDOF[x] * zn;
                    if (y > 2) {
                        y = 0;
                    }
                    if (x < 6) {
                        arrOmeco2Error[x] = arrayDOF[x] * new int[]{3, 4, 9}[y];
                    } else {
                        // On the last pass the second total receives digit 7 unweighted, not digit
                        // 6.
                        arrOmeco2Error[x] = arrayDOF[x + 1];
                    }
                    varTotal = varTotal + arrOmecoError[x];
                    varTotal2 = varTotal2 + arrOmeco2Error[x];
                    zn--;
                    x++;
                    y++;
                }
                // As in the first sequence, both totals must be even to accept the amount.
                if (varTotal % 2 == 0 && varTotal2 % 2 == 0) {
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yy-MM-dd");
                    String dueDate = String.valueOf(leftSide);
                    // With one character per element, indexes 2–3, 4–5 and 0–1 rearrange yyMMdd
                    // into MM/dd/yy for the payment reference.
                    String[] splitDueDate = dueDate.split("");

                    PaymentReference paymentReference = setPaymentReference(barCodeData, accountName,
                            splitDueDate[2] + splitDueDate[3] + "/" + splitDueDate[4] + splitDueDate[5] + "/" + splitDueDate[0] + splitDueDate[1], amount);
                    getReference.createPaymentRef(paymentReference);
                } else {
                    Log.d("RESULT", "Invalid second sequence");
                    msgDialog.showErrDialog("Invalid amount");
                }
                Log.d("RESULT", String.valueOf(varTotal));
                Log.d("SECOND_RESULT", String.valueOf(varTotal2));
            }

        } catch (NumberFormatException nfe) {
            Log.d("NUMBER_FORMAT_EXCEPTION", nfe.getMessage());
        } catch (IndexOutOfBoundsException e) {
        } catch (ParseException e) {
            Log.d("PARSE", e.getMessage());
        }
    }

    /**
     * Builds the payment reference for the ORMECO biller code from the full scanned code, the
     * entered name and amount, and the formatted due date. Every call gets a new random UUID.
     */
    private PaymentReference setPaymentReference(String referenceNo, String accountName, String dueDate, String amount) {
        PaymentReference paymentReference = new PaymentReference();

        String uuid = UUID.randomUUID().toString();
        paymentReference.setUuid(uuid);
        paymentReference.setBillerCode("ORMECO");
        paymentReference.setReferenceNo(referenceNo);
        paymentReference.setAccountName(accountName);
        paymentReference.setAmount(amount);
        paymentReference.setDueDate(dueDate);

        return paymentReference;
    }

    /**
     * Converts each character of the sequence into its digit value with Character.getNumericValue;
     * the array is as long as the string.
     */
    private int [] setArrayDOF(String secondSequence) {
        int [] arrDOF = new int[secondSequence.length()];
        for (int x = 0; x < secondSequence.length(); x++) arrDOF[x] = Character.getNumericValue(secondSequence.charAt(x));
        return arrDOF;
    }

}
