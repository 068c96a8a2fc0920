/*
 * Robolectric tests that pay bills through the real screens of MainActivity and
 * NoRefFilePaymentActivity, pressing their buttons and filling their dialogs, against a
 * StandInBackend started in setUp before each test. setUp writes the merchant's activation code
 * and ids into the "FirstFiveRecords" preferences and fixes the app's current date. Each test then
 * chains the private steps home or scanQr, lookUp, typeNameAndAmount, confirm and enterPin, and
 * finally checks the receipt, the screen reached and the backend's JSON state. The app works
 * asynchronously, so screen, dialog and message poll through waitFor until the fragment in
 * R.id.frame or a showing dialog matches. The field activity is reassigned whenever a test moves
 * to a newly started activity, and every later lookup follows it.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.NoRefFilePaymentActivity;
import com.elsalix.xenpaynew.fragments.ConfirmPaymentFragment;
import com.elsalix.xenpaynew.fragments.EncodePINFragment;
import com.elsalix.xenpaynew.fragments.HomeFragment;
import com.elsalix.xenpaynew.fragments.PrePaidBillsPaymentFragment;
import com.elsalix.xenpaynew.fragments.TransactionDetailsForBarcodeFragment;
import com.elsalix.xenpaynew.fragments.TransactionDetailsFragment;
import com.elsalix.xenpaynew.sharedpreferences.DateSharedPref;
import com.elsalix.xenpaynew.stub.StandInBackend;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Bill payment from the prepaid home of the seeded merchant, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BillsPaymentTest {

    /**
     * Backend whose JSON state holds the paymentCenters, references and transactions arrays that
     * the assertions and merchant() read.
     */
    private StandInBackend backend;
    /**
     * Activity under test; home() and the tests that follow a started intent replace it, and
     * screen() and the wallet checks read it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        // Written with commit(), which saves synchronously, so the merchant's identity is on disk
        // before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("FirstFiveRecords", 0).edit()
                .putString("activationCode", "XM7Q2K9D")
                .putLong("idPaymentCenterId", 101)
                .putString("idFinancier", "7")
                .putString("uuidPC", "8d2f6c1e-5b7a-4e0f-9a31-0c4d2e6f1a01")
                .putString("uuidFinancier", "3c9e1a44-7f20-4b8d-a5e6-2b1f0d9c7e07")
                .commit();
        // Fixes the date the app reads through DateSharedPref, so the run does not depend on the
        // device clock.
        DateSharedPref.getInstance(RuntimeEnvironment.getApplication()).setCurrentDate("2025-06-16");
    }

    @Test
    public void manualReferencePaymentFromThePayButton() {
        // MERALCO account 1234567890 is held in the backend's reference file, so the lookup ends
        // on the bill dialog, identified by its tvBillMonth view, rather than on the name prompt.
        lookUp(home(), "MERALCO", "1234567890");
        Dialog bill = dialog(R.id.tvBillMonth);
        assertEquals("JUAN DELA CRUZ", text(bill, R.id.tvAccountName));
        assertEquals("PHP 1500.00", text(bill, R.id.tvAmount));
        bill.findViewById(R.id.btnContinue).performClick();
        // the number given on the account's last payment, offered again
        waitFor(() -> pref().getString("contactNumber", "").equals("09171234567"));

        // The total is 1,500 of bill plus 10 of fees; it is awaited because it fills in after the
        // screen resumes.
        TransactionDetailsForBarcodeFragment details = screen(TransactionDetailsForBarcodeFragment.class);
        waitFor(() -> text(details, R.id.tvTotal).equals("1,510.00"));
        confirm(details, "Pay PHP 1,510.00");
        // 2580 is the PIN the backend accepts; unknownReferenceAndWrongPinAreRefused shows 1111
        // being refused.
        enterPin("2580");

        // The receipt is the dialog that holds tvTotalAmount; the backend assigned transaction id
        // 5002.
        Dialog receipt = dialog(R.id.tvTotalAmount);
        assertEquals("Tran ID: 5002", text(receipt, R.id.tvTranID));
        assertEquals("1234567890", text(receipt, R.id.tvReferenceNo));
        receipt.findViewById(R.id.btnOK).performClick();
        // 5,000 less the bill and its 10 pesos of fees; the bill is paid off the reference file
        waitFor(() -> "PHP 3,490.00".equals(text(activity.findViewById(R.id.tvWalletBal))));
        // The backend's own balance agrees with the screen: 5,000 - 1,510 = 3,490.
        assertEquals(3490.0, merchant().get("walletBalance").getAsDouble(), 0.001);
        assertEquals(5, backend.state.getAsJsonArray("references").size());
    }

    /**
     * Tilde-separated bill QR content: biller MERALCO, reference 1234567891, payer MARIA SANTOS,
     * bill month MAY 2025, amount 2200.00 and surcharge 45.00; the validity date is left off so
     * each test can choose whether to append one.
     */
    private static final String QR_BILL = "BRINENO~1~MERALCO~1234567891~MB-250513~MARIA SANTOS~MAY 2025~0"
            + "~2025-06-05~2200.00~45.00";

    @Test
    public void qrCodePaymentShowsTheReceipt() {
        // Appending a validity date gives the format the app accepts;
        // qrCodeWithoutValidityDateIsTurnedAway scans the same content without it.
        TransactionDetailsFragment details = scanQr(QR_BILL + "~2099-12-31");
        assertEquals("MARIA SANTOS", text(details, R.id.tvAccountName));
        // bill 2,200 + fees 10 + surcharge 45
        waitFor(() -> text(details, R.id.tvTotal).equals("2,255.00"));
        // The typed number 09171234567 from confirm() is shown formatted as (0917) 123-4567, and
        // the QR surcharge is carried through to the confirmation.
        ConfirmPaymentFragment confirmation = confirm(details, "Pay PHP 2,255.00");
        assertEquals("1234567891", text(confirmation, R.id.tvReferenceNo));
        assertEquals("MERALCO", text(confirmation, R.id.tvBillerCode));
        assertEquals("45.00", text(confirmation, R.id.tvSurcharge));
        assertEquals("(0917) 123-4567", text(confirmation, R.id.txtCellNo));
        enterPin("2580");
        assertEquals("1234567891", text(dialog(R.id.tvTotalAmount), R.id.tvReferenceNo));
    }

    @Test
    public void qrCodeWithoutValidityDateIsTurnedAway() {
        TransactionDetailsFragment details = scanQr(QR_BILL);
        waitFor(() -> text(details, R.id.tvTotal).equals("2,255.00"));
        // Proceed is clicked directly instead of through confirm(), because the outdated-format
        // message comes up instead of the cell-number dialog that confirm() waits for.
        details.getView().findViewById(R.id.btnProceed).performClick();
        message("QR code data bill format is outdated");
    }

    @Test
    public void billerWithoutReferenceFileIsPaidWithNoSurcharge() {
        // MAYNILAD account 61234563 is not in any reference file, so the lookup asks for the
        // payer's name and the amount instead of showing a bill.
        lookUp(home(), "MAYNILAD", "61234563");
        typeNameAndAmount("PEDRO REYES", "850.00");
        TransactionDetailsForBarcodeFragment details = screen(TransactionDetailsForBarcodeFragment.class);
        assertEquals("0.00", text(details, R.id.tvSurcharge));
        // 850 + 10 of fees = 860 with a zero surcharge, and the wallet goes from 5,000 to 4,140.
        waitFor(() -> text(details, R.id.tvTotal).equals("860.00"));
        confirm(details, "Pay PHP 860.00");
        enterPin("2580");
        assertEquals("61234563", text(dialog(R.id.tvTotalAmount), R.id.tvReferenceNo));
        assertEquals(4140.0, merchant().get("walletBalance").getAsDouble(), 0.001);
    }

    @Test
    public void ormecoFromTheBillerListKeepsItsReferenceAndEndsHome() {
        // 23-digit ORMECO reference, the same one ormecoManualPaymentWithoutReferenceFile explains
        // digit by digit.
        String reference = "0000000000186" + "2506453400";
        lookUp(home(), "ORMECO", reference);
        typeNameAndAmount("LUZ VILLAROSA", "1500.00");
        // After the amount is given, the app starts a new MainActivity; building it from that
        // intent is how the reference reaches the details screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TransactionDetailsForBarcodeFragment details = screen(TransactionDetailsForBarcodeFragment.class);
        assertEquals(reference, text(details, R.id.etRefNum));
        waitFor(() -> text(details, R.id.tvTotal).equals("1,510.00"));
        confirm(details, "Pay PHP 1,510.00");
        enterPin("2580");
        Dialog receipt = dialog(R.id.tvTotalAmount);
        assertEquals(reference, text(receipt, R.id.tvReferenceNo));
        receipt.findViewById(R.id.btnOK).performClick();
        waitFor(() -> "PHP 3,490.00".equals(text(activity.findViewById(R.id.tvWalletBal))));
        // After OK on the receipt, the frame holds HomeFragment and the back stack is empty, so
        // back from here would not return to the payment.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backReturnsThroughPushedScreensThenAsksToExit() {
        PrePaidBillsPaymentFragment tab = home();
        lookUp(tab, "MERALCO", "1234567890");
        dialog(R.id.tvBillMonth).findViewById(R.id.btnContinue).performClick();
        TransactionDetailsForBarcodeFragment details = screen(TransactionDetailsForBarcodeFragment.class);
        waitFor(() -> text(details, R.id.tvTotal).equals("1,510.00"));
        confirm(details, "Pay PHP 1,510.00");
        activity.onBackPressed();
        screen(TransactionDetailsForBarcodeFragment.class);
        activity.onBackPressed();
        screen(HomeFragment.class);
        // the home screen loads its PAY BILLS tab anew
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.vpHome) != tab);
        // No exit question may be showing before the last back press.
        assertEquals(null, find(R.id.tvMessage, "exit the app"));
        activity.onBackPressed();
        message("Are you sure you want to exit the app?");
    }

    @Test
    public void ormecoManualPaymentWithoutReferenceFile() {
        // account 00000000001 (check digits 8, 6); due 2025-06-30 (check digits 3, 4) + 150000 centavos
        String reference = "0000000000186" + "2506453400";
        // Opens the no-reference-file screen directly with the extras it takes for biller, origin
        // and manual payment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoRefFilePaymentActivity.class)
                .putExtra("billerCode", "ORMECO").putExtra("strFragment", "MENU").putExtra("pay", "MANUAL");
        activity = Robolectric.buildActivity(NoRefFilePaymentActivity.class, intent).setup().get();
        TextView remarks = activity.findViewById(R.id.tvBillRemarks);
        // Waits for both the biller remarks and the saved biller list, so the form is filled only
        // after the biller is loaded.
        waitFor(() -> remarks.getVisibility() == View.VISIBLE
                && !pref().getString("sBillerList", "").isEmpty());
        assertEquals("\u2022 Enter the 23-digit reference on the bill.", remarks.getText().toString());
        ((EditText) activity.findViewById(R.id.etReferenceNumber)).setText(reference);
        ((EditText) activity.findViewById(R.id.etAccountName)).setText("LUZ VILLAROSA");
        ((EditText) activity.findViewById(R.id.etBillAmount)).setText(".");
        ((TextView) activity.findViewById(R.id.tvDueDate)).setText("06/30/2025");
        activity.findViewById(R.id.btnContinue).performClick();
        message("Invalid amount").dismiss();
        ((EditText) activity.findViewById(R.id.etBillAmount)).setText("1500.00");
        ((TextView) activity.findViewById(R.id.tvDueDate)).setText("06/30/2025");
        activity.findViewById(R.id.btnContinue).performClick();

        Dialog bill = dialog(R.id.tvBillMonth);
        assertEquals("LUZ VILLAROSA", text(bill, R.id.tvAccountName));
        assertEquals("06/30/2025", text(bill, R.id.tvDueDate));
        bill.findViewById(R.id.btnContinue).performClick();

        // Continuing on the bill dialog starts MainActivity with the typed reference in the
        // referenceNumber extra, which the test builds to carry on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(reference, next.getStringExtra("referenceNumber"));
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TransactionDetailsForBarcodeFragment details = screen(TransactionDetailsForBarcodeFragment.class);
        assertEquals("ORMECO", text(details, R.id.tvBillerCode));
        waitFor(() -> text(details, R.id.tvTotal).equals("1,510.00"));
        confirm(details, "Pay PHP 1,510.00");
        enterPin("2580");
        assertEquals("Tran ID: 5002", text(dialog(R.id.tvTotalAmount), R.id.tvTranID));
        assertEquals(3490.0, merchant().get("walletBalance").getAsDouble(), 0.001);
    }

    @Test
    public void unknownReferenceAndWrongPinAreRefused() {
        PrePaidBillsPaymentFragment home = home();
        // An unknown reference gives a message naming the biller and reference followed by an "as
        // of" date; OK dismisses it and the same home is reused.
        lookUp(home, "MERALCO", "9999999999");
        Dialog error = message("not Found");
        assertTrue(text(error, R.id.tvMessage).startsWith("MERALCO Reference\n9999999999 not Found as of "));
        error.findViewById(R.id.btnOK).performClick();

        lookUp(home, "MERALCO", "1234567890");
        dialog(R.id.tvBillMonth).findViewById(R.id.btnContinue).performClick();
        TransactionDetailsForBarcodeFragment details = screen(TransactionDetailsForBarcodeFragment.class);
        waitFor(() -> text(details, R.id.tvTotal).equals("1,510.00"));
        confirm(details, "Pay PHP 1,510.00");
        // A wrong PIN leaves the PIN screen in place, the backend balance at 5,000 and a single
        // entry in the transactions array.
        enterPin("1111");
        message("Entered PIN is not valid!");
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame) instanceof EncodePINFragment);
        assertEquals(5000.0, merchant().get("walletBalance").getAsDouble(), 0.001);
        assertEquals(1, backend.state.getAsJsonArray("transactions").size());
    }

    /** The prepaid home of the seeded merchant, with its billers loaded and its new message read. */
    private PrePaidBillsPaymentFragment home() {
        // A fresh MainActivity each call; the wait covers both the saved biller list and the
        // maintenance notice, which must be dismissed before the home accepts clicks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !pref().getString("jsonBillerList", "").isEmpty()
                && find(R.id.tvMessage, "System maintenance") != null);
        message("System maintenance").findViewById(R.id.btnOK).performClick();
        // The PAY BILLS tab is the fragment placed in vpHome.
        return (PrePaidBillsPaymentFragment) activity.getFragmentManager().findFragmentById(R.id.vpHome);
    }

    /** Pay button, biller code typed in the chooser, account number typed: up to the bill found. */
    private void lookUp(PrePaidBillsPaymentFragment home, String billerCode, String accountNo) {
        home.getView().findViewById(R.id.btnPayBills).performClick();
        // The biller chooser is found through its QR button, and its search field takes the biller
        // code.
        Dialog chooser = dialog(R.id.btnQRCode);
        ((EditText) chooser.findViewById(R.id.etSearch)).setText(billerCode);
        chooser.findViewById(R.id.btnContinue).performClick();
        Dialog account = dialog(R.id.edtAcctNo);
        ((EditText) account.findViewById(R.id.edtAcctNo)).setText(accountNo);
        // Only some billers ask for the account number twice, so the second field is filled only
        // when its view exists.
        if (account.findViewById(R.id.edtReEnterAccountNumber) != null) {
            ((EditText) account.findViewById(R.id.edtReEnterAccountNumber)).setText(accountNo);
        }
        account.findViewById(R.id.btnContinue).performClick();
    }

    /** The name and twice the amount of a bill that no reference file holds. */
    private void typeNameAndAmount(String name, String amount) {
        Dialog info = dialog(R.id.etName);
        ((EditText) info.findViewById(R.id.etName)).setText(name);
        info.findViewById(R.id.btnContinue).performClick();
        Dialog amounts = dialog(R.id.edtReEnterAmount);
        EditText first = amounts.findViewById(R.id.edtAmount);
        first.setText(amount);
        // setText does not move focus in Robolectric, so the listener that acts when the first
        // amount field loses focus is called directly.
        first.getOnFocusChangeListener().onFocusChange(first, false);
        ((EditText) amounts.findViewById(R.id.edtReEnterAmount)).setText(amount);
        amounts.findViewById(R.id.btnContinue).performClick();
    }

    /** A bill QR scanned from the prepaid home: its details screen. */
    private TransactionDetailsFragment scanQr(String content) {
        PrePaidBillsPaymentFragment home = home();
        home.getView().findViewById(R.id.btnPayBills).performClick();
        dialog(R.id.btnQRCode).findViewById(R.id.btnQRCode).performClick();
        Intent scan = new Intent();
        scan.putExtra("SCAN_RESULT", content);
        scan.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // Feeds the scan result straight to the home fragment under the ZXing request code and the
        // SCAN_RESULT extras, so no scanner app runs.
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan);
        return screen(TransactionDetailsFragment.class);
    }

    /** Pay on the details screen and the customer's number: the confirmation screen. */
    private ConfirmPaymentFragment confirm(Fragment details, String payText) {
        details.getView().findViewById(R.id.btnProceed).performClick();
        Dialog cellNumber = dialog(R.id.edtCellNo);
        ((EditText) cellNumber.findViewById(R.id.edtCellNo)).setText("09171234567");
        cellNumber.findViewById(R.id.btnContinue).performClick();
        ConfirmPaymentFragment confirmation = screen(ConfirmPaymentFragment.class);
        // The confirmation's Proceed text carries the total, which each test checks against the
        // amount it expects.
        assertEquals(payText, text(confirmation, R.id.btnProceed));
        return confirmation;
    }

    private void enterPin(String pin) {
        screen(ConfirmPaymentFragment.class).getView().findViewById(R.id.btnProceed).performClick();
        EncodePINFragment pinScreen = screen(EncodePINFragment.class);
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
                R.id.btn8, R.id.btn9};
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns each PIN character into an index into keys, so '2' presses btn2;
            // the PIN must contain digits only.
            pinScreen.getView().findViewById(keys[digit - '0']).performClick();
        }
    }

    private <T extends Fragment> T screen(Class<T> type) {
        // Waits until the frame holds a fragment of the wanted type that is also resumed, so its
        // views exist and respond to clicks.
        waitFor(() -> type.isInstance(activity.getFragmentManager().findFragmentById(R.id.frame))
                && activity.getFragmentManager().findFragmentById(R.id.frame).isResumed());
        return type.cast(activity.getFragmentManager().findFragmentById(R.id.frame));
    }

    /** The newest showing dialog that holds a view with this id. */
    private static Dialog dialog(int id) {
        waitFor(() -> find(id, null) != null);
        return find(id, null);
    }

    /** The newest showing message dialog whose text contains this. */
    private static Dialog message(String part) {
        waitFor(() -> find(R.id.tvMessage, part) != null);
        return find(R.id.tvMessage, part);
    }

    private static Dialog find(int id, String part) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the end of the list of every dialog ever shown, so the newest match wins;
        // dialogs stay in that list after dismissal, hence the isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id) != null && (part == null || text(d, id).contains(part))) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Fragment fragment, int id) {
        return text(fragment.getView().findViewById(id));
    }

    private static String text(View view) {
        // A missing view reads as "", so polling lambdas can check text before the view has been
        // created.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FirstFiveRecords", 0);
    }

    private JsonObject merchant() {
        // The first payment center in the backend state is taken as the seeded merchant whose
        // balance the tests check.
        return backend.state.getAsJsonArray("paymentCenters").get(0).getAsJsonObject();
    }
}
