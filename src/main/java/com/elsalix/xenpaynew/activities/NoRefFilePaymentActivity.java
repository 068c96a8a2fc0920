/*
 * Collects a reference number, account name, amount and due date for a biller that has no
 * reference file, checks them, and passes a PaymentReference to GetReference. onCreate reads the
 * biller code from the intent extras. It starts loading the biller list into shared preferences
 * and the jsonBiller map, prefills a scanned reference, and observes the stored Biller to show its
 * memo. On Continue, required fields are checked and the code branches on the biller code: ORMECO
 * is validated remotely through the validation API, OMECO locally by check-digit sequences and a
 * due-date test. On success both branches call createPaymentReference, which hands over the
 * jsonBiller map filled by getAllBillers.
 */
package com.elsalix.xenpaynew.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.adapter.BrinenoBillerValidationObservable;
import com.elsalix.xenpaynew.biller_validation.ormeco.OrmecoValidationRequest;
import com.elsalix.xenpaynew.biller_validation.ormeco.OrmecoValidationResponse;
import com.elsalix.xenpaynew.biller_validation.ormeco.constants.OrmecoValidationResult;
import com.elsalix.xenpaynew.fragments.AllBillerFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.interfaces.apis.BrinenoBillerValidationApi;
import com.elsalix.xenpaynew.model.Biller;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentReference;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.network.BrinenoBillerValidationApiServiceGenerator;
import com.elsalix.xenpaynew.other_biller.omeco.FirstSequence;
import com.elsalix.xenpaynew.other_biller.omeco.OMECOUtils;
import com.elsalix.xenpaynew.other_biller.omeco.OmecoValidator;
import com.elsalix.xenpaynew.other_biller.omeco.SecondSequence;
import com.elsalix.xenpaynew.sharedpreferences.DateSharedPref;
import com.elsalix.xenpaynew.util.DateFormatter;
import com.elsalix.xenpaynew.util.GetReference;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.viewmodel.BillerViewModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class NoRefFilePaymentActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Name of the private SharedPreferences file used here for the activation code, the chosen
     * biller code and the cached biller lists.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private BillerViewModel billerViewModel;
    private Button btnContinue;
    /**
     * Read once in init from DateSharedPref; validateOmecoCdv uses it as the date the OMECO due
     * date is checked against.
     */
    private String currentDate;
    private SharedPreferences.Editor editor;
    private EditText etAccountName;
    private EditText etBillAmount;
    private EditText etReferenceNumber;
    private LinearLayout llBillMemo, llReferenceNumber;
    private Biller mBiller;
    MsgDialog msgDialog;
    private MyObservables observables;
    private SharedPreferences pref;
    /**
     * Reference taken from a scanned QR or bar code; both payment paths fall back to it when the
     * reference field is empty after trimming.
     */
    private String referenceNumberFromCode;
    private TextView tvAccountNameError,
            tvBillAmountError,
            tvDueDate,
            tvDueDateError,
            tvDueDateLabel,
            tvReferenceError, tvBillRemarks, tvIsPartialPaymentAllowed;
    private BrinenoBillerValidationObservable brinenoBillerValidationObservable;
    /**
     * Biller settings keyed by biller code, filled asynchronously by getAllBillers and passed to
     * GetReference in createPaymentReference.
     */
    JSONObject jsonBiller = new JSONObject();
    /**
     * The same biller settings keyed by the biller id as a string; serialized to the
     * "jsonBillerList" preference.
     */
    private JSONObject jsonIdBiller = new JSONObject();
    /**
     * Starts empty so the equals checks in onCreate and proceed have a value when the intent has
     * no extras; init sets it from the "billerCode" extra.
     */
    private String billerCode = "";
    private TextView tvBillerCode;
    /**
     * Set only when the "isQrCode" extra is true; it lifts the reference-required check and makes
     * createPaymentReference pass the reference to GetReference.
     */
    private boolean isQrCode = false;
    private final String TAG = NoRefFilePaymentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noreffile_payment);

        Toolbar toolbar = findViewById(R.id.payBillsToolBar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run first because it binds the views and reads billerCode, which the visibility
        // check and listener setup below depend on.
        init();

        // OMECO takes its due date from the validator instead of the picker, so the date field and
        // label are hidden; ORMECO keeps the picker and sends its text.
        if (billerCode.equals("OMECO")) {
            tvDueDate.setVisibility(View.GONE);
            tvDueDateLabel.setVisibility(View.GONE);
        }
        getAllBillers();
        setReferenceNumberIfIsQrCode();

        // The callback runs on each emission of the observed biller, so the memo is rebuilt
        // whenever the stored biller changes while the activity is active.
        getBiller(new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean result) {
                if (result)
                    setMemo();
            }
        });

        tvDueDate.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        tvDueDate.setOnFocusChangeListener(this);

        // Pressing Done on the amount keyboard moves straight to choosing a due date; returning
        // false leaves the event unconsumed so the default Done handling still runs.
        etBillAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    showDatePickerDialog();
                }
                return false;
            }
        });
    }

    /**
     * Hides every memo view first and then reshows per rule, so a later emission cannot leave a
     * stale line; e.g. blank remarks with partial flag "Y" shows the box with only the
     * partial-payment line.
     */
    private void setMemo() {
        llBillMemo.setVisibility(View.GONE);
        tvBillRemarks.setVisibility(View.GONE);
        tvIsPartialPaymentAllowed.setVisibility(View.GONE);
        // Remarks that are empty or only whitespace keep their line hidden; the partial-payment
        // line needs the flag to be exactly "Y".
        if (!mBiller.getBillRemarks().trim().equals("")) {
            llBillMemo.setVisibility(View.VISIBLE);
            tvBillRemarks.setVisibility(View.VISIBLE);
            tvBillRemarks.setText("\u2022 "+mBiller.getBillRemarks());
        }
        if (mBiller.getIsPartialPaymentAllowed().equals("Y")) {
            llBillMemo.setVisibility(View.VISIBLE);
            tvIsPartialPaymentAllowed.setVisibility(View.VISIBLE);
            tvIsPartialPaymentAllowed.setText("\u2022 Accepts partial payment.");
        }
    }

    private void init() {
        pref = getApplicationContext().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        currentDate = DateSharedPref.getInstance(getApplicationContext()).getCurrentDate();
        // Two separate Retrofit services: the validation API serves the ORMECO check, while
        // APIhandler serves the biller list request.
        brinenoBillerValidationObservable = new BrinenoBillerValidationObservable(
                BrinenoBillerValidationApiServiceGenerator.createService(BrinenoBillerValidationApi.class));
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        // One editor is shared by proceed and the getAllBillers callback; each write is followed
        // by commit.
        editor = pref.edit();
        tvDueDateLabel = findViewById(R.id.tvDueDateLabel);
        llReferenceNumber = findViewById(R.id.llReferenceNumber);
        etReferenceNumber = findViewById(R.id.etReferenceNumber);
        etBillAmount = findViewById(R.id.etBillAmount);
        etAccountName = findViewById(R.id.etAccountName);
        tvDueDate = findViewById(R.id.tvDueDate);
        btnContinue = findViewById(R.id.btnContinue);
        tvReferenceError = findViewById(R.id.tvReferenceError);
        tvAccountNameError = findViewById(R.id.tvAccountNameError);
        tvBillAmountError = findViewById(R.id.tvBillAmountError);
        tvDueDateError = findViewById(R.id.tvDueDateError);
        tvBillRemarks = findViewById(R.id.tvBillRemarks);
        tvIsPartialPaymentAllowed = findViewById(R.id.tvIsPartialPaymentAllowed);
        llBillMemo = findViewById(R.id.llBillMemo);
        tvBillerCode = findViewById(R.id.tvBillerCode);
        // The same extras are read again in createPaymentReference for "pay", "refLabel" and
        // "strFragment".
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            billerCode = bundle.getString("billerCode");
            tvBillerCode.setText(billerCode);
        }

        msgDialog = new MsgDialog(this);
    }

    /**
     * Observes the biller for billerCode with the activity as lifecycle owner; mBiller is assigned
     * before the callback so setMemo can read it.
     */
    private void getBiller(TaskCallBack callBack) {
        billerViewModel = new BillerViewModel(getApplicationContext());
        billerViewModel.getBillerByBillerCode(billerCode).observe(this, biller -> {
            mBiller = biller;
            callBack.onTaskComplete(true);
        });
    }

    /**
     * ORMECO path: resolves the reference, parses the amount, requires a 23-character reference,
     * then asks the validation service and maps its result code to either an error dialog or
     * payment creation.
     */
    private void createORMECOPaymentReference() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        String referenceNumber = etReferenceNumber.getText().toString().trim();
        // In QR mode the field already holds the scanned value; this fallback covers a field that
        // ends up empty.
        if (referenceNumber.isEmpty()) referenceNumber = referenceNumberFromCode;

        String amount = etBillAmount.getText().toString();
        String accountName = etAccountName.getText().toString();
        String dueDate = tvDueDate.getText().toString();

        // The amount is parsed before the length check, so text such as "abc" shows "Invalid
        // amount" without any request; "1500.50" sends 1500.5 while the original text is kept for
        // the payment.
        final double billAmount;
        try {
            billAmount = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            msgDialog.showErrDialog("Invalid amount");
            return;
        }

        final OrmecoValidationRequest ormecoValidationRequest =
                new OrmecoValidationRequest(referenceNumber, billAmount, dueDate);

        // Checked on the trimmed reference before the dialog is shown, so a 22-character reference
        // stops here with no network call and no dialog to dismiss.
        if (referenceNumber.length() != 23) {
            msgDialog.showErrDialog("Invalid reference number");
            return;
        }

        // Shown only once the local checks pass; it is dismissed in onError or onComplete.
        progressDialog.show();
        brinenoBillerValidationObservable.validateOrmecoBill(ormecoValidationRequest)
                .subscribe(new Observer<CommonResponse<OrmecoValidationResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<OrmecoValidationResponse> ormecoValidationResponse) {
                        OrmecoValidationResponse resultInfo = ormecoValidationResponse.getResultInfo();
                        // The two FS_ codes produce a reference message, the two SS_ codes an
                        // amount-or-reference message, PAST_DUE includes the server-generated due
                        // date, and any other result is treated as valid.
                        switch (resultInfo.getResult()) {
                            case OrmecoValidationResult.FS_FM_INVALID:
                            case OrmecoValidationResult.FS_SM_INVALID:
                                msgDialog.showErrDialog("Invalid reference number. ");
                                return;
                            case OrmecoValidationResult.SS_FM_INVALID:
                            case OrmecoValidationResult.SS_SM_INVALID:
                                msgDialog.showErrDialog("Invalid amount or reference number.");
                                return;
                            case OrmecoValidationResult.PAST_DUE: {
                                msgDialog.showErrDialog("This bill is past due last " + resultInfo.getGeneratedDueDate());
                                return;
                            }
                            case OrmecoValidationResult.DUE_DATE_MISMATCH:
                                msgDialog.showErrDialog("Invalid due date.");
                                return;
                            default: {
                                // Uses the due date generated by the service rather than the
                                // picker text, and the amount as typed.
                                createPaymentReference(ormecoValidationRequest.getReferenceNumber(),
                                        resultInfo.getGeneratedDueDate(), accountName, amount);
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        // For HTTP errors the body is read as JSON and its "referenceId" shown;
                        // optString gives an empty string when the key is absent, and any read or
                        // parse failure falls to the generic message. Other errors show the
                        // throwable's own message.
                        if (e instanceof HttpException) {
                            ResponseBody errorBody = ((HttpException) e).response().errorBody();
                            if (errorBody != null) {
                                try {
                                    String errorResponse = errorBody.string();
                                    JSONObject jsonObject = new JSONObject(errorResponse);
                                    String referenceId = jsonObject.optString("referenceId");
                                    msgDialog.showErrDialog("An unexpected error occurred. Reference ID: " + referenceId);
                                } catch (Exception exception) {
                                    msgDialog.showErrDialog("An unexpected error occurred while parsing the error response.");
                                }
                            } else {
                                msgDialog.showErrDialog("Unknown error occurred.");
                            }
                        } else {
                            msgDialog.showErrDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * OMECO path, checked entirely on the device: the reference plus amount form the second
     * sequence. Any exception thrown while building or checking it is logged and reported as an
     * invalid reference number.
     */
    private void createOmecoPaymentReference() {
        try {
            OmecoValidator omecoValidator = new SecondSequence(etReferenceNumber.getText().toString(),
                    Double.valueOf(etBillAmount.getText().toString()));

            // Validation reads the raw field text, while the reference stored in the payment is
            // the trimmed text or the scanned fallback.
            int result = validateOmecoCdv(omecoValidator);

            String referenceNumber = etReferenceNumber.getText().toString().trim();
            if (referenceNumber.isEmpty()) referenceNumber = referenceNumberFromCode;

            String amount = etBillAmount.getText().toString();
            String accountName = etAccountName.getText().toString();
            // Due date comes from the validator, not from the hidden date field.
            String dueDate = omecoValidator.getDueDate();

            if (result == OMECOUtils.FIRST_SEQUENCE_ERROR) {
                msgDialog.showErrDialog("Invalid reference number");
            } else if (result == OMECOUtils.SECOND_SEQUENCE_ERROR) {
                msgDialog.showErrDialog("Invalid amount");
            } else if (result == OMECOUtils.INVALID_DUE_DATE) {
                // Converts the validator's month/day/two-digit-year text into a full month name,
                // day and four-digit year for the message.
                String inputFormat = "MM/dd/yy";
                String outputFormat = "MMMM d, yyyy";
                String date = DateFormatter.formatDate(dueDate, inputFormat, outputFormat);
                msgDialog.showErrDialog("Your bill was due last " + date);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd");
                createPaymentReference(referenceNumber, omecoValidator.getDueDate(), accountName, amount);
            }

        } catch (Exception e) {
            Log.e(TAG, "create omeco payment reference error", e);
            msgDialog.showErrDialog("Invalid reference number");
        }
    }

    // 2 = invalid amount
    // 1 = invalid reference number
    // 3 = invalid due date
    private int validateOmecoCdv(OmecoValidator omecoValidator) {
        // Checks run in order and the first failure wins: the reference alone must pass both check
        // digits, then the reference with amount, then the due date against currentDate. E.g. a
        // reference whose own digits pass but whose amount sequence fails yields
        // SECOND_SEQUENCE_ERROR.
        OmecoValidator firstSequence = new FirstSequence(etReferenceNumber.getText().toString());
        if (!firstSequence.isFirstCheckDigitValid() || !firstSequence.isSecondCheckDigitValid())
            return OMECOUtils.FIRST_SEQUENCE_ERROR;
        if (!omecoValidator.isFirstCheckDigitValid()
                || !omecoValidator.isSecondCheckDigitValid())
            return OMECOUtils.SECOND_SEQUENCE_ERROR;
        if (!omecoValidator.isDueDateValid(currentDate))
            return OMECOUtils.INVALID_DUE_DATE;
        return OMECOUtils.VALID;
    }

    /**
     * Stops at the first missing field, so at most one new error is shown per tap. The reference
     * is required only outside QR mode, and the due date is not checked here.
     */
    private boolean areAllFieldsFilledOutProperly() {
        if (!isQrCode) {
            if (etReferenceNumber.getText().toString().trim().equals("")) {
                tvReferenceError.setText(R.string.reference_number_is_required);
                tvReferenceError.setVisibility(View.VISIBLE);
                return false;
            }
        }

        if (etAccountName.getText().toString().trim().equals("")) {
            tvAccountNameError.setText(R.string.account_name_is_required);
            tvAccountNameError.setVisibility(View.VISIBLE);
            return false;
        } else {
            tvAccountNameError.setVisibility(View.GONE);
        }
        if (etBillAmount.getText().toString().trim().equals("")) {
            tvBillAmountError.setText(R.string.bill_amount_is_required);
            tvBillAmountError.setVisibility(View.VISIBLE);
            return false;
        } else {
            tvBillAmountError.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Compares view identity, since one listener serves both the Continue button and the due
        // date field.
        if (v == btnContinue) {
            if (areAllFieldsFilledOutProperly()) {
                proceed();
            }
        } else if (v == tvDueDate) {
            showDatePickerDialog();
        }
    }

    /**
     * Saves the chosen biller code before dispatching; biller codes other than ORMECO and OMECO
     * get no further action.
     */
    private void proceed() {
        editor.putString("billerCodeChosen", billerCode);
        editor.commit();
        editor.apply();

        if (billerCode.equals("ORMECO")) {
            createORMECOPaymentReference();
        } else if (billerCode.equals("OMECO")) {
            createOmecoPaymentReference();
        }

    }

    /**
     * The picker opens on today's date. The zero-based month from Calendar is handed back
     * unchanged to Calendar.set in the listener, so no offset is needed.
     */
    private void showDatePickerDialog() {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.CustomDatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Show the chosen date as the due date
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                // Calendar.set keeps the current time of day, but only the date is formatted. E.g.
                // month index 2 and day 9 give "03/09/" followed by the four-digit year, which
                // ORMECO sends as its due date.
                Calendar mDate = Calendar.getInstance();
                mDate.set(year, month, day);
                String date = dateFormat.format(mDate.getTime());
                tvDueDate.setText(date);
            }
        }, year, month, day);


        // Show the dialog
        datePickerDialog.show();
    }

    /**
     * Builds the PaymentReference, then constructs GetReference from jsonBiller and the "pay",
     * "refLabel" and "strFragment" extras. It calls checkPartialPayment for the biller before
     * createPaymentRef.
     */
    private void createPaymentReference(String referenceNumber, String dueDate, String accountName, String amount) {
        JSONObject jsonBillerList = new JSONObject();
        Bundle bundle = getIntent().getExtras();

        PaymentReference paymentReference = setPaymentReference(referenceNumber,
                accountName, dueDate, amount);
        GetReference reference = new GetReference(NoRefFilePaymentActivity.this,
                null,
                jsonBiller,
                new AllBillerFragment().getFragmentManager(),
                bundle.getString("pay"),
                bundle.getString("refLabel"),
                false,
                null,
                bundle.getString("strFragment"),
                null,
                null,
                null
        );

        // Only QR entries hand the reference to GetReference this way; bar-code entries leave
        // isQrCode false.
        if (isQrCode) {
            reference.setReferenceNumberInstance(referenceNumber);
        }
        reference.checkPartialPayment(billerCode);
        reference.createPaymentRef(paymentReference);
    }

    private PaymentReference setPaymentReference(String referenceNumber, String accountName, String dueDate, String amount) {
        // A fresh random UUID gives each PaymentReference built here its own identifier, even for
        // identical inputs.
        String uuid = UUID.randomUUID().toString();

        PaymentReference paymentReference = new PaymentReference();

        paymentReference.setUuid(uuid);
        paymentReference.setBillerCode(billerCode);
        paymentReference.setReferenceNo(referenceNumber);
        paymentReference.setAccountName(accountName);
        paymentReference.setAmount(amount);
        paymentReference.setDueDate(dueDate);

        return paymentReference;
    }

    private void getAllBillers() {
        // Uses the stored activation code, or "0" when none is saved.
        observables.getAllBillers(pref.getString("activationCode", "0")).subscribe(new Observer<List<BillerJr>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<BillerJr> biller) {

                // The whole list is stored as Gson JSON under "sBillerList" before the per-biller
                // maps are built.
                editor.putString("sBillerList", new Gson().toJson(biller));
                editor.commit();

                for (BillerJr mobj : biller) {
                    BillerFrequency obj = new BillerFrequency();
                    obj.setBillerCodePC(mobj.getBillerCode());
                    obj.setBillerCount(0);
                    try {
                        // One settings object per biller is put under both its code and its id;
                        // JSONObject.put replaces, so a repeated code or id keeps the last
                        // biller's settings.
                        JSONObject billerObject = new JSONObject();
                        billerObject.put("billerCode", mobj.getBillerCode());
                        billerObject.put("isWithRefFile", mobj.getIsWithRefFile());
                        billerObject.put("amountLabels", mobj.getAmountLabels());
                        billerObject.put("isWithGraphicHint", mobj.getIsWithGraphicHint());
                        billerObject.put("isManualInputOnly", mobj.getIsManualInputOnly());
                        billerObject.put("referenceLabel", mobj.getReferenceLabel());
                        billerObject.put("referenceLength", mobj.getReferenceLength());
                        billerObject.put("isRefonAPI", mobj.getIsRefonAPI());
                        billerObject.put("qrCodeEncoding", mobj.getQrCodeEncoding());

                        NoRefFilePaymentActivity.this.jsonBiller.put(mobj.getBillerCode(), billerObject);
                        NoRefFilePaymentActivity.this.jsonIdBiller.put(String.valueOf(mobj.getId()), billerObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Written once after the loop, so the preference holds every biller that was
                // mapped successfully.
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
     * QR mode needs the "isQrCode" extra to be true. Bar-code mode needs only the presence of
     * "isBarCode", whose value is not read. Both prefill and lock the reference field, but only QR
     * mode sets isQrCode.
     */
    private void setReferenceNumberIfIsQrCode() {
        Intent intent = getIntent();
        if (intent.hasExtra("isQrCode")) {
            if (intent.getBooleanExtra("isQrCode", false)) {
                referenceNumberFromCode = intent.getStringExtra("referenceNumber");
                etReferenceNumber.setText(referenceNumberFromCode);
                etReferenceNumber.setEnabled(false);
                isQrCode = true;
            }
        } else if (intent.hasExtra("isBarCode")) {
            referenceNumberFromCode = intent.getStringExtra("referenceNumber");
            etReferenceNumber.setText(referenceNumberFromCode);
            etReferenceNumber.setEnabled(false);
        }
        System.out.println("ISQRCODE: NULL");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the due date field opens the picker too, so reaching it by keyboard behaves
        // like tapping it.
        if (v == tvDueDate && hasFocus) {
            showDatePickerDialog();
        }
    }
}
