/*
 * Drives the navigation drawer's report and settings screens of MainActivity under Robolectric,
 * against a StandInBackend started fresh for each test. Payments and wallet conversions go
 * straight to the backend's API through the generated services, blocking until done, so the
 * screens opened afterwards load that data. Tests then open a screen through the drawer menu, poll
 * with waitFor until its lists or dialogs reach the expected state, and read the bound rows and
 * dialogs through the helpers at the end. Some tests also read the backend's JSON state or the
 * app's SharedPreferences, so a setting is checked where it is stored as well as where it is
 * shown.
 */
package com.elsalix.xenpaynew;

import static com.elsalix.xenpaynew.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.DitoWalletLedgerDetailsActivity;
import com.elsalix.xenpaynew.activities.WalletLedgerDetailsActivity;
import com.elsalix.xenpaynew.fragments.BillerListFragment;
import com.elsalix.xenpaynew.fragments.PaymentCenterBillerExceptionFragment;
import com.elsalix.xenpaynew.fragments.SubmitStoreImageFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.model.PaymentObjectParam;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.model.dito.ConvertToDitoRequest;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.stub.StandInBackend;
import com.elsalix.xenpaynew.util.SharedPref;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The drawer's reports and settings screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ReportsSettingsTest {

    /**
     * Sent as the payment-centre uuid with every payment that pay() posts.
     */
    private static final String STORE = "8d2f6c1e-5b7a-4e0f-9a31-0c4d2e6f1a01";

    /**
     * Holds the JSON state that merchant() reads to confirm a change reached the backend.
     */
    private StandInBackend backend;
    /**
     * Preferences written by the app, where setUp finds the cached biller list and the fee test
     * finds the saved merchant fee.
     */
    private SharedPreferences pref;
    private MainActivity activity;

    /**
     * The seeded merchant logged in, on the home screen once it has cached the biller list and
     * its unread message has been read.
     */
    @Before
    public void setUp() throws Exception {
        // The backend has to be running before the login and before the activity is built, because
        // building the activity starts requests that need it.
        backend = StandInBackend.start();
        pref = TestSupport.logInSeededMerchant();
        PaymentCenter merchant = new PaymentCenter();
        merchant.setId(101);
        merchant.setIsPrepaid("Y");
        // Id 101 is what the wallet conversion sends and what the store photo file is named after,
        // so changing it here breaks those two tests.
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).saveLoggedInUserInfo(merchant);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the activity returns before its requests finish, so the biller list must be
        // cached before any test opens a screen that uses it.
        waitFor(() -> pref.getString("jsonBillerList", "").contains("MERALCO"));
        // The dialog holding tvDateTime is the unread message. Once it is closed, findDialog skips
        // it because it no longer shows, so later lookups of btnOK or tvMessage can't match it by
        // mistake.
        dialogWith(R.id.tvDateTime).findViewById(R.id.btnOK).performClick();
    }

    @Test
    public void historyListsThePaymentsNewestFirst() {
        pay("1234567891", "MARIA SANTOS", 2200.0);
        // Today's payment is added before the screen opens, so the first page already holds both
        // payments.
        ListView history = open(R.id.nav_transaction_history).findViewById(R.id.lvTranHistory);
        // two payments and the Load More button
        waitFor(() -> history.getCount() == 3);

        View newest = history.getAdapter().getView(0, null, history);
        assertEquals("Tran ID: 5002", text(newest, R.id.txtTranID));
        assertEquals("MARIA SANTOS", text(newest, R.id.txtAccountName));
        assertEquals("MERALCO", text(newest, R.id.tvBiller));
        assertEquals("P 2,200.00", text(newest, R.id.txtAmount));
        // The total deducted is the totalAmount that pay() sends: 2,200 bill plus 5 + 3 + 2 in
        // fees gives 2,210.
        assertEquals("P2,210.00", text(newest, R.id.tvTotalDeducted));
        assertEquals("June 16, 2025", text(newest, R.id.txtTranDate));
        assertEquals("14:05", text(newest, R.id.txtTranTime));
        assertEquals("Tran ID: 5001", text(history.getAdapter().getView(1, null, history), R.id.txtTranID));

        TextView more = (TextView) history.getAdapter().getView(2, null, history);
        assertEquals("Load More", more.getText().toString());
        // The button's view was built by getView with no parent list, yet its click still reaches
        // the fragment's listener.
        more.performClick();
        // the next page is empty: the payments stay, and the end of the history takes the button's place
        waitFor(() -> "End of Transaction History".equals(
                ((TextView) history.getAdapter().getView(2, null, history)).getText().toString()));
        assertEquals("Tran ID: 5002", text(history.getAdapter().getView(0, null, history), R.id.txtTranID));
    }

    @Test
    public void searchShowsAPaymentById() {
        // search() returns at once, so the result frame must be awaited before its fields are
        // read.
        View screen = search("5001");
        waitFor(() -> screen.findViewById(R.id.frame).getVisibility() == View.VISIBLE);

        assertEquals("Tran ID: 5001", text(screen, R.id.txtTranID));
        assertEquals("JUAN DELA CRUZ", text(screen, R.id.txtAccountName));
        assertEquals("MERALCO", text(screen, R.id.tvBiller));
        assertEquals("PHP 1,320.00", text(screen, R.id.txtAmount));
        assertEquals("June 15, 2025", text(screen, R.id.txtTranDate));
        assertEquals("10:15", text(screen, R.id.txtTranTime));
    }

    @Test
    public void searchForAnUnknownIdSaysNotFound() {
        View screen = search("777");
        // A failed search shows this dialog and leaves the result frame hidden.
        Dialog warning = dialogWith(R.id.tvMessage);

        assertEquals("Transaction ID: 777\n not found", text(warning, R.id.tvMessage));
        assertEquals(View.GONE, screen.findViewById(R.id.frame).getVisibility());

        // Dismissed so the second search's dialog is the only showing one with tvMessage.
        warning.dismiss();
        // Twenty digits is beyond the range of a Java long. The expected result is the same
        // not-found dialog, with the id echoed back unchanged.
        search("99999999999999999999");
        assertEquals("Transaction ID: 99999999999999999999\n not found", text(dialogWith(R.id.tvMessage), R.id.tvMessage));
    }

    @Test
    public void dailyEarningsAddUpThePaymentsPerDay() {
        pay("1234567891", "MARIA SANTOS", 2200.0);
        pay("20250001", "ANTONIO BAUTISTA", 820.5);
        ListView days = open(R.id.nav_daily_transaction).findViewById(R.id.lvDailyEarning);
        // Two rows: today's two payments grouped together, and the seeded June 15 payment on its
        // own.
        waitFor(() -> days.getCount() == 2);

        View today = days.getAdapter().getView(0, null, days);
        assertEquals("June 16, 2025", text(today, R.id.tvDateD));
        assertEquals("2", text(today, R.id.tvTranCtr));
        // Both of today's payments carry a merchant fee of 2.0, which sums to the 4.00 shown for
        // the day.
        assertEquals("PHP 4.00", text(today, R.id.tvTranFee));
        assertEquals("PHP 4.00", text(today, R.id.tvTotalFee));
        assertEquals("June 15, 2025", text(days.getAdapter().getView(1, null, days), R.id.tvDateD));
    }

    @Test
    public void monthlyEarningsAddUpThePaymentsPerMonth() {
        pay("1234567891", "MARIA SANTOS", 2200.0);
        ListView months = open(R.id.nav_report_monthly).findViewById(R.id.lvMonthlyEarning);
        // Today's payment and the seeded one fall in the same month, so they share one row.
        waitFor(() -> months.getCount() == 1);

        View june = months.getAdapter().getView(0, null, months);
        assertEquals("2025-06", text(june, R.id.tvMonth));
        assertEquals("PHP 4.00", text(june, R.id.tvTranFeeMonthly));
        assertEquals("PHP 0.00", text(june, R.id.tvAtmTranFeeMonthly));
        // 5 + 3 + 2 for each of the two payments
        assertEquals("PHP 20.00", text(june, R.id.tvTotalFees));
    }

    @Test
    public void walletLedgerTabsAndEntryDetails() {
        pay("1234567891", "MARIA SANTOS", 2200.0);
        // Converts 500 of merchant 101's bills wallet to DITO load through the other service
        // generator, blocking until the backend has recorded it.
        BrinenoGetApiGenerator.createService(APIhandler.class)
                .convertToDitoLoad(new ConvertToDitoRequest("conv-1", 101L, 500)).blockingFirst();
        View screen = open(R.id.nav_wallet_ledger);

        // Bills wallet: today (payment and conversion), the seeded payment, the seeded reload.
        RecyclerView bills = screen.findViewById(R.id.rvPcWallet);
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 3);
        assertEquals("June 16, 2025", text(row(bills, 0).itemView, R.id.tvTranDate));
        // Today's group row holds a nested list, and its two entries are the payment and the
        // conversion.
        assertEquals(2, ((RecyclerView) row(bills, 0).itemView.findViewById(R.id.rvTransactions)).getAdapter().getItemCount());
        Activity details = details(bills, 1, WalletLedgerDetailsActivity.class);
        assertEquals("-1,330.00", text(details, R.id.tvAmount));
        assertEquals("Bills payment, Tran ID 5001", text(details, R.id.tvRemarks));
        // wallet now 5,000 - 2,210 - 500; worked back past today's two entries
        assertEquals("5,000.00", text(details, R.id.tvNewBalance));
        // Old minus amount gives new: 6,330 - 1,330 = 5,000.
        assertEquals("6,330.00", text(details, R.id.tvOldBalance));
        assertEquals("June 15, 2025, 10:15 AM", text(details, R.id.tvTranDateTime));

        // DITO wallet: today's conversion, the seeded load sold, the seeded load order.
        View dito = screen.findViewById(R.id.tvDito);
        // The tab is clicked only after the bills wallet has finished loading, so the DITO view
        // doesn't race the earlier request.
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        dito.performClick();
        // The DITO list's view only exists after the tab switch, so its presence is awaited before
        // it is looked up.
        waitFor(() -> screen.findViewById(R.id.rvWallet) != null);
        RecyclerView load = screen.findViewById(R.id.rvWallet);
        waitFor(() -> load.getAdapter() != null && load.getAdapter().getItemCount() == 3);
        details = details(load, 0, DitoWalletLedgerDetailsActivity.class);
        assertEquals("+500.00", text(details, R.id.tvAmount));
        assertEquals("2,000.00", text(details, R.id.tvOldBalance));
        // The conversion adds to the DITO wallet: 2,000 + 500 = 2,500, the opposite sign of the
        // -500 on the conversions tab.
        assertEquals("2,500.00", text(details, R.id.tvNewBalance));
        details = details(load, 1, DitoWalletLedgerDetailsActivity.class);
        assertEquals("-100.00", text(details, R.id.tvAmount));

        // Conversions alone
        screen.findViewById(R.id.tvDitoConversion).performClick();
        waitFor(() -> screen.findViewById(R.id.rvPcWallet) != null);
        RecyclerView conversions = screen.findViewById(R.id.rvPcWallet);
        waitFor(() -> conversions.getAdapter() != null && conversions.getAdapter().getItemCount() == 1);
        details = details(conversions, 0, WalletLedgerDetailsActivity.class);
        assertEquals("-500.00", text(details, R.id.tvAmount));
        // The conversions tab opens the same details activity as the bills wallet, with a
        // different action-bar title.
        assertEquals("Dito Conversion Details", ((WalletLedgerDetailsActivity) details).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void merchantFeeIsShownChangedAndSaved() {
        View screen = open(R.id.nav_merchant_fee);
        // The screen shows the fee with two decimals and a prefix, while the edit field holds the
        // raw double text "10.0".
        waitFor(() -> text(screen, R.id.tvMerchantFee).equals("P 10.00"));

        screen.findViewById(R.id.btnUpdate).performClick();
        Dialog edit = dialogWith(R.id.edtMerchantFee);
        EditText fee = edit.findViewById(R.id.edtMerchantFee);
        assertEquals("10.0", fee.getText().toString());
        fee.setText("15");
        edit.findViewById(R.id.btnOk).performClick();

        Dialog done = dialogWith(R.id.tvMerchantFee);
        assertEquals("PHP 15.0", text(done, R.id.tvMerchantFee));
        done.findViewById(R.id.btnOK).performClick();
        // The screen refreshes only after the confirmation dialog is closed.
        waitFor(() -> text(screen, R.id.tvMerchantFee).equals("P 15.00"));
        // The new fee is checked in three places: on the screen, in the backend's payment-centre
        // record, and in the preferences.
        assertEquals(15.0, merchant().get("paymentCenterFee").getAsDouble(), 0.001);
        assertEquals("15.0", pref.getString("merchantFee", ""));
    }

    @Test
    public void emptyMerchantFeeIsRefused() {
        View screen = open(R.id.nav_merchant_fee);
        waitFor(() -> text(screen, R.id.tvMerchantFee).equals("P 10.00"));

        screen.findViewById(R.id.btnUpdate).performClick();
        Dialog edit = dialogWith(R.id.edtMerchantFee);
        EditText fee = edit.findViewById(R.id.edtMerchantFee);
        fee.setText("");
        edit.findViewById(R.id.btnOk).performClick();
        // No dialog or request is expected, so the looper is run once, so that the click's effects
        // have happened before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please enter merchant fee", String.valueOf(fee.getError()));
        assertTrue(edit.isShowing());
        // The backend still holds 10.0, so nothing was sent for the empty fee.
        assertEquals(10.0, merchant().get("paymentCenterFee").getAsDouble(), 0.001);
    }

    @Test
    public void billerListFeesDeleteAndAdd() {
        open(R.id.nav_list);
        ListView billers = activity.findViewById(R.id.lvBiller);
        // Rows are read only once the progress dialog has closed, so the adapter's data is no
        // longer loading.
        waitFor(() -> billers.getCount() == 7 && noProgress());

        // one biller's fee
        billerRow(billers, 0).findViewById(R.id.tvChangeRate).performClick();
        changeFee("3");
        success("Merchant Fee for MERALCO successfully changed");
        waitFor(() -> noProgress() && text(billerRow(billers, 0), R.id.tvEnablerFeeView).equals("3.00"));
        // The second biller keeps its 2.00, which shows the first change touched one biller only.
        assertEquals("2.00", text(billerRow(billers, 1), R.id.tvEnablerFeeView));

        // every biller's fee
        activity.findViewById(R.id.btnChangeAll).performClick();
        changeFee("1.5");
        success("Merchant Fee for all billers successfully changed");
        // The last row, position 6, is checked first because the update has fully arrived once the
        // end of the list shows it.
        waitFor(() -> noProgress() && text(billerRow(billers, 6), R.id.tvEnablerFeeView).equals("1.50"));
        assertEquals("1.50", text(billerRow(billers, 0), R.id.tvEnablerFeeView));

        // delete GLOBE
        billerRow(billers, 6).findViewById(R.id.tvDelete).performClick();
        Dialog delete = dialogWith(R.id.btnContinue);
        assertEquals("GLOBE", text(delete, R.id.tvBiller));
        delete.findViewById(R.id.btnContinue).performClick();
        success("Biller GLOBE was successfully deleted on your list!");
        waitFor(() -> noProgress() && billers.getCount() == 6);

        // add SKYCABLE from the catalogue, found by name
        activity.findViewById(R.id.btnAddBiller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add button swaps the fragment in R.id.frame for the catalogue screen. The idle lets
        // that transaction commit before it is checked.
        assertTrue(shown() instanceof PaymentCenterBillerExceptionFragment);
        ListView catalogue = activity.findViewById(R.id.billerList);
        waitFor(() -> catalogue.getCount() == 9);
        ((EditText) activity.findViewById(R.id.etSearch)).setText("sky");
        waitFor(() -> catalogue.getCount() == 1);
        // A null view is enough here, since the list's item click listener is given only the
        // position.
        catalogue.performItemClick(null, 0, 0);
        Dialog add = dialogWith(R.id.btnContinue);
        assertEquals("SKYCABLE", text(add, R.id.tvBiller));
        add.findViewById(R.id.btnContinue).performClick();
        success("Biller SKYCABLE was successfully added on your list!");

        // After the add, the biller list fragment is shown again with a new view, so lvBiller is
        // looked up afresh rather than through the old billers reference.
        waitFor(() -> shown() instanceof BillerListFragment && noProgress()
                && ((ListView) activity.findViewById(R.id.lvBiller)).getCount() == 7);
        ListView updated = activity.findViewById(R.id.lvBiller);
        assertEquals("SKYCABLE", text(billerRow(updated, 6), R.id.tvBillerCodeView));
        // A newly added biller starts with a fee of 0.00 and is listed last.
        assertEquals("0.00", text(billerRow(updated, 6), R.id.tvEnablerFeeView));
    }

    @Test
    public void storePhotoFromTheCameraIsShownAndSaved() {
        View screen = open(R.id.nav_Store);
        Fragment fragment = shown();
        assertTrue(fragment instanceof SubmitStoreImageFragment);

        screen.findViewById(R.id.btnCaptureSelfie).performClick();
        // The submit button stays hidden until a photo has been taken.
        assertEquals(View.GONE, screen.findViewById(R.id.btnSubmit).getVisibility());
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Robolectric runs no camera, so the result is handed to the fragment directly. Request
        // code 1 and a bitmap under the "data" extra are what the fragment reads as a captured
        // photo.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.imvSelfie).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSubmit).getVisibility());
        assertTrue(((ImageView) screen.findViewById(R.id.imvSelfie)).getDrawable() != null);
        // The photo is written to the public Pictures directory under the merchant id set in
        // setUp.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "101.jpg");
        assertTrue(saved.length() > 0);
    }

    // helpers

    /** A payment recorded by the stand-in as the PIN screen sends it: fees 5, 3 and 2, paid at 14:05. */
    private void pay(String refNo, String name, double bill) {
        PaymentRequest request = new PaymentRequest();
        request.setIdBiller(1);
        request.setRefNo(refNo);
        request.setAcctNo(refNo);
        request.setAcctName(name);
        request.setAmount(bill);
        request.setServiceFee(5.0);
        request.setFinancierFee(3.0);
        request.setMerchantFee(2.0);
        // The total equals the bill plus the three fees: 5 + 3 + 2 = 10.
        request.setTotalAmount(bill + 10);
        request.setTranDate("2025-06-16");
        request.setTranTime("14:05:00");
        PaymentObjectParam param = new PaymentObjectParam();
        param.setUuIdPc(STORE);
        param.setPcPin("2580");
        // Each account number gets its own uuid, so the two payments in one test are separate
        // requests.
        param.setUuid("pay-" + refNo);
        param.setPaymentRequest(request);
        // blockingFirst waits for the backend's reply, so the payment is recorded before the next
        // step opens a screen.
        ServiceGenerator.createService(APIhandler.class).processPayment(param).blockingFirst();
    }

    private View open(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Runs the drawer item's handler as a tap would. The looper is then idled so the fragment
        // transaction commits before shown() looks it up.
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shown().getView();
    }

    private Fragment shown() {
        // Uses the framework FragmentManager, not the support one, because the screens are
        // android.app.Fragment instances placed in R.id.frame.
        return activity.getFragmentManager().findFragmentById(R.id.frame);
    }

    private View search(String tranId) {
        View screen = open(R.id.nav_search_tran);
        EditText field = screen.findViewById(R.id.etTranID);
        // Focus is given before the text is set, so the field behaves as when a user types into
        // it.
        field.requestFocus();
        field.setText(tranId);
        screen.findViewById(R.id.btnSearch).performClick();
        return screen;
    }

    private JsonObject merchant() {
        // Assumes the first payment centre in the backend's state is the logged-in merchant.
        return backend.state.getAsJsonArray("paymentCenters").get(0).getAsJsonObject();
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Returns an empty string when the view is missing, so waitFor conditions can poll before
        // a screen has filled in, without a NullPointerException.
        return view == null ? "" : view.getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Casts directly, so a missing view fails the test at once.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The newest showing dialog that holds the view, once there is one. */
    private static Dialog dialogWith(int id) {
        // waitFor runs until a matching dialog appears. The second lookup then returns that same
        // dialog.
        waitFor(() -> findDialog(id) != null);
        return findDialog(id);
    }

    private static Dialog findDialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are scanned from last to first, so the newest showing dialog with the view wins.
        // Dismissed ones are skipped even though Robolectric keeps them in the list.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static boolean noProgress() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any ProgressDialog still showing means a request is in progress, so waits that check
            // this read lists only after their requests have finished.
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    private static View billerRow(ListView list, int position) {
        // Builds a new row view with no view to recycle, so the text reflects the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static void changeFee(String fee) {
        // The per-biller fee and the all-billers fee both use a dialog holding etMerchantFee, so
        // this one helper serves both.
        Dialog dialog = dialogWith(R.id.etMerchantFee);
        ((EditText) dialog.findViewById(R.id.etMerchantFee)).setText(fee);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    /** Waits for the success message and acknowledges it. */
    private static void success(String message) {
        // Also matches the text, so a success dialog left from an earlier step, or a different
        // message, is not accepted.
        waitFor(() -> findDialog(R.id.tvMessage) != null && message.equals(text(findDialog(R.id.tvMessage), R.id.tvMessage)));
        findDialog(R.id.tvMessage).findViewById(R.id.btnOK).performClick();
    }

    /** A group row of a ledger list, bound without layout. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Raw types let one helper work with any adapter whatever its holder type. Creating and
        // binding the holder directly gives its views without a layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Taps the first entry of a date group and opens the details screen it starts. */
    private Activity details(RecyclerView groups, int position, Class<? extends Activity> expected) {
        // Each call binds a new holder, so the entries list and the clicked entry are new views
        // built from the adapter's data.
        RecyclerView entries = row(groups, position).itemView.findViewById(R.id.rvTransactions);
        row(entries, 0).itemView.performClick();
        // Takes the next activity the click started and checks it is the expected details screen,
        // so each call uses up one started intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The details activity is built from the captured intent, so it gets the same extras the
        // click put in.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
