/*
 * Collects a four-digit PIN from an on-screen keypad, checks it with the server, then submits a
 * load job and polls its status until it ends. onCreateView parses the "transactInfo" argument as
 * JSON into loadJobQueueDTO, and each digit button fills the next empty PIN field; the fourth
 * digit triggers validatePin. A "0" reply leads to setDataToPass, which stamps a fresh transaction
 * UUID on that object, and then to proceedLoadJobTran, which submits it, removes this fragment and
 * starts viewLoadJob through the shared handler and runnable. viewLoadJob re-posts itself once a
 * second while the status is "Processing", counting replies in queue, and on "OK" hands off to
 * getTransaction to show the receipt dialog.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.adapter.OAuthObservables;
import com.elsalix.xenpaynew.adapter.RetrofitHandler;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.OAuthAPIhandler;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.ConsumedLoadObjectParam;
import com.elsalix.xenpaynew.model.ConsumedLoadRequest;
import com.elsalix.xenpaynew.model.LoadJobQueueDTO;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class EncodeDitoPINFragment extends Fragment implements OnBackPressListener {
    private final String TAG = "EncodeDitoPINFragment";
    private EditText etPin1, etPin2, etPin3, etPin4;
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btnClear;
    private TextView appVersion;
    private HomeFragment homeFragment;
    private Context context;
    private FormatUtil formatUtil;
    private PrePaidDITOFragment prePaidDITOFragment;
    private MyObservables observables;
    private DBAccess dbAccess;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    private RetrofitHandler retrofit;
    private MsgDialog msgDialog;
    /**
     * Progress dialog shown only while proceedLoadJobTran waits for the submit reply; pDialog is
     * the separate countdown dialog used during polling.
     */
    private ProgressDialog dialog;
    private CommonResponse<ConsumedLoadRequest> consumedLoadRequestCommonResponse;
    private ConsumedLoadRequest consumedLoadRequest;
    private OAuthObservables oAuthObservables;
    private MyObservables DITOobservables;
    /**
     * Transaction parsed from the "transactInfo" argument; setDataToPass changes this same object
     * in place before it is submitted, so it stays null if the argument was empty.
     */
    private LoadJobQueueDTO loadJobQueueDTO;
    private ConsumedLoadObjectParam consumedLoadObjectParam;
    /**
     * Name of the private SharedPreferences file that supplies accessToken, uuidDistributor,
     * activationCode and idPaymentCenterId.
     */
    private static final String FIRSTFIVERECORDS= "FirstFiveRecords";
    /**
     * strTransactInfo keeps the raw argument JSON; inputNum holds the label of the last keypad
     * button pressed.
     */
    private String strTransactInfo, inputNum, authCode;
    private ProgressDialog pDialog;
    /**
     * Count of "Processing" replies for the current job; every terminal branch of viewLoadJob
     * resets it to 0, so the next job's countdown starts again at 30s.
     */
    private int queue = 0;
    private DecimalFormat formatter = new DecimalFormat("###,###,##0");
    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment;
     * the polling runnable is scheduled and cancelled through it.
     */
    private Handler handler = new Handler();
    /**
     * Shared poll task; removeCallbacks in viewLoadJob only cancels a pending poll because it
     * passes this same instance.
     */
    private Runnable runnable;

    /**
     * Android rebuilds fragments through this public no-argument constructor, so input arrives
     * only through the arguments bundle read in onCreateView.
     */
    public EncodeDitoPINFragment() {
        // Required empty public constructor
    }

    /**
     * Needs the fragment attached, because it reads getActivity() for the context, preferences and
     * dialogs; views are looked up before setClickListeners uses them.
     */
    private void initializedProps(View view) {
        context = getActivity();
        homeFragment = new HomeFragment();
        dbAccess = new DBAccess(context);
        formatUtil = new FormatUtil();
        retrofit = new RetrofitHandler(getActivity());
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS,context.MODE_PRIVATE);
        editor = pref.edit();
        msgDialog = new MsgDialog(getActivity());
        consumedLoadRequestCommonResponse = new CommonResponse<>();
        // Three clients: DITOobservables for the ack and remit calls, observables on the other
        // service for PIN validation, and oAuthObservables for the load job calls.
        DITOobservables  = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        oAuthObservables = new OAuthObservables(DITOServiceGenerator.createDITOService(OAuthAPIhandler.class));
        appVersion = view.findViewById(R.id.appVersion);
        etPin1 = view.findViewById(R.id.et_pin1);
        etPin2 = view.findViewById(R.id.et_pin2);
        etPin3 = view.findViewById(R.id.et_pin3);
        etPin4 = view.findViewById(R.id.et_pin4);
        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);
        btn3 = view.findViewById(R.id.btn3);
        btn4 = view.findViewById(R.id.btn4);
        btn5 = view.findViewById(R.id.btn5);
        btn6 = view.findViewById(R.id.btn6);
        btn7 = view.findViewById(R.id.btn7);
        btn8 = view.findViewById(R.id.btn8);
        btn9 = view.findViewById(R.id.btn9);
        btn0 = view.findViewById(R.id.btn0);
        btnClear = view.findViewById(R.id.btnClear);
        setClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encode_dito_pin, container, false);
        initializedProps(view);
        System.out.println("PIN debug 143");
        btnClear.setVisibility(View.INVISIBLE);
        setHasOptionsMenu(true);
        // The arguments bundle must be present, or getString throws; a missing key gives null,
        // which the check below skips.
        strTransactInfo = this.getArguments().getString("transactInfo");
        btnClear.setVisibility(View.INVISIBLE);
        appVersion.setText("Version 3.8.1 - Merchant ID("+String.valueOf(pref.getLong("idPaymentCenterId",CommonResponseUtil.ZERO_RESULT.intValue()))+")");
        // An absent or empty argument leaves loadJobQueueDTO null, and setDataToPass would then
        // fail on its first getter.
        if (strTransactInfo != null && strTransactInfo.length() > 0) {
            loadJobQueueDTO = new Gson().fromJson(strTransactInfo, LoadJobQueueDTO.class);
        }
        Log.d(TAG, "transactionInfo: " + strTransactInfo);
        getArguments();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("PIN Code Entry");
    }

    /**
     * Joins the fields in slot order, so fields holding "1", "2", "3" and "4" give "1234".
     */
    private String concatPinVal(EditText etPin1, EditText etPin2, EditText etPin3, EditText etPin4){
        return etPin1.getText().toString() + etPin2.getText().toString() + etPin3.getText().toString() + etPin4.getText().toString();
    }

    /**
     * Fills the four PIN fields in order, choosing the slot by checking the later fields first.
     * Once the fourth digit is set, further presses are ignored until the fields are cleared.
     */
    private void buttonClick(View view){
        // The digit comes from the button's label, which is why all ten buttons can share this
        // method.
        inputNum = ((Button) view).getText().toString();
        // Shown on every press, including the ignored fifth press, so the user can always reset a
        // full PIN.
        btnClear.setVisibility(View.VISIBLE);

        // A full PIN blocks input until clearProperties empties the fields.
        if (etPin4.length() == 1) {
            return;
        }
        if (etPin3.length() == 1) {
            etPin4.setText(inputNum);
            etPin4.setBackgroundResource(R.drawable.bg_circle_green);
            // A one-character label makes this true and sends the joined PIN; an empty label would
            // leave the field empty and take the "No Value" branch instead.
            if(etPin4.length() == 1){
                etPin4.clearFocus();
                validatePin(concatPinVal(etPin1,etPin2,etPin3,etPin4));
            }else{
                Toast.makeText(getActivity(), "No Value", Toast.LENGTH_LONG).show();
            }
        }else if(etPin2.length() == 1){
            // Focus is moved one field ahead of the slot being filled, matching the order these
            // branches fill them.
            etPin4.requestFocus();
            etPin3.setText(inputNum);
            etPin3.setBackgroundResource(R.drawable.bg_circle_green);
        }else if(etPin1.length() == 1){
            etPin3.requestFocus();
            etPin2.setText(inputNum);
            etPin2.setBackgroundResource(R.drawable.bg_circle_green);

        }else {
            etPin1.setText(inputNum);
            etPin1.setBackgroundResource(R.drawable.bg_circle_green);
            etPin2.requestFocus();
        }
    }

    /**
     * The ten digit buttons share buttonClick; the clear button goes straight to clearProperties.
     */
    private void setClickListeners(){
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
        btnClear.setOnClickListener(v -> {
            clearProperties();
        });
    }

    /**
     * Returns the keypad to its start: empty fields, plain circles, focus on the first field and
     * the clear button hidden; also run after an invalid-PIN dialog closes.
     */
    private void clearProperties(){
        etPin1.setText("");
        etPin2.setText("");
        etPin3.setText("");
        etPin4.setText("");
        etPin1.requestFocus();
        etPin1.setBackgroundResource(R.drawable.bg_circle);
        etPin2.setBackgroundResource(R.drawable.bg_circle);
        etPin3.setBackgroundResource(R.drawable.bg_circle);
        etPin4.setBackgroundResource(R.drawable.bg_circle);
        btnClear.setVisibility(View.INVISIBLE);

    }

    private void proceedLoadJobTran(LoadJobQueueDTO requestParam) {
        // Both values come from preferences, with empty-string defaults; the distributor UUID used
        // here is not the one carried in requestParam.
        String authKey = pref.getString("accessToken", "");
        String uuidDistributor = pref.getString("uuidDistributor", "");
        // Dismissed on each path of the callback below before any error dialog appears.
        dialog = ProgressDialog.show(context, "Validating", "please wait...");
        oAuthObservables.proceedLoadJob(uuidDistributor, authKey, requestParam).enqueue(new Callback<CommonResponse<LoadJobQueueDTO>>() {
            @Override
            public void onResponse(Call<CommonResponse<LoadJobQueueDTO>> call, Response<CommonResponse<LoadJobQueueDTO>> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    // Any result code other than "F" counts as accepted; the body must be non-null
                    // for this check.
                    if (!response.body().getResultCode().equals("F")) {
                        // Removes the fragment tagged "EncodeDITOPin" and pops the back stack; the
                        // polling that follows still runs on this instance's handler, context and
                        // dialogs.
                        fm = getFragmentManager();
                        Fragment myFragment = fm.findFragmentByTag("EncodeDITOPin");
                        if (myFragment != null) {
                            ft = fm.beginTransaction();
                            ft.remove(myFragment);
                            ft.commit();
                            fm.popBackStack();
                        }
                        // The server's transaction UUID, not the one made in setDataToPass, is
                        // what the status polls ask about.
                        String uuidTran = response.body().getResultInfo().getUuidTran();
                        pDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
                        // The opening text matches the first poll's value of 30 - queue with queue
                        // at 0.
                        pDialog.setMessage("Processing...  30s");
                        pDialog.show();
                        // Each "Processing" reply in viewLoadJob schedules the next poll 1000 ms
                        // later, so only one status request is in flight at a time.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                viewLoadJob(uuidDistributor, authKey, uuidTran);
                            }
                        };
                        // post runs the first poll at once; later polls are delayed by viewLoadJob
                        // itself.
                        handler.post(runnable);
                    } else {
                        // A rejected job shows the server's message and also leaves the screen,
                        // without polling.
                        msgDialog.showErrDialog(response.body().getResultMessage());
                        fm = getFragmentManager();
                        Fragment myFragment = fm.findFragmentByTag("EncodeDITOPin");
                        if (myFragment != null) {
                            ft = fm.beginTransaction();
                            ft.remove(myFragment);
                            ft.commit();
                            fm.popBackStack();
                        }
                    }
                } else {
                    // On an HTTP error the screen stays with all four PIN fields filled, so the
                    // clear button is needed before another PIN can be entered.
                    dialog.dismiss();
                    msgDialog.showErrDialog("Error Processing Load Transaction, Please Try again");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<LoadJobQueueDTO>> call, Throwable t) {
                dialog.dismiss();
                msgDialog.showErrDialog("Error Tokenized API Call");
            }
        });
    }

    /**
     * Handles one status reply per call; the countdown text, the next poll and the stop conditions
     * are all decided here.
     */
    private void viewLoadJob(String uuidDistributor, String authKey, String loadTranUuid){
        oAuthObservables.getLoadJob(uuidDistributor, authKey, loadTranUuid).enqueue(new Callback<CommonResponse<LoadJobQueueDTO>>() {
            @Override
            public void onResponse(Call<CommonResponse<LoadJobQueueDTO>> call, Response<CommonResponse<LoadJobQueueDTO>> response) {
                if (response.isSuccessful()) {
                    String status = response.body().getResultInfo().getStatus();
                    // Built from queue before it is incremented: the first reply shows 30s, the
                    // second 29s, and the 31st shows 0s.
                    String pb_msg = "Processing... "+String.valueOf(30-queue)+"s";
                    SpannableString span = new SpannableString(pb_msg);
                    // Doubles the text size over the whole message.
                    span.setSpan(new RelativeSizeSpan(2f), 0, span.length(), 0);
                    if(status.equals("Processing")){
                        queue++;
                        pDialog.setMessage(span);
                        // The next poll is scheduled first, and the check below cancels it when
                        // the limit is passed.
                        handler.postDelayed(runnable, 1000);
                        // The 32nd "Processing" reply raises queue from 31 to 32, which ends
                        // polling with a busy error and resets the counter.
                        if(queue > 31){
                            msgDialog.showErrDialog("System busy unsuccessful transaction, Please try again later");
                            queue = 0;
                            handler.removeCallbacks(runnable);
                            pDialog.dismiss();
                        }else if (status.equals("OK")){
                            getTransaction(uuidDistributor,authKey,loadTranUuid);
                            queue = 0;
                            handler.removeCallbacks(runnable);
                            pDialog.dismiss();

                        }else if (status.equals("FAIL")){
                            queue = 0;
                            handler.removeCallbacks(runnable);
                            msgDialog.showErrDialog("Load Transaction Failed, Please try again");
                            pDialog.dismiss();
                        }
                    }else{
                        // "OK" ends polling and fetches the finished transaction for the receipt
                        // dialog.
                        if(status.equals("OK")) {
                            queue = 0;
                            /** Alert user of the transaction**/
                            getTransaction(uuidDistributor,authKey,loadTranUuid);
                            handler.removeCallbacks(runnable);
                            pDialog.dismiss();
                        }else if(status.equals("FAIL")){
                            queue = 0;
                            handler.removeCallbacks(runnable);
                            msgDialog.showErrDialog("Load Transaction Failed, Please try again");
                            pDialog.dismiss();
                        }else{
                            queue = 0;
                            msgDialog.showErrDialog(status);
                            pDialog.dismiss();
                            handler.removeCallbacks(runnable);
                        }
                    }
                } else {
                    // No poll is pending here, because only a "Processing" reply schedules the
                    // next one.
                    queue = 0;
                    pDialog.dismiss();
                    msgDialog.showErrDialog("Error Retrieving Transaction Details");
                }
            }

            // A network failure shows an error and ends polling.
            @Override
            public void onFailure(Call<CommonResponse<LoadJobQueueDTO>> call, Throwable t) {
                queue = 0;
                pDialog.dismiss();
                msgDialog.showErrDialog("Error Tokenized API Call");
            }
        });
    }

    /**
     * Fetches the completed transaction by UUID and shows its details in the receipt dialog;
     * called by viewLoadJob once the status is "OK".
     */
    public void getTransaction(String uuidDistributor, String authKey, String uuid) {
        oAuthObservables.getTransaction(uuidDistributor, authKey, uuid).enqueue(new Callback<CommonResponse<ConsumedLoadRequest>>() {
            @Override
            public void onResponse(Call<CommonResponse<ConsumedLoadRequest>> call, Response<CommonResponse<ConsumedLoadRequest>> response) {
                if (response.isSuccessful()) {
                    String load_name, subscriber_name;
                    Integer qty, id;
                    String txtDate,txtTime;

                    // Skips the dialog both when the result is null and when its string form is
                    // "null" in any letter case.
                    if(response.body().getResultInfo() != null && !response.body().getResultInfo().toString().equalsIgnoreCase("Null")){
                        load_name = response.body().getResultInfo().getLoadName();
                        qty = response.body().getResultInfo().getQty();
                        subscriber_name = response.body().getResultInfo().getSubscriberNo();
                        id = response.body().getResultInfo().getId();
                        txtTime = response.body().getResultInfo().getTranTime();
                        txtDate = response.body().getResultInfo().getTranDate();
                        msgDialog.showSuccessfulDITOLoadTransaction(txtTime,txtDate,load_name,qty,subscriber_name,id, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean result) {
                                msgDialog.hide();
                            }
                        });
                    }

                } else {
                    // Dismisses the validation dialog from proceedLoadJobTran, which that method
                    // has already dismissed once.
                    dialog.dismiss();
                    msgDialog.showErrDialog("Error Retrieving Transaction Details");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<ConsumedLoadRequest>> call, Throwable t) {
                msgDialog.showErrDialog("Error Tokenized API Call");
            }
        });
    }

    /**
     * Sends an acknowledgement for the load transaction through the DITO client; the reply only
     * prints the UUID and errors are dropped.
     */
    public void loadTransaction(String loadTranUuid){
        DITOobservables.ditoAckLoadTran(loadTranUuid).subscribe(new Observer<CommonResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<String> response) {
                System.out.println(loadTranUuid);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Sends a remit request through the DITO client; a reply is only logged and errors are
     * dropped.
     */
    public void remitTransaction(String loadTranUuid){
        DITOobservables.remitTransaction(loadTranUuid).subscribe(new Observer<CommonResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<String> response) {
                Log.d("REMIT","REMITTED");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void validatePin(String pinCode){
        // Sent with the PIN; "0" is used when no activation code is stored.
        String activationCode = pref.getString("activationCode","0");

        observables.validatePINCode(pinCode,activationCode).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(ResponseTran responseTran) {
                Log.d("MESSAGE:",responseTran.getMessage());
                // A message of exactly "0" means the PIN was accepted; any other message shows the
                // invalid-credential dialog and clears the fields when it closes.
                if(responseTran.getMessage().equals("0")){
                    proceedLoadJobTran(setDataToPass());
                }else{
                    msgDialog.showErrDialog("Invalid Payment Center Credential, Please Try Again!", new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean result) {
                            msgDialog.hide();
                            clearProperties();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "Error: " + e.getMessage());
                // HTTP errors have their error body parsed as a ResponseTran for the message.
                // Other errors show a general message.
                if(e instanceof HttpException){
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> errorAdapter = new Gson().getAdapter(ResponseTran.class);
                    ResponseTran errorParser = null;
                    try {
                        // Reading the error body can throw IOException, which falls back to the
                        // general PIN error message.
                        errorParser = errorAdapter.fromJson(responseBody.string());
                        Log.e(TAG, "Error:" + errorParser.getMessage());
                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        msgDialog.showErrDialog("Error Validating PIN, Please Try Again");
                    }
                } else {
                    msgDialog.showErrDialog("Error Validating PIN, Please Try Again");
                }
            }

            @Override
            public void onComplete() {Log.d("VALIDATEPINCODE: ","FINISH");}
        });
    }


    /**
     * Returns the MD5 digest of the text as 32 lowercase hex characters, or null if the MD5
     * algorithm is unavailable.
     */
    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform's default charset, so non-ASCII input hashes according
            // to that charset.
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing in 0x100 forces three hex digits and substring(1,3) keeps the low two, so
                // byte 0x0A becomes 0x10A, then "10a", then "0a", keeping the leading zero.
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Prepares the parsed transaction for submission and returns the same object rather than a
     * copy; only uuidTran and subscriberNo change.
     */
    public LoadJobQueueDTO setDataToPass() {
        String loadType = loadJobQueueDTO.getLoadType();
        String uuidDistributor = loadJobQueueDTO.getUuidDistributor();
        Integer idDistributor = loadJobQueueDTO.getIdDistributor();
        String uuidStore = loadJobQueueDTO.getUuidStore();
        Integer qty = loadJobQueueDTO.getQty();
        String loadName = loadJobQueueDTO.getLoadName();
        // The argument to replaceFirst is a regular expression. ZERO_RESULT's text is removed
        // only when it occurs at the start of the number.
        String subscriberNumber = loadJobQueueDTO.getSubscriberNo().replaceFirst("^" + CommonResponseUtil.ZERO_RESULT.toString(), "");
        String offerId = loadJobQueueDTO.getOfferId();
        // A new random UUID on each call, so every submission attempt carries its own transaction
        // id.
        String uuidTran = UUID.randomUUID().toString();

        loadJobQueueDTO.setUuidTran(uuidTran);
        // These setters write back the values just read, leaving those fields as they were.
        loadJobQueueDTO.setUuidDistributor(uuidDistributor);
        loadJobQueueDTO.setIdDistributor(idDistributor);
        loadJobQueueDTO.setUuidStore(uuidStore);
        loadJobQueueDTO.setLoadType(loadType);
        loadJobQueueDTO.setOfferId(offerId);
        loadJobQueueDTO.setQty(qty);
        loadJobQueueDTO.setLoadName(loadName);
        loadJobQueueDTO.setSubscriberNo(subscriberNumber);

        return loadJobQueueDTO;
    }

    /**
     * Back presses delivered through OnBackPressListener do nothing on this screen.
     */
    @Override
    public void doBack() {}

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Xen Merchant");
        super.onDetach();
    }

    /**
     * Pops back to the first back stack entry, that entry included, which empties the stack;
     * nothing happens when it is already empty.
     */
    public void clearBackStack(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            /** Find back stack entry at index 0 **/
            FragmentManager.BackStackEntry backStackEntry =
                    fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(backStackEntry.getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

}
