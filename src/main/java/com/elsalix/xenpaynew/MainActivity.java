/*
 * Acts as the main merchant shell: a toolbar with a navigation drawer, and a single container,
 * R.id.frame, where show() swaps screens. Back handling checks the drawer, then the back stack,
 * then the current screen's registered listener, and finally the home screen. Fragments call back
 * through DrawerLocker, goHome and setOnBackPressedListener. The listener field is the state
 * shared with them, and each show() call resets it. The drawer menu either swaps a screen, starts
 * SettingsActivity or UpdatePIN, or logs out by clearing loggedIn and returning to Login.
 * Fragments are managed by the framework android.app FragmentManager.
 */
package com.elsalix.xenpaynew;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.SettingsActivity;
import com.elsalix.xenpaynew.fragments.AboutUsFragment;
import com.elsalix.xenpaynew.fragments.BillerListFragment;
import com.elsalix.xenpaynew.fragments.ContactUsFragment;
import com.elsalix.xenpaynew.fragments.DailyEarningFragment;
import com.elsalix.xenpaynew.fragments.FAQFragment;
import com.elsalix.xenpaynew.fragments.HomeFragment;
import com.elsalix.xenpaynew.fragments.MerchantFeeFragment;
import com.elsalix.xenpaynew.fragments.MessagesFragment;
import com.elsalix.xenpaynew.fragments.MonthlyEarningFragment;
import com.elsalix.xenpaynew.fragments.SearchByTranIdFragment;
import com.elsalix.xenpaynew.fragments.SubmitStoreImageFragment;
import com.elsalix.xenpaynew.fragments.TranHistoryFragment;
import com.elsalix.xenpaynew.fragments.TransactionDetailsForBarcodeFragment;
import com.elsalix.xenpaynew.fragments.wallet_ledger.WalletLedgerFragment;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.model.PaymentReference;
import com.google.android.material.navigation.NavigationView;

/**
 * Hosts the merchant screens in R.id.frame. HomeFragment shows first, with
 * TransactionDetailsForBarcodeFragment over it when the intent asks; the drawer opens the others.
 */
public class MainActivity extends AppCompatActivity implements DrawerLocker,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Same preferences file name as Login uses; logout writes "loggedIn" here.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private DrawerLayout drawer;
    /**
     * Holds at most one listener; null means onBackPressed falls through to its home or default
     * branches.
     */
    private OnBackPressListener onBackPressListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();
        // The menu button opens the drawer even while setDrawerEnabled(false) locks the swipe.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Only on a fresh start. After recreation, the fragment manager restores the frame and its
        // back stack itself, and adding HomeFragment again would replace the restored screen.
        if (savedInstanceState == null) {
            show(new HomeFragment());
            // Calling equals on the constant means a missing extra, which is null, just skips the
            // barcode screen.
            if ("TransactionDetailsForBarcodeFragment".equals(getIntent().getStringExtra("showFragment"))) {
                showBarcodeDetails(getIntent());
            }
        }
    }

    /**
     * Opens the bill sent by GetReference.nextProcess over the home screen: the reference number
     * as the fragment's "resultFromBarcode" argument and the bill fields as its payReference.
     */
    private void showBarcodeDetails(Intent intent) {
        PaymentReference bill = new PaymentReference();
        bill.setReferenceNo(intent.getStringExtra("referenceNumber"));
        // A missing arrears extra becomes 0, while the missing String extras stay null.
        bill.setArrears(intent.getDoubleExtra("arrears", 0));
        bill.setBillNo(intent.getStringExtra("billNo"));
        bill.setAccountName(intent.getStringExtra("accountName"));
        bill.setAmount(intent.getStringExtra("amount"));
        bill.setSurcharge(intent.getStringExtra("surcharge"));
        bill.setBillMonth(intent.getStringExtra("billMonth"));
        bill.setDueDate(intent.getStringExtra("dueDate"));

        TransactionDetailsForBarcodeFragment fragment = new TransactionDetailsForBarcodeFragment();
        Bundle data = new Bundle();
        data.putString("resultFromBarcode", intent.getStringExtra("referenceNumber"));
        fragment.setArguments(data);
        // The bill is set as a field on the instance; only the reference number travels in the
        // arguments Bundle.
        fragment.payReference = bill;
        // addToBackStack lets onBackPressed pop this screen and return to the HomeFragment under
        // it.
        getFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
    }

    /**
     * Replaces the frame's screen. A screen that wants Back registers its listener again in
     * onViewCreated, so the previous one is dropped here.
     */
    private void show(Fragment fragment) {
        onBackPressListener = null;
        // No back-stack entry is added, so drawer screens replace each other without history, and
        // Back from them reaches the later branches of onBackPressed.
        getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    /**
     * Public so that screens can return to the home screen; going through show() also drops any
     * registered Back listener.
     */
    public void goHome() {
        show(new HomeFragment());
    }

    /**
     * The listener stays registered until the next show() call replaces the screen.
     */
    public void setOnBackPressedListener(OnBackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

    /**
     * An open drawer closes first. A screen pushed on the back stack returns to the previous one.
     * Then the registered listener handles Back; without one, a drawer screen returns home and
     * anything else gets the default (finish).
     */
    @Override
    public void onBackPressed() {
        // Trace: on TranHistoryFragment with the drawer closed, an empty back stack and no
        // listener, Back calls goHome; on HomeFragment in the same state, the activity finishes.
        FragmentManager fm = getFragmentManager();
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (onBackPressListener != null) {
            onBackPressListener.doBack();
        } else if (!(fm.findFragmentById(R.id.frame) instanceof HomeFragment)) {
            goHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        // Called by screens through DrawerLocker. LOCK_MODE_LOCKED_CLOSED stops swipe-open, and
        // LOCK_MODE_UNLOCKED restores it.
        drawer.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * R ids are not constants, so the items are matched with if/else.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The drawer closes for every item, including those that start another activity.
        drawer.closeDrawer(GravityCompat.START);

        if (id == R.id.nav_home) {
            goHome();
        } else if (id == R.id.nav_transaction_history) {
            show(new TranHistoryFragment());
        } else if (id == R.id.nav_search_tran) {
            show(new SearchByTranIdFragment());
        } else if (id == R.id.nav_daily_transaction) {
            show(new DailyEarningFragment());
        } else if (id == R.id.nav_report_monthly) {
            show(new MonthlyEarningFragment());
        } else if (id == R.id.nav_wallet_ledger) {
            show(new WalletLedgerFragment());
        } else if (id == R.id.nav_messages) {
            show(new MessagesFragment());
        } else if (id == R.id.nav_merchant_fee) {
            show(new MerchantFeeFragment());
        } else if (id == R.id.nav_list) {
            show(new BillerListFragment());
        } else if (id == R.id.nav_Store) {
            show(new SubmitStoreImageFragment());
        } else if (id == R.id.nav_about) {
            show(new AboutUsFragment());
        } else if (id == R.id.nav_contact) {
            show(new ContactUsFragment());
        } else if (id == R.id.nav_faq) {
            show(new FAQFragment());
        } else if (id == R.id.nav_settings) {
            // Settings and PIN change open on top of this activity, which stays alive underneath.
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_change_pin) {
            startActivity(new Intent(this, UpdatePIN.class));
        } else if (id == R.id.nav_logout) {
            // Mode 0 is MODE_PRIVATE. Only loggedIn is cleared; loginCtr and the other keys are
            // kept.
            SharedPreferences.Editor editor = getSharedPreferences(FIRSTFIVERECORDS, 0).edit();
            editor.putBoolean("loggedIn", false);
            editor.commit();
            startActivity(new Intent(this, Login.class));
            // finish() removes this shell, so Back from Login does not return to it.
            finish();
        }
        // Returning true marks the item as handled and shows it as selected.
        return true;
    }
}
