/*
 * Collects and checks a bill payment for biller code "ORMECO" on one screen: reference number,
 * account name, amount and a due date chosen from a calendar. On start it loads that biller
 * through BillerViewModel to show its memo, fetches the full biller list into SharedPreferences
 * and the in-memory jsonBiller map, and, when launched from a QR scan, fills in and locks the
 * reference field. Continue first runs the empty-field checks, then validateBill's sequence,
 * amount and due-date checks through OrmecoReference. Only a bill that passes every check reaches
 * createPaymentReference, which hands it to GetReference.preCheckBiller.
 */
package com.elsalix.xenpaynew.myapplication;

import android.app.DatePickerDialog;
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
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.fragments.AllBillerFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.Biller;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.PaymentReference;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.other_biller.OrmecoReference;
import com.elsalix.xenpaynew.util.DateFormatter;
import com.elsalix.xenpaynew.util.GetReference;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.viewmodel.BillerViewModel;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBillsOrmeco extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener
{
    private Biller mBiller;
    private EditText etReferenceNumber;
    private EditText etBillAmount;
    private EditText etAccountName;
    private TextView tvDueDate;
    private Button btnContinue;
    private TextView tvReferenceError;
    private TextView tvAccountNameError;
    private TextView tvBillAmountError;
    private TextView tvDueDateError;
    private TextView tvBillRemarks;
    private TextView tvIsPartialPaymentAllowed;
    private LinearLayout llReferenceNumber;
    private BillerViewModel billerViewModel;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    MsgDialog msgDialog;
    private MyObservables observables;
    /**
     * Name of the private SharedPreferences file: the activation code is read from it and the
     * biller lists are written to it.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    /**
     * Biller settings keyed by biller code, filled in by getAllBillers' onNext and passed to
     * GetReference; until that response arrives it holds no entries.
     */
    JSONObject jsonBiller = new JSONObject();
    /**
     * The same per-biller objects as jsonBiller, but keyed by the biller id as a string; saved to
     * preferences as "jsonBillerList".
     */
    private JSONObject jsonIdBiller = new JSONObject();
    /**
     * Set only by setReferenceNumberIfIsQrCode. When true, the reference field is prefilled and
     * locked, its checks are skipped, and the reference is also set on GetReference.
     */
    private boolean isQrCode = false;
    /**
     * Reference taken from the launching intent; validateBill falls back to it when the field text
     * is blank.
     */
    private String referenceNumberFromQrCode;
    private LinearLayout llBillMemo;
    /**
     * Handle for the biller-list request, kept so onDestroy can cancel it.
     */
    private Disposable billersDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noreffile_payment);
        Toolbar toolbar = findViewById(R.id.payBillsToolBar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // init must run first: getAllBillers needs observables, pref and editor, and the QR step
        // writes into etReferenceNumber, and init assigns all of these.
        init();
        getAllBillers();
        setReferenceNumberIfIsQrCode();
        // The callback fires on every change to the observed biller, so setMemo runs again
        // whenever the stored record updates.
        getBiller(new TaskCallBack()
        {
            @Override
            public void onTaskComplete(boolean result)
            {
                if (result)
                {
                    setMemo();
                }
            }
        });

        tvDueDate.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        tvDueDate.setOnFocusChangeListener(this);
        etBillAmount.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Pressing Done on the amount keyboard moves straight on to choosing the due date;
                // returning false still lets the default Done handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    showDatePickerDialog();
                }
                return false;
            }
        });
    }

    private void setMemo()
    {
        // Everything is hidden first so that a rerun after a biller update doesn't leave an
        // earlier note showing. The memo box then becomes visible if either item applies.
        llBillMemo.setVisibility(View.GONE);
        tvBillRemarks.setVisibility(View.GONE);
        tvIsPartialPaymentAllowed.setVisibility(View.GONE);

        // Remarks made only of whitespace count as empty and keep the remark line hidden.
        if (!mBiller.getBillRemarks().trim().equals(""))
        {
            llBillMemo.setVisibility(View.VISIBLE);
            tvBillRemarks.setVisibility(View.VISIBLE);
            tvBillRemarks.setText("• " + mBiller.getBillRemarks());
        }

        // Only the exact value "Y" shows the partial-payment note; "y" or any other value does
        // not.
        if (mBiller.getIsPartialPaymentAllowed().equals("Y"))
        {
            llBillMemo.setVisibility(View.VISIBLE);
            tvIsPartialPaymentAllowed.setVisibility(View.VISIBLE);
            tvIsPartialPaymentAllowed.setText("• Accepts partial payment.");
        }
    }

    private void init()
    {
        pref = getApplicationContext().getSharedPreferences(FIRSTFIVERECORDS, MODE_PRIVATE);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        editor = pref.edit();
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
        msgDialog = new MsgDialog(this);

    }

    private void getBiller(final TaskCallBack taskCallBack)
    {
        // The LiveData is observed with this activity as owner, so updates arrive only while the
        // activity is at least started and stop once it is destroyed.
        billerViewModel = new BillerViewModel(getApplicationContext());
        billerViewModel.getBillerByBillerCode("ORMECO").observe(this, new Observer<Biller>()
        {
            @Override
            public void onChanged(Biller biller)
            {
                mBiller = biller;
                taskCallBack.onTaskComplete(true);
            }
        });
    }

    private void validateBill()
    {
        // The trimmed field text takes priority; the QR reference is used only when the field is
        // blank.
        String referenceNumber = etReferenceNumber.getText().toString().trim();
        if(referenceNumber.isEmpty())
            referenceNumber = referenceNumberFromQrCode;
        String billAmount = etBillAmount.getText().toString();
        String accountName = etAccountName.getText().toString();
        String dueDate = tvDueDate.getText().toString();

        System.out.println("REFERENCE NUMBER: " + referenceNumber);

        //If first sequence is not valid no need to check further
        if(!OrmecoReference.isFirstSequenceValid(referenceNumber))
        {
            msgDialog.showErrDialog("Invalid reference number.");
        }
        else
        {
            // Checks run in a fixed order and stop at the first failure: first sequence, second
            // sequence against the amount, due date, then the second-sequence result code. Any
            // exception in this block, including one from createPaymentReference, ends up in the
            // catch and is shown as an invalid due date.
            try
            {
                //Check validation of second sequence
                int secondSequenceResult = OrmecoReference.validateSecondSequence(referenceNumber, billAmount);
                if(secondSequenceResult == OrmecoReference.INVALID_SECOND_SEQUENCE)
                {
                    msgDialog.showErrDialog("Invalid reference number.");
                }
                else
                {
                    // OrmecoReference gives its due date with a two-digit year (MM/dd/yy). It is
                    // rewritten as MM/dd/yyyy so it can be compared as plain text with the date
                    // the picker wrote into tvDueDate.
                    String dueDateOrmeco = DateFormatter.formatDate(OrmecoReference.getDueDate(), "MM/dd/yy", "MM/dd/yyyy");
                    // The comparison is exact text, so the picked date must be the same day as the
                    // biller's due date; any other day is rejected before the result code is
                    // looked at.
                    if(dueDate.equals(dueDateOrmeco))
                    {
                        // Any result other than these three error codes, and other than
                        // INVALID_SECOND_SEQUENCE which was rejected above, counts as valid.
                        switch (secondSequenceResult)
                        {
                            case OrmecoReference.PAST_DUE_DATE:
                                msgDialog.showErrDialog("This bill is past due last " + OrmecoReference.getDueDateMmmm());
                                Log.d("RESULT", "PAST DUE DATE");
                                break;
                            case OrmecoReference.INVALID_AMOUNT:
                                msgDialog.showErrDialog("Invalid amount or reference number.");
                                break;
                            case OrmecoReference.INTERNAL_ERROR:
                                msgDialog.showErrDialog("Unknown error occurred.");
                                Log.d("RESULT", "Internal Error");
                                break;
                            default:
                                // The biller's due date is passed on in its original
                                // two-digit-year form rather than the picked text; the two were
                                // just found equal after reformatting.
                                createPaymentReference(referenceNumber, OrmecoReference.getDueDate(), accountName, billAmount);
                                Log.d("RESULT", "VALID");
                                break;

                        }
                    }
                    else
                    {
                        msgDialog.showErrDialog("Invalid due date.");
                        Log.d("ORMECO_DUE_DATE 121", OrmecoReference.getDueDate());
                    }
                }
            }
            catch (Exception ex)
            {
                Log.d("ORMECO_DUE_DATE 131",ex.getMessage());
                Log.d("ORMECO_DUE_DATE 132", dueDate);
                msgDialog.showErrDialog("Invalid due date.");
            }
        }
    }

    private boolean areAllFieldsFilledOutProperly()
    {
        // In QR mode the reference came from the intent and its field is disabled, so its checks
        // are skipped.
        if(!isQrCode)
        {
            if (etReferenceNumber.getText().toString().trim().equals(""))
            {
                tvReferenceError.setText(R.string.reference_number_is_required);
                tvReferenceError.setVisibility(View.VISIBLE);
                return false;
            }
            else if (etReferenceNumber.getText().toString().trim().length() != 23)
            {
                tvReferenceError.setText(R.string.enter_a_valid_reference_number_with_23_digits);
                tvReferenceError.setVisibility(View.VISIBLE);
                return false;
            }
            else
            {
                tvReferenceError.setVisibility(View.GONE);
            }
        }

        // Checks stop at the first empty field, so only one error shows per press; the error
        // labels of later fields keep the visibility they had before.
        if(etAccountName.getText().toString().trim().equals(""))
        {
            tvAccountNameError.setText(R.string.account_name_is_required);
            tvAccountNameError.setVisibility(View.VISIBLE);
            return false;
        }
        else
        {
            tvAccountNameError.setVisibility(View.GONE);
        }

        if(etBillAmount.getText().toString().trim().equals(""))
        {
            tvBillAmountError.setText(R.string.bill_amount_is_required);
            tvBillAmountError.setVisibility(View.VISIBLE);
            return false;
        }
        else
        {
            tvBillAmountError.setVisibility(View.GONE);
        }

        // Not trimmed, because in this class the due-date text is only set by the date picker,
        // always in MM/dd/yyyy form.
        if(tvDueDate.getText().toString().equals(""))
        {
            tvDueDateError.setText(R.string.due_date_is_required);
            tvDueDateError.setVisibility(View.VISIBLE);
            return false;
        }
        else
        {
            tvDueDateError.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public void onClick(View view)
    {
        // Views are told apart by reference, since this one listener serves both the Continue
        // button and the due-date field.
        if(view == btnContinue)
        {
            if (areAllFieldsFilledOutProperly())
            {
                validateBill();
            }
        }
        else if(view == tvDueDate)
        {
            showDatePickerDialog();
        }
    }

    private void showDatePickerDialog()
    {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.CustomDatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // MM/dd/yyyy matches the form validateBill compares against. The picker's
                // zero-based month goes straight into Calendar.set, which also counts months from
                // zero.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                String formattedDate = simpleDateFormat.format(calendar.getTime());
                tvDueDate.setText(formattedDate);
            }
        }, year, month, dayOfMonth);
        datePickerDialog.show();
    }

    private void createPaymentReference(final String referenceNumber, String dueDate, String accountName, String billAmount)
    {
        new JSONObject();
        // The launching intent must carry extras, since the bundle is read without a null check;
        // the values passed on are "pay", "refLabel" and "strFragment".
        Bundle bundle = getIntent().getExtras();
        GetReference getRefClass;
        // Builds the payment record from the checked reference, account name, due date and amount
        // before it goes to GetReference.
        PaymentReference paymentReference = OrmecoReference.setPaymentReference(referenceNumber, accountName, dueDate, billAmount);
        getRefClass = new GetReference(PayBillsOrmeco.this, null, jsonBiller,
                new AllBillerFragment().getFragmentManager(), bundle.getString("pay"), bundle.getString("refLabel"),
                false, null, bundle.getString("strFragment"), null, null, null);
        // In QR mode the reference is also set directly on the GetReference instance.
        if(isQrCode)
            getRefClass.setReferenceNumberInstance(referenceNumber);
        // Hands the payment reference to GetReference for its biller pre-check, which decides the
        // next step.
        getRefClass.preCheckBiller(paymentReference);
        Log.d("ORMECO_DUE_DATE",dueDate);
    }

    private void getAllBillers()
    {
        // The saved activation code is sent with the request, or "0" when none is stored.
        observables.getAllBillers(pref.getString("activationCode", "0"))
                .subscribe(new io.reactivex.Observer<List<BillerJr>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel the request if the activity closes
                        // first.
                        billersDisposable = d;
                    }

                    @Override
                    public void onNext(List<BillerJr> billerJrs) {


                        // The whole list is stored as Gson JSON under "sBillerList"; commit writes
                        // to storage synchronously before it returns.
                        editor.putString("sBillerList", new Gson().toJson(billerJrs));
                        editor.commit();
                        for (BillerJr b : billerJrs) {
                            BillerFrequency billerFrequency = new BillerFrequency();
                            billerFrequency.setBillerCodePC(b.getBillerCode());
                            billerFrequency.setBillerCount(0);

                            //FOR JSON
                            try {
                                JSONObject iBiller = new JSONObject();
                                iBiller.put("billerCode", b.getBillerCode());
                                iBiller.put("isWithRefFile", b.getIsWithRefFile());
                                iBiller.put("amountLabels", b.getAmountLabels());
                                iBiller.put("isWithGraphicHint", b.getIsWithGraphicHint());
                                iBiller.put("isManualInputOnly", b.getIsManualInputOnly());
                                iBiller.put("referenceLabel", b.getReferenceLabel());
                                iBiller.put("referenceLength", b.getReferenceLength());
                                iBiller.put("isRefonAPI", b.getIsRefonAPI());
                                iBiller.put("qrCodeEncoding", b.getQrCodeEncoding());

                                // The same iBiller object goes into both maps. A repeated biller
                                // code or id replaces the earlier entry, so the last one in the
                                // list wins.
                                jsonBiller.put(b.getBillerCode(), iBiller);
                                jsonIdBiller.put(String.valueOf(b.getId()), iBiller);

                            } catch (JSONException e) {
                                // A failure while building one biller's entry is printed and
                                // skipped, and the loop goes on with the rest.
                                e.printStackTrace();
                            }
                        }

                        // Saved only after the loop, so the stored id map holds every biller that
                        // was added without error.
                        editor.putString("jsonBillerList", jsonIdBiller.toString());
                        editor.commit();

                    }

                    // Errors are ignored: jsonBiller and the saved lists stay as they were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void setReferenceNumberIfIsQrCode()
    {
        Intent intent = getIntent();
        // Only an explicit true extra switches to QR mode; a missing or false extra leaves the
        // reference editable.
        if(intent.hasExtra("isQrCode"))
        {
            if(intent.getBooleanExtra("isQrCode", false))
            {
                referenceNumberFromQrCode = intent.getStringExtra("referenceNumber");
                etReferenceNumber.setText(referenceNumberFromQrCode);
                // Editing is disabled so the scanned reference cannot be changed;
                // areAllFieldsFilledOutProperly relies on isQrCode to skip its reference checks.
                etReferenceNumber.setEnabled(false);
                isQrCode = true;
            }
        }

        // This line prints every time, whether or not QR mode was set.
        System.out.println("ISQRCODE: NULL");
    }

    @Override
    protected void onDestroy()
    {
        // The handle is null when the subscription never started. Disposing cancels the request,
        // so onNext no longer writes into a destroyed activity's fields.
        if (billersDisposable != null)
            billersDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Gaining focus on the due date also opens the picker, in addition to a click.
        if(view == tvDueDate)
        {
            if(hasFocus)
                showDatePickerDialog();
        }
    }


}
