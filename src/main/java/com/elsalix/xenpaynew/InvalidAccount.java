/*
 * Shows an invalid-account screen with the app version and the stored merchant ID, and a close
 * button that exits the process.
 */
package com.elsalix.xenpaynew;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.util.CommonResponseUtil;

public class InvalidAccount extends AppCompatActivity{

    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Button btnClose;
    private TextView tvAppVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_account);

        pref = this.getSharedPreferences(FIRSTFIVERECORDS,
                Context.MODE_PRIVATE);
        editor = pref.edit();
        btnClose = (Button) findViewById(R.id.btnClose);
        tvAppVersion = (TextView) findViewById(R.id.appVersion);

        // With a stored id of 42 this shows "Version 3.8.1 - Merchant ID(42)"; with no id it shows
        // the CommonResponseUtil.ZERO_RESULT default in the parentheses.
        String appVersion = "Version 3.8.1" + " - Merchant ID(" + String.valueOf(pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT)) + ")";
        tvAppVersion.setText(appVersion);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exiting the process means the app restarts from its launch screen the next time
                // it is opened.
                System.exit(0);
                finish();
            }
        });
    }
}
