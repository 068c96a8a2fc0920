/*
 * Shows the details of one wallet ledger entry, taken entirely from the launching intent's extras.
 * init binds the views and copies the extras into fields, and setFieldsValues then formats them: a
 * sign chosen from the transaction action, two-decimal amounts, and a date and time rendered
 * through DateFormatter. The toolbar's navigation icon calls onBackPressed.
 */
package com.elsalix.xenpaynew.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.wallet_ledger.BrinenoWalletLedgerAdapter;
import com.elsalix.xenpaynew.util.DateFormatter;

public class DitoWalletLedgerDetailsActivity extends AppCompatActivity {
    private Toolbar toolbar;

    private TextView tvTranId, tvAmount, tvTranDateTime, tvNewBalance, tvOldBalance;

    /**
     * Stays 0 when no extras are passed. Since 0 is compared against the ADD type, the amount then
     * gets a '-' sign unless ADD's type is 0.
     */
    private char transactionAction = 0;
    private double newBalance = 0.00;
    private double oldBalance = 0.00;
    private double amount = 0.00;
    /**
     * These defaults apply only when the bundle is null. With a bundle present, a missing key
     * makes getString return null, and that null replaces the default.
     */
    private String tranDate = "", tranTime = "", tranId = "", referenceUuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dito_wallet_ledger_details);

        init();
        setStatusBarColor();
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setFieldsValues();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        tvTranId = findViewById(R.id.tvTranId);
        tvTranDateTime = findViewById(R.id.tvTranDateTime);
        tvAmount = findViewById(R.id.tvAmount);
        tvNewBalance = findViewById(R.id.tvNewBalance);
        tvOldBalance = findViewById(R.id.tvOldBalance);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            newBalance = bundle.getDouble("newBalance");
            oldBalance = bundle.getDouble("oldBalance");
            amount = bundle.getDouble("amount");
            tranId = bundle.getString("tranId");
            tranDate = bundle.getString("tranDate");
            tranTime = bundle.getString("tranTime");
            // referenceUuid is read from the extras but is not shown on any view.
            referenceUuid = bundle.getString("referenceUuid");
            transactionAction = bundle.getChar("transactionAction");
        }
    }

    private void setFieldsValues() {
        char addSub;

        // Only ADD gets '+'. Every other action value, including an unknown one, is shown as a
        // deduction.
        if (transactionAction == BrinenoWalletLedgerAdapter.TransactionAction.ADD.getType()) {
            addSub = '+';
        } else
            addSub = '-';

        tvTranId.setText(tranId);
        tvTranDateTime.setText(DateFormatter.formatDateToLongForm(tranDate) + ", " + DateFormatter.formatTimeTo12Hour(tranTime));
        // The sign is put before the formatted absolute figure, e.g. ADD with amount 1500.5 shows
        // "+1,500.50".
        tvAmount.setText(addSub + String.format("%,.2f", amount));
        tvOldBalance.setText(String.format("%,.2f", oldBalance));
        tvNewBalance.setText(String.format("%,.2f", newBalance));
    }

    private void setStatusBarColor() {
        // The status bar calls below exist only from API 21. Clearing the translucent flag and
        // setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
        // effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.teal_green));
        }
    }
}
