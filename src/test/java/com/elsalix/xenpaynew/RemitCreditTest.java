/*
 * Drives the PAY BILLS side of MainActivity under Robolectric: remitting collections to a
 * collector or directly, the ready-credit remit, bills-credit orders with proof images, and
 * converting wallet money to DITO load. setUp starts the backend, marks its messages read, logs in
 * and stores id 101 in the XenMerchant preferences. openPayBills then builds the activity and
 * waits for the preferences that the chosen home page writes. Each test steers the app by editing
 * backend.state, follows fragments in R.id.frame and dialogs found by id or visible text, and
 * asserts on the JSON the app posted back.
 */
package com.elsalix.xenpaynew;

import static com.elsalix.xenpaynew.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.ConvertToDitoActivity;
import com.elsalix.xenpaynew.fragments.BuyBillsCreditFragment;
import com.elsalix.xenpaynew.fragments.CollectionDetailsFragment;
import com.elsalix.xenpaynew.fragments.CreditOrderFragment;
import com.elsalix.xenpaynew.fragments.DirectRemitFragment;
import com.elsalix.xenpaynew.fragments.EditOrderCreditFragment;
import com.elsalix.xenpaynew.fragments.HomeFragment;
import com.elsalix.xenpaynew.fragments.PostPaidBillsPaymentFragment;
import com.elsalix.xenpaynew.fragments.PrePaidBillsPaymentFragment;
import com.elsalix.xenpaynew.fragments.ReadyCreditRemitFragment;
import com.elsalix.xenpaynew.fragments.RemitFragment;
import com.elsalix.xenpaynew.model.DirectRemit;
import com.elsalix.xenpaynew.stub.StandInBackend;
import com.elsalix.xenpaynew.util.SharedPref;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Remittance and bills-credit jobs from the pay-bills home against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class RemitCreditTest {

    private StandInBackend backend;
    private SharedPreferences pref;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        // Every seeded message is marked read, so the unread-message dialog does not pop up over
        // the screens under test.
        for (JsonElement message : backend.state.getAsJsonArray("pcMessages")) {
            message.getAsJsonObject().addProperty("isRead", "Y");
        }
        Context app = RuntimeEnvironment.getApplication();
        pref = TestSupport.logInSeededMerchant();
        // Written with commit so it is stored before the app runs; the pending order seeded in the
        // edit test uses idBuyer 101 to match.
        app.getSharedPreferences("XenMerchant", Context.MODE_PRIVATE).edit().putLong("id", 101).commit();
        // The instance is discarded, so SharedPref is constructed here only for whatever its
        // constructor does with the application context.
        new SharedPref(app);
    }

    private JsonObject pc() {
        // The first payment center is treated as the logged-in merchant's; tests change its
        // isPrepaid flag and amounts before opening screens.
        return backend.state.getAsJsonArray("paymentCenters").get(0).getAsJsonObject();
    }

    /** Opens the home screen and waits for its PAY BILLS screen of the given kind, loaded. */
    private <T extends Fragment> T openPayBills(Class<T> kind) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the page class the test expects, so a test that set isPrepaid to N gets
        // PostPaidBillsPaymentFragment.
        waitFor(() -> kind.isInstance(activity.getFragmentManager().findFragmentById(R.id.vpHome)));
        T home = kind.cast(activity.getFragmentManager().findFragmentById(R.id.vpHome));
        // what each screen stores once its details (prepaid) or its collection (postpaid) arrive
        String loaded = kind == PrePaidBillsPaymentFragment.class ? "idPC" : "toRemit";
        // For example, the prepaid page is ready once idPC is stored and the postpaid page once
        // toRemit is; both also need uuidPC and idFinancier.
        waitFor(() -> pref.contains(loaded) && pref.contains("uuidPC") && pref.contains("idFinancier"));
        return home;
    }

    /**
     * Waits until the fragment in the main frame is of the given class, then returns it cast to
     * that type.
     */
    private <T extends Fragment> T inFrame(Class<T> kind) {
        waitFor(() -> kind.isInstance(activity.getFragmentManager().findFragmentById(R.id.frame)));
        return kind.cast(activity.getFragmentManager().findFragmentById(R.id.frame));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void setText(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** The newest dialog on screen holding a view with this id, once one is shown. */
    private static Dialog dialogWith(int id) {
        // The dialog is looked up twice: once inside the wait and once more to return it.
        waitFor(() -> findDialog(id, null) != null);
        return findDialog(id, null);
    }

    /** The newest dialog on screen that shows this text, once one is shown. */
    private static Dialog dialog(String text) {
        // With a non-null text, findDialog matches on text only, so the id of 0 is never used.
        waitFor(() -> findDialog(0, text) != null);
        return findDialog(0, text);
    }

    private static Dialog findDialog(int id, String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // A null text means the dialog is matched by view id. Otherwise any TextView under the
            // decor view must contain the text, so a partial string such as "Tran ID: 2" is
            // enough.
            if (dialog.isShowing() && (text == null ? dialog.findViewById(id) != null
                    : shows(dialog.getWindow().getDecorView(), text))) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth first. Buttons count too, since they are TextViews.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Scans a collector QR (Base64 of "uid,uuidQR") from RemitFragment's button. */
    private void scanCollectorQr(RemitFragment remit, String uid, String uuidQR) {
        // The Remit button must start ZXing's CaptureActivity. The test checks that, then skips
        // the camera altogether.
        remit.getView().findViewById(R.id.btnRemit).performClick();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The scan result is Base64 with NO_WRAP of "uid,uuidQR". For example, COL-0012 and
        // qr-0001 become the Base64 of "COL-0012,qr-0001".
        Intent scanned = new Intent().putExtra(Intents.Scan.RESULT,
                Base64.encodeToString((uid + "," + uuidQR).getBytes(), Base64.NO_WRAP));
        // The result is delivered straight to the fragment under IntentIntegrator's request code,
        // just as a finished scan would arrive.
        remit.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned);
    }

    private static byte[] png(int width, int height) {
        // Builds a solid-colour ARGB bitmap of the given size and compresses it losslessly to PNG
        // bytes, for use as a proof image.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(21, 101, 192));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Remit to a collector, who confirms on the backend while the app polls. */
    @Test
    public void remitsCollectionToCollector() {
        // Sets up a postpaid payment center holding 3500 in collections.
        pc().addProperty("isPrepaid", "N");
        pc().addProperty("forCollectionAmt", 3500.0);
        PostPaidBillsPaymentFragment home = openPayBills(PostPaidBillsPaymentFragment.class);
        // The home page shows the collection as cash on hand, with a P prefix.
        assertEquals("P 3,500.00", text(home.getView(), R.id.tvCashOnHand));

        home.getView().findViewById(R.id.btnRemit).performClick();
        tap(dialogWith(R.id.btnCollector), R.id.btnCollector);
        RemitFragment remit = inFrame(RemitFragment.class);
        // The remit screen shows the same amount without a currency prefix.
        waitFor(() -> text(remit.getView(), R.id.tvRemitAmt).equals("3,500.00"));
        scanCollectorQr(remit, "COL-0012", "qr-0001");

        CollectionDetailsFragment details = inFrame(CollectionDetailsFragment.class);
        waitFor(() -> text(details.getView(), R.id.tvCollectorName).equals("Ramon T. Villanueva"));
        // Two dialogs come in order, collector confirmed and then transaction complete, and each
        // needs OK before the app moves on.
        tap(dialog("Collector Confirmed!"), R.id.btnOK);
        tap(dialog("Transaction complete!"), R.id.btnOK);
        inFrame(PostPaidBillsPaymentFragment.class);

        // The backend recorded the remit as confirmed for 3500 and set the payment center's
        // collection to zero.
        JsonObject collected = backend.state.getAsJsonArray("collectorRemits").get(0).getAsJsonObject();
        assertEquals("Y", collected.get("isConfirmed").getAsString());
        assertEquals(3500.0, collected.get("forCollection").getAsDouble(), 0.001);
        assertEquals(0.0, pc().get("forCollectionAmt").getAsDouble(), 0.001);
    }

    /** Remit refused: the amount the home screen holds is above what is left of the collection. */
    @Test
    public void collectorRemitAboveCollectionIsRefused() {
        pc().addProperty("isPrepaid", "N");
        pc().addProperty("forCollectionAmt", 3500.0);
        PostPaidBillsPaymentFragment home = openPayBills(PostPaidBillsPaymentFragment.class);
        // Lowered to 1000 only after the home page has loaded 3500, so the amount the home page
        // holds exceeds what the backend has left.
        pc().addProperty("forCollectionAmt", 1000.0);

        home.getView().findViewById(R.id.btnRemit).performClick();
        tap(dialogWith(R.id.btnCollector), R.id.btnCollector);
        RemitFragment remit = inFrame(RemitFragment.class);
        waitFor(() -> text(remit.getView(), R.id.tvRemitAmt).equals("1,000.00"));
        scanCollectorQr(remit, "COL-0012", "qr-0002");

        // The refusal names the backend's remaining 1,000.00. After OK, a waiting ProgressDialog
        // is still up, and its negative button cancels the remit.
        tap(dialog("not within the collection of PHP 1,000.00"), R.id.btnOK);
        ProgressDialog waiting = (ProgressDialog) dialog("Waiting for collector confirmation");
        waiting.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        tap(dialog("Collection transaction is cancelled."), R.id.btnOK);
        inFrame(PostPaidBillsPaymentFragment.class);
        // Nothing was recorded, and the collection stays at 1000.
        assertEquals(0, backend.state.getAsJsonArray("collectorRemits").size());
        assertEquals(1000.0, pc().get("forCollectionAmt").getAsDouble(), 0.001);
    }

    /** Direct remit of the whole collection, then the history lists it as pending. */
    @Test
    public void directRemitIsPostedAndListed() {
        pc().addProperty("isPrepaid", "N");
        pc().addProperty("forCollectionAmt", 3500.0);
        PostPaidBillsPaymentFragment home = openPayBills(PostPaidBillsPaymentFragment.class);

        home.getView().findViewById(R.id.btnRemit).performClick();
        tap(dialogWith(R.id.btnDirect), R.id.btnDirect);
        DirectRemitFragment direct = inFrame(DirectRemitFragment.class);
        ListView history = direct.getView().findViewById(R.id.lvDirectRemitList);
        // Waits for both the history adapter and the cash-to-remit text before reading the list.
        waitFor(() -> history.getAdapter() != null && text(direct.getView(), R.id.tvCashToRemit).equals("PHP 3,500.00"));
        // The first history item is a remit of 2500 from the seed data.
        assertEquals(2500.0, ((DirectRemit) history.getAdapter().getItem(0)).getAmount(), 0.001);

        direct.getView().findViewById(R.id.btnCreateRemit).performClick();
        Dialog confirm = dialogWith(R.id.btnProceed);
        // The confirmation dialog is pre-filled with the whole collection, 3,500.00.
        assertEquals("3,500.00", text(confirm.getWindow().getDecorView(), R.id.tvAmount));
        setText(confirm.getWindow().getDecorView(), R.id.etRemarks, "Collection of June 16");
        tap(confirm, R.id.btnProceed);
        tap(dialog("Direct Remit Successful"), R.id.btnOK);
        // After success the app returns to HomeFragment, and the backend collection is now zero.
        inFrame(HomeFragment.class);
        assertEquals(0.0, pc().get("forCollectionAmt").getAsDouble(), 0.001);

        // A fresh DirectRemitFragment is put straight into the frame, so its history is loaded
        // again from the backend.
        activity.getFragmentManager().beginTransaction().replace(R.id.frame, new DirectRemitFragment()).commit();
        DirectRemitFragment again = inFrame(DirectRemitFragment.class);
        ListView listed = again.getView().findViewById(R.id.lvDirectRemitList);
        waitFor(() -> listed.getAdapter() != null);
        // Row 0 is the remit just made: 3500 with the typed remarks and a Pending status.
        View newest = listed.getAdapter().getView(0, null, listed);
        assertEquals("PHP 3,500.00", text(newest, R.id.tvAmount));
        assertEquals("Collection of June 16", text(newest, R.id.tvRemarks));
        assertEquals("Pending", text(newest, R.id.tvStatus));
    }

    /** The ready-credit remit screen shows the excess and, as coded, always refuses. */
    @Test
    public void readyCreditRemitShowsExcessAndRefuses() {
        PrePaidBillsPaymentFragment home = openPayBills(PrePaidBillsPaymentFragment.class);
        home.getView().findViewById(R.id.btnRemitReadyCredit).performClick();
        ReadyCreditRemitFragment ready = inFrame(ReadyCreditRemitFragment.class);

        setText(ready.getView(), R.id.edtAmount, "1500");
        // The excess is computed as the amount is typed; with the seed data, 1500 gives 278.75.
        assertEquals("278.75", text(ready.getView(), R.id.edtExcessAmount));
        ready.getView().findViewById(R.id.btnSubmit).performClick();
        assertNotNull(dialog("Amount should be more than or equal to your remittance."));
    }

    /** Opens the credit order screen from BUY BILLS CREDIT and waits for the minimum top-up. */
    private CreditOrderFragment openCreditOrder() {
        PrePaidBillsPaymentFragment home = openPayBills(PrePaidBillsPaymentFragment.class);
        home.getView().findViewById(R.id.btnBuyBillsCredit).performClick();
        // The BUY BILLS CREDIT list fragment is found by its tag.
        BuyBillsCreditFragment buy = (BuyBillsCreditFragment) waitForTag("BuyBillsCreditFragment");
        // Reads the fragment's adapter field directly; a non-null value means the order list has
        // loaded.
        waitFor(() -> buy.adapter != null);
        buy.getView().findViewById(R.id.btnBuyBillsCredit).performClick();
        CreditOrderFragment order = inFrame(CreditOrderFragment.class);
        // The minimum line shows once the screen has its settings, so the test waits for it before
        // going further.
        waitFor(() -> text(order.getView(), R.id.tvMinimum).equals("Minimum of PHP 1,000.00"));
        return order;
    }

    private Fragment waitForTag(String tag) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** A bills-credit order with a proof image picked from the gallery, resized and uploaded. */
    @Test
    public void buysBillsCreditWithProofImage() throws Exception {
        CreditOrderFragment order = openCreditOrder();
        View screen = order.getView();
        setText(screen, R.id.edtAmount, "2000");
        setText(screen, R.id.edtRemarks, "June reload");

        // An 800x600 PNG written to the cache serves as the picked gallery file.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png(800, 600));
        }
        screen.findViewById(R.id.btnAttachImage).performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery pick is started with request code 103.
        assertEquals(103, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The attached image is set by the time receiveResult returns, so the picked file was
        // decoded on that call.
        assertNotNull(((ImageView) screen.findViewById(R.id.imvAttachedImage)).getDrawable());

        screen.findViewById(R.id.btnContinue).performClick();
        // The new order takes id 2 and is the second entry in creditOrders (index 1); its image is
        // stored under key "2".
        tap(dialog("Tran ID: 2"), R.id.btnOK);
        inFrame(HomeFragment.class);

        JsonObject placed = backend.state.getAsJsonArray("creditOrders").get(1).getAsJsonObject();
        assertEquals(2000.0, placed.get("amount").getAsDouble(), 0.001);
        assertEquals("June reload", placed.get("remarks").getAsString());
        assertEquals("N", placed.get("isApproved").getAsString());
        // The upload is stored as standard Base64. Decoded, it must have at most 240000 pixels and
        // keep the 4:3 shape within 0.01. The 800x600 original (480000 pixels) therefore has to be
        // scaled down; for example, 565x424 would pass.
        byte[] uploaded = java.util.Base64.getDecoder().decode(
                backend.state.getAsJsonObject("creditOrderImages").get("2").getAsString());
        Bitmap proof = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertTrue(proof.getWidth() * proof.getHeight() <= 240000);
        assertEquals(800.0 / 600, (double) proof.getWidth() / proof.getHeight(), 0.01);
    }

    /** A credit order needs a valid amount first, then the attachment. */
    @Test
    public void creditOrderNeedsAmountAndImage() {
        CreditOrderFragment order = openCreditOrder();
        View screen = order.getView();

        // The checks run in order: an empty amount, then "." which is not a valid number, then the
        // missing attachment. Each stops before anything is posted, so creditOrders keeps only its
        // seed.
        setText(screen, R.id.edtAmount, "");
        screen.findViewById(R.id.btnContinue).performClick();
        tap(dialog("Enter amount first!"), R.id.btnOK);

        setText(screen, R.id.edtAmount, ".");
        screen.findViewById(R.id.btnContinue).performClick();
        tap(dialog("Enter a valid amount!"), R.id.btnOK);

        setText(screen, R.id.edtAmount, "2000");
        screen.findViewById(R.id.btnContinue).performClick();
        assertNotNull(dialog("Attachment is required. Please attach an image to continue."));
        assertEquals(1, backend.state.getAsJsonArray("creditOrders").size());
    }

    /** Opens the bills-credit orders from the prepaid home and returns the first row, once listed. */
    private View firstOrderRow(int rows) {
        PrePaidBillsPaymentFragment home = openPayBills(PrePaidBillsPaymentFragment.class);
        home.getView().findViewById(R.id.btnBuyBillsCredit).performClick();
        BuyBillsCreditFragment buy = (BuyBillsCreditFragment) waitForTag("BuyBillsCreditFragment");
        // Waits on the laid-out children of the fragment's myList field, because the row is read
        // with getChildAt.
        waitFor(() -> buy.myList.getChildCount() == rows);
        return buy.myList.getChildAt(0);
    }

    /** A pending order is listed, edited with its uploaded image shown, then cancelled. */
    @Test
    public void billsCreditOrderIsEditedAndCancelled() {
        // Appends a pending order with id 2 for idBuyer 101 after the approved seed.
        backend.state.getAsJsonArray("creditOrders").add(JsonParser.parseString("{\"id\": 2, "
                + "\"uuid\": \"order-0002\", \"amount\": 2000.0, \"remarks\": \"June reload\", \"idBuyer\": 101, "
                + "\"idSeller\": 7, \"isApproved\": \"N\", \"tranDate\": \"2025-06-16\", \"tranTime\": \"10:15:00\"}"));
        // Stores the order's image under key "2" as standard Base64 of a 40x30 PNG.
        backend.state.getAsJsonObject("creditOrderImages").addProperty("2",
                java.util.Base64.getEncoder().encodeToString(png(40, 30)));

        View row = firstOrderRow(2);
        assertEquals("PENDING", text(row, R.id.tvStatus));
        assertEquals("Tran ID: 2", text(row, R.id.tvTranID));
        row.findViewById(R.id.btnEdit).performClick();
        EditOrderCreditFragment edit = inFrame(EditOrderCreditFragment.class);
        View screen = edit.getView();
        // The edit screen shows the stored amount with two decimals.
        assertEquals("2000.00", text(screen, R.id.edtAmount));
        ImageView image = screen.findViewById(R.id.imvAttachedImage);
        // The image loads from the backend after the screen appears; a width of 40 shows it is the
        // stored picture and not a placeholder.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);

        setText(screen, R.id.edtAmount, "3000");
        setText(screen, R.id.edtRemarks, "June reload, revised");
        screen.findViewById(R.id.btnContinue).performClick();
        tap(dialogWith(R.id.btnYes), R.id.btnYes);
        tap(dialog("Your changes is successfully saved!"), R.id.btnOK);
        inFrame(HomeFragment.class);
        // The save updated the order in place, still at index 1.
        JsonObject order = backend.state.getAsJsonArray("creditOrders").get(1).getAsJsonObject();
        assertEquals(3000.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals("June reload, revised", order.get("remarks").getAsString());

        // The list is reopened to reach the cancel button on the pending row.
        row = firstOrderRow(2);
        row.findViewById(R.id.btnCancel).performClick();
        tap(dialogWith(R.id.btnYes), R.id.btnYes);
        tap(dialog("You have canceled your transaction successfully!"), R.id.btnOK);
        BuyBillsCreditFragment buy = (BuyBillsCreditFragment) waitForTag("BuyBillsCreditFragment");
        // After cancelling, the list and the backend are both down to the approved seed.
        waitFor(() -> buy.myList.getChildCount() == 1);
        assertEquals("APPROVED", text(buy.myList.getChildAt(0), R.id.tvStatus));
        assertEquals(1, backend.state.getAsJsonArray("creditOrders").size());
    }

    /** Wallet balance converted to DITO load after the PIN; the result shown, then home. */
    @Test
    public void convertsWalletToDitoLoad() {
        PrePaidBillsPaymentFragment home = openPayBills(PrePaidBillsPaymentFragment.class);
        home.getView().findViewById(R.id.btnConvertToDito).performClick();
        // The button only starts ConvertToDitoActivity; Robolectric does not launch it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConvertToDitoActivity.class.getName(), started.getComponent().getClassName());
        // The test therefore builds the activity itself from the captured intent.
        ConvertToDitoActivity convert = Robolectric.buildActivity(ConvertToDitoActivity.class, started).setup().get();
        // The 5000 wallet balance is shown as ₱5,000.00.
        assertEquals("Brineno balance: ₱5,000.00", ((TextView) convert.findViewById(R.id.tvBrinenoBalance)).getText().toString());

        ((TextView) convert.findViewById(R.id.etAmount)).setText("1500");
        convert.findViewById(R.id.btnConvert).performClick();
        // Here the PIN pad is a dialog, recognised by its btn0 key.
        Dialog pin = dialogWith(R.id.btn0);
        for (int digit : new int[]{R.id.btn2, R.id.btn5, R.id.btn8, R.id.btn0}) {
            tap(pin, digit);
        }
        // The success message gives the amount unformatted with two decimals, ₱1500.00.
        tap(dialog("You have successfully converted ₱1500.00 to Dito load."), R.id.btnOK);
        // On OK the activity starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(convert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(convert.isFinishing());

        // 1500 moved across: the wallet goes 5000 → 3500 and the distributor's load balance 2000 →
        // 3500, with one conversion recorded for 1500.
        assertEquals(3500.0, pc().get("walletBalance").getAsDouble(), 0.001);
        assertEquals(3500.0, backend.state.getAsJsonArray("distributors").get(0).getAsJsonObject()
                .get("loadBalance").getAsDouble(), 0.001);
        assertEquals(1500, backend.state.getAsJsonArray("ditoConversions").get(0).getAsJsonObject()
                .get("amount").getAsInt());
    }
}
