/*
 * Shows the details of one wallet ledger entry, taken entirely from the launching intent's extras.
 * onCreate calls init to bind the views and read the extras, then sets the toolbar title, then
 * writes the formatted values into the views. The signed amount, the date and time, the remarks,
 * and both balances are shown.
 */
package com.elsalix.xenpaynew.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.wallet_ledger.BrinenoWalletLedgerAdapter;
import com.elsalix.xenpaynew.util.DateFormatter;

public class WalletLedgerDetailsActivity extends AppCompatActivity {
    private double newBalance = 0.0;
    private double oldBalance = 0.0;
    private double amount = 0.0;
    private String tranDate = "";
    private String tranTime = "";
    private String remarks = "";
    private String tranId = "";
    /**
     * Stays the zero char when no extras arrive, so it matches no transaction type and the amount
     * shows a minus sign.
     */
    private char transactionAction = 0x000;
    private TextView tvTranDateTime;
    private TextView tvTranId;
    private TextView tvAmount;
    private TextView tvRemarks;
    private TextView tvNewBalance;
    private TextView tvOldBalance;
    private LinearLayout llRemarks;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_ledger_details);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // init assigns the toolbar field, so it must run before setSupportActionBar.
        init();
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setToolbarTitle();
        setFieldsValues();
    }

    private void init() {
        findViewById(R.id.hrRemarks);
        toolbar = findViewById(R.id.toolbar);
        tvAmount = findViewById(R.id.tvAmount);
        tvNewBalance = findViewById(R.id.tvNewBalance);
        tvOldBalance = findViewById(R.id.tvOldBalance);
        tvRemarks = findViewById(R.id.tvRemarks);
        tvTranDateTime = findViewById(R.id.tvTranDateTime);
        tvTranId = findViewById(R.id.tvTranId);
        llRemarks = findViewById(R.id.llRemarks);
        // Without extras, every field keeps its default: zero amounts and empty strings.
        Bundle params = getIntent().getExtras();

        if (params != null) {
            newBalance = params.getDouble("newBalance");
            oldBalance = params.getDouble("oldBalance");
            amount = params.getDouble("amount");
            tranId = params.getString("tranId");
            tranDate = params.getString("tranDate");
            tranTime = params.getString("tranTime");
            remarks = params.getString("remarks");
            transactionAction = params.getChar("transactionAction");
            // Null or whitespace-only remarks become "No Remarks", so the remarks are never empty
            // once extras are present.
            boolean isEmptyRemarks = (remarks != null && !remarks.trim().isEmpty()) ? false : true;
            if (isEmptyRemarks) {
                remarks = "No Remarks";
            }
        }
    }

    private void setToolbarTitle() {
        // Because of that substitution, the "Wallet Ledger Details" title is set only when there
        // were no extras. Other non-empty remarks keep the default title.
        if (!remarks.isEmpty()) {
            if (remarks.equals("DITO Load Conversion")) {
                getSupportActionBar().setTitle("Dito Conversion Details");
            }
        } else {
            getSupportActionBar().setTitle("Wallet Ledger Details");
        }
    }

    private void setFieldsValues() {
        // ADD entries show '+' and all others '-'. For example, ADD with 1234.5 shows "+1,234.50"
        // under grouping-style default locales.
        char symbol = '-';
        if (transactionAction == BrinenoWalletLedgerAdapter.TransactionAction.ADD.getType()) {
            symbol = '+';
        }
        tvTranId.setText(tranId);
        // Long-form date and 12-hour time, joined by ", ".
        tvTranDateTime.setText(DateFormatter.formatDateToLongForm(tranDate) + ", " + DateFormatter.formatTimeTo12Hour(tranTime));
        tvAmount.setText(symbol + String.format("%,.2f", amount));
        tvRemarks.setText(remarks);
        tvOldBalance.setText(String.format("%,.2f",oldBalance));
        tvNewBalance.setText(String.format("%,.2f",newBalance));

    }
}
