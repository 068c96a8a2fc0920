/*
 * Shows a locked-app screen with the merchant's payment-center name and ID, both read from the
 * "FirstFiveRecords" preferences written during activation. It then reads the lock-state keys and
 * prints them to standard output; nothing here changes the lock state.
 */
package com.elsalix.xenpaynew;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.util.CommonResponseUtil;

public class AppLocked extends AppCompatActivity {

    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private TextView tvMerchantID;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;


    private void initializedProp() {
        pref = this.getSharedPreferences(FIRSTFIVERECORDS,
                Context.MODE_PRIVATE);
        editor = pref.edit();

        tvMerchantID = (TextView) findViewById(R.id.tvMerchantID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_locked);

        initializedProp();

        // Without a stored id, the CommonResponseUtil.ZERO_RESULT default is shown as the merchant
        // ID.
        String merchantID = String.valueOf(pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT));
        String usernameEmail = pref.getString("paymentCenterName", "NO VALUE");

        tvMerchantID.setText(usernameEmail
                                        +"\n"
                                        +"Merchant ID: "
                                        + merchantID);

        unlockedApp();
    }

    /**
     * Reads lockoutDate, isLocked and loginCtr with "NO VALUE", false and 0 as defaults, and only
     * prints them; no preference is written.
     */
    private void unlockedApp() {
        String lockoutDate = pref.getString("lockoutDate", "NO VALUE");
        boolean isLock = pref.getBoolean("isLocked", false);
        int loginCtr = pref.getInt("loginCtr", 0);

        System.out.println("lockoutDate: " + lockoutDate);
        System.out.println("isLocked: " + isLock);
        System.out.println("loginCtr: " + loginCtr);



    }
}
