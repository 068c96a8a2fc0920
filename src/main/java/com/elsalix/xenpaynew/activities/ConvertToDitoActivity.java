/*
 * Lets the user turn a whole-number peso amount into Dito load. onCreate binds the views, builds
 * the API wrapper and preferences, and shows the cached wallet balance. The activity watches its
 * own amount field through TextWatcher, and onTextChanged is the only place that enables the
 * convert button. A tap opens a PIN bottom sheet, and a successful PIN triggers convertToDitoLoad.
 * That method parses the amount, sends a request tagged with a fresh UUID, and drives the progress
 * bar, button and result dialogs from the Observer callbacks.
 */
package com.elsalix.xenpaynew.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.fragments.EnterPinBottomSheet;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.SpCallResult;
import com.elsalix.xenpaynew.model.dito.ConvertToDitoRequest;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.SharedPref;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

/**
 * Converts part of the Brineno wallet balance into Dito load, in whole-peso amounts only.
 */
public class ConvertToDitoActivity extends AppCompatActivity implements TextWatcher {
    private EditText etAmount;
    private Button btnConvert;
    private TextView tvBrinenoBalance, tvAmountError;
    /**
     * Name of the preferences file that holds the cached walletBalance read by showBrinenoBalance.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences firstFiveRecordsPref;
    private ProgressBar progressBar;
    private MsgDialog msgDialog;
    private MyObservables brinenoGetAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_to_dito);
        setToolBar();
        init();
        showBrinenoBalance();

        etAmount.addTextChangedListener(this);
        // The field starts empty, so the button stays disabled until onTextChanged sees acceptable
        // text.
        btnConvert.setEnabled(false);
        btnConvert.setOnClickListener(view -> showEnterPinDialog());
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.payBillsToolBar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void init() {
        etAmount = findViewById(R.id.etAmount);
        btnConvert = findViewById(R.id.btnConvert);
        tvBrinenoBalance = findViewById(R.id.tvBrinenoBalance);
        tvAmountError = findViewById(R.id.tvAmountError);
        progressBar = findViewById(R.id.progressBar);
        brinenoGetAPI = new MyObservables(BrinenoGetApiGenerator.createService(APIhandler.class));
        msgDialog = new MsgDialog(this);
        // Mode 0 is Context.MODE_PRIVATE.
        firstFiveRecordsPref = getApplication().getSharedPreferences(FIRSTFIVERECORDS, 0);
    }

    private void showEnterPinDialog() {
        // The sheet is shown before its listener is set. This works because the listener is only
        // called later, when the user finishes entering a PIN.
        EnterPinBottomSheet enterPinBottomSheet = new EnterPinBottomSheet(true);
        enterPinBottomSheet.setCancelable(true);
        enterPinBottomSheet.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialog);
        enterPinBottomSheet.show(getSupportFragmentManager(), enterPinBottomSheet.getTag());
        enterPinBottomSheet.setPinEnteredListener(new EnterPinBottomSheet.PinEnteredListener() {
            @Override
            public void onFinished(boolean isSuccessful, boolean isForgotPin) {
                // The isForgotPin flag is ignored. A failed or cancelled PIN entry just leaves the
                // screen as it is.
                if (isSuccessful)
                    convertToDitoLoad();
            }
        });
    }

    private void confirmConvertToDitoLoad() {
        String message = "Are you sure you want to convert to ₱" + etAmount.getText().toString() + ".00 Dito Load?";

        msgDialog.showConfirmationDialog("Confirm Conversion", message, "Convert", "Cancel", new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean result) {
                if (result) {
                    convertToDitoLoad();
                }
            }
        });
    }

    private void showBrinenoBalance() {
        // Falls back to "0.00" when no balance has been cached. A stored value that is not a
        // number makes Double.valueOf throw and crashes onCreate.
        String walletBalance = firstFiveRecordsPref.getString("walletBalance", "0.00");
        // Rounds to two decimals and inserts grouping separators for the current locale, e.g.
        // "12345.5" becomes "12,345.50" in an English locale.
        walletBalance = String.format("%,.2f", Double.valueOf(walletBalance));
        tvBrinenoBalance.setText("Brineno balance: ₱" + walletBalance);
    }

    private void convertToDitoLoad() {
        // A new UUID is made on each call, so each submission, including a retry after an error,
        // carries its own reference id.
        String referenceId = UUID.randomUUID().toString();
        Long userId = SharedPref.getInstance(getApplicationContext()).getId();
        // onTextChanged guarantees non-empty text with no '.'. Values outside int range are
        // refused as an invalid amount.
        int amount;
        try {
            amount = Integer.valueOf(etAmount.getText().toString());
        } catch (NumberFormatException e) {
            msgDialog.showErrDialog("Invalid amount");
            return;
        }
        // Built before the request so the success dialog repeats the parsed amount, e.g. input
        // "250" gives "₱250.00".
        String message = "You have successfully converted ₱" + amount + ".00 to Dito load.";

        ConvertToDitoRequest convertToDitoRequest = new ConvertToDitoRequest(referenceId, userId, amount);

        brinenoGetAPI.convertToDitoLoad(convertToDitoRequest).subscribe(new Observer<CommonResponse<SpCallResult>>() {
            @Override
            public void onSubscribe(Disposable d) {
                progressBar.setVisibility(View.VISIBLE);
                // Disabling the button while the request is pending means another tap cannot start
                // a second conversion.
                btnConvert.setEnabled(false);
            }

            @Override
            public void onNext(CommonResponse<SpCallResult> commonResponse) {
                // Success needs two checks: the wrapper's isSuccess flag, and a result string of
                // exactly "OK". Any other result string is shown to the user as the error text.
                if (commonResponse.isSuccess()) {
                    SpCallResult spCallResult = commonResponse.getResultInfo();
                    if (spCallResult.getResult().equals("OK")) {
                        msgDialog.showSuccessDialog(message, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean result) {
                                // The dialog's result flag is ignored. Closing the success dialog
                                // always opens MainActivity and finishes this screen, so Back
                                // cannot return to the finished conversion.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        msgDialog.showErrDialog(spCallResult.getResult());
                    }
                } else {
                    // The response's reference id is added to the generic message so the failed
                    // call can be identified.
                    msgDialog.showErrDialog("Something went wrong.\n" + commonResponse.getReferenceId());
                }
            }

            @Override
            public void onError(Throwable e) {
                // onComplete is not called after an error, so reset the loading state here
                progressBar.setVisibility(View.GONE);
                btnConvert.setEnabled(true);
                msgDialog.showErrDialog("Something went wrong. Please check your internet connection.");
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
                btnConvert.setEnabled(true);
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field directly rather than the CharSequence argument; both hold the same text
        // here. On empty text the button is disabled but tvAmountError keeps whatever visibility
        // it had before.
        if (etAmount.getText().toString().isEmpty()) {
            btnConvert.setEnabled(false);
        } else if (etAmount.getText().toString().contains(".")) {
            btnConvert.setEnabled(false);
            tvAmountError.setVisibility(View.VISIBLE);
            tvAmountError.setText("Decimal values are not allowed.");
        } else {
            btnConvert.setEnabled(true);
            tvAmountError.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
