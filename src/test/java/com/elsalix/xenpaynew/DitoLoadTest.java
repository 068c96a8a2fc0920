/*
 * Drives the SELL LOAD tab of MainActivity under Robolectric, checking both the widgets and the
 * JSON the app writes back to the backend. Each test starts the backend and logs in the seeded
 * merchant, may edit backend.state, then clicks through fragments and dialogs. Every test calls
 * openSellLoad before any helper that uses the activity field, because openSellLoad is what builds
 * the activity. Dialogs are found by scanning ShadowDialog's shown list, newest first, for one
 * that holds given views or text. The scan is retried through waitFor because the app shows
 * dialogs only after its backend calls return.
 */
package com.elsalix.xenpaynew;

import static com.elsalix.xenpaynew.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.fragments.PostPaidDITOFragment;
import com.elsalix.xenpaynew.fragments.PrePaidDITOFragment;
import com.elsalix.xenpaynew.stub.StandInBackend;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** The SELL LOAD tab of the home screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DitoLoadTest {

    /**
     * The prepaid test expects the app to have stored this exact value under the uuidDistributor
     * preference after the home screen loads.
     */
    private static final String DISTRIBUTOR = "b71e0f42-9c3d-4a5e-8f16-d2c4a9e0b031";

    /**
     * Its state JsonObject serves two roles: seed data that tests edit before opening a screen,
     * and the record that assertions read to see what the app posted or changed.
     */
    private StandInBackend backend;
    /**
     * The preferences returned by logInSeededMerchant. The helpers poll keys in them (isPrepaid,
     * accessToken, balance) to tell when the home screen has finished loading.
     */
    private SharedPreferences pref;
    /**
     * Null until openSellLoad assigns it, so screen(), fragment() and pickImage all depend on
     * openSellLoad having run.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started first in each test; from here on, tests read and edit backend.state directly.
        backend = StandInBackend.start();
        pref = TestSupport.logInSeededMerchant();
        // Forces the merchant's status to active, not blocked and not suspended. commit() writes
        // synchronously, so the values are in place before MainActivity is built and reads them.
        pref.edit().putString("pcStatus", "ACTIVE")
                .putString("isBlocked", "N")
                .putString("isTransactionSuspended", "N")
                .commit();
    }

    // region helpers

    /** Opens the home screen and its SELL LOAD tab; waits for the token, the balance and the history. */
    private View openSellLoad() {
        // setup() takes the activity through create, start and resume, so the tab layout exists
        // immediately, while the data behind it arrives later.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tlTab);
        // Waits for both tabs and the isPrepaid preference before selecting tab 1. The postpaid
        // test shows that this flag decides whether the prepaid or the postpaid SELL LOAD fragment
        // appears.
        waitFor(() -> tabs.getTabCount() == 2 && pref.contains("isPrepaid"));
        tabs.getTabAt(1).select();
        // The page counts as ready only when all four hold: a Bearer token is stored, a balance is
        // stored, the vpHome fragment has a view, and its listView1 history has at least one row.
        // Both the prepaid and the postpaid screens pass through this wait.
        waitFor(() -> pref.getString("accessToken", "").startsWith("Bearer ") && pref.contains("balance")
                && screen().getView() != null
                && ((ListView) screen().getView().findViewById(R.id.listView1)).getCount() > 0);
        View home = screen().getView();
        View sell = home.findViewById(R.id.btnSellLoad);
        // Also waits for btnSellLoad to get a click listener, because chooseLoadType clicks it
        // right away and a click with no listener would do nothing.
        waitFor(sell::hasOnClickListeners);
        return home;
    }

    /**
     * Re-read on every call because selecting a tab can swap the fragment held in vpHome.
     */
    private Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.vpHome);
    }

    /**
     * Returns only once a fragment with the tag exists and has inflated its view. Callers call
     * getView() on the result immediately.
     */
    private Fragment fragment(String tag) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The newest dialog on screen that holds all of the views. */
    private static Dialog dialogWith(int... ids) {
        // Every id must resolve inside the dialog. For example, dialogWith(btnRegular, btnPromo)
        // passes over a newer dialog that holds only one of the two.
        return dialog(d -> {
            for (int id : ids) {
                if (d.findViewById(id) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The newest dialog on screen whose view shows the text. */
    private static Dialog dialogShowing(int id, String text) {
        // The instanceof test runs before text(), so a dialog that lacks the view, or holds a
        // non-TextView under that id, is skipped instead of causing a cast failure. The text must
        // match exactly.
        return dialog(d -> d.findViewById(id) instanceof TextView && text.equals(text(d, id)));
    }

    private static Dialog dialog(Predicate<Dialog> wanted) {
        // A one-slot array lets the lambda keep the match it found, so the dialog is not searched
        // for again after waitFor returns.
        Dialog[] found = new Dialog[1];
        waitFor(() -> (found[0] = find(wanted)) != null);
        return found[0];
    }

    private static Dialog find(Predicate<Dialog> wanted) {
        // Walks the shown list from its end, so the most recently shown match wins. The isShowing
        // check skips dialogs in the list that have since been dismissed.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && wanted.test(shown.get(i))) {
                return shown.get(i);
            }
        }
        // Returns null rather than throwing, so tests can assert that a dialog never appeared.
        return null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private JsonObject distributor() {
        // Index 0 is treated throughout as the logged-in merchant's distributor; tests change its
        // flags and assert on its loadBalance.
        return backend.state.getAsJsonArray("distributors").get(0).getAsJsonObject();
    }

    private JsonArray list(String key) {
        return backend.state.getAsJsonArray(key);
    }

    private JsonObject last(String key) {
        // The newest entry of a state array, which is what the app appended most recently. On an
        // empty array the index is -1 and the get throws.
        return list(key).get(list(key).size() - 1).getAsJsonObject();
    }

    /** Sell Load, then the load type. */
    private void chooseLoadType(View home, int typeButton) {
        // Sell Load opens a chooser dialog holding both the regular and the promo button;
        // typeButton must be one of those two ids.
        home.findViewById(R.id.btnSellLoad).performClick();
        click(dialogWith(R.id.btnRegular, R.id.btnPromo), typeButton);
    }

    /** Types the subscriber number and continues. */
    private Dialog enterNumber(String number) {
        // Returns the number dialog so a caller can check that it stays open when the number is
        // rejected.
        Dialog dialog = dialogWith(R.id.etCellNum);
        ((EditText) dialog.findViewById(R.id.etCellNum)).setText(number);
        click(dialog, R.id.btnContinue);
        return dialog;
    }

    /** Confirms the load and keys the merchant's PIN (2580) on the PIN screen. */
    private void confirmAndEnterPin() {
        // The confirmation dialog is recognised by its tvCellNo view. After Yes, the PIN pad
        // appears as a fragment tagged EncodeDITOPin, not as a dialog.
        click(dialogWith(R.id.tvCellNo, R.id.btnYes), R.id.btnYes);
        View pad = fragment("EncodeDITOPin").getView();
        // No confirm button is pressed after the fourth digit; the tests go straight on to wait
        // for the success dialog.
        for (int key : new int[]{R.id.btn2, R.id.btn5, R.id.btn8, R.id.btn0}) {
            pad.findViewById(key).performClick();
        }
    }

    /** Opens Buy Load Credit from the prepaid home and waits for its order list. */
    private View openBuyLoadCredit(View home, int rows) {
        // Clicking the button shows the BuyLoadCreditFragment, whose listView1 holds the orders.
        home.findViewById(R.id.btnBuyLoadCredit).performClick();
        View dialog = fragment("BuyLoadCreditFragment").getView();
        ListView orders = dialog.findViewById(R.id.listView1);
        // Waits for the adapter count and the laid-out child count to both equal rows. Tests read
        // rows with getChildAt, which returns only views that already exist as children.
        waitFor(() -> orders.getCount() == rows && orders.getChildCount() == rows);
        return dialog;
    }

    /** Hands the gallery pick back to the screen: the Uri of a small picture file. */
    private void pickImage() throws Exception {
        // Writes a real 8x8 RGB PNG into the app cache, so the screen has an actual file behind
        // the Uri it is given.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The attach button must already have been clicked. This takes the pick intent the
        // activity started for a result and answers it with RESULT_OK and the file's Uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private JsonObject addPendingOrder() {
        // A deep copy of the first order, so the seed object is not shared. The 1000 qty at 970.0
        // follows the same 0.97 ratio the tests expect from the app: 1500 becomes 1455.0.
        JsonObject order = list("ditoOrders").get(0).getAsJsonObject().deepCopy();
        order.addProperty("id", 2);
        order.addProperty("uuid", "order-2");
        order.addProperty("qty", 1000);
        order.addProperty("purchasePrice", 970.0);
        order.addProperty("isApproved", "N");
        list("ditoOrders").add(order);
        // The object returned is the one held in the array, so later asserts on it see edits the
        // backend makes in place.
        return order;
    }
    // endregion

    @Test
    public void prepaidHomeLogsInShowsBalanceRefreshesAndPagesHistory() {
        // Eleven copies (ids 2 to 12) plus the seed give twelve history rows. A first page of 10
        // therefore leaves 2 for Load more.
        for (int i = 2; i <= 12; i++) {
            JsonObject load = list("ditoLoads").get(0).getAsJsonObject().deepCopy();
            load.addProperty("id", i);
            load.addProperty("uuid", "load-" + i);
            list("ditoLoads").add(load);
        }
        View home = openSellLoad();

        assertTrue(screen() instanceof PrePaidDITOFragment);
        assertEquals(DISTRIBUTOR, pref.getString("uuidDistributor", null));
        TextView balance = home.findViewById(R.id.tvAvailableLoadWalletBalance);
        // The balance is shown with a P prefix, a thousands separator and two decimals, so 2000.0
        // appears as P 2,000.00.
        waitFor(() -> "P 2,000.00".equals(balance.getText().toString()));
        ListView history = home.findViewById(R.id.listView1);
        View loadMore = home.findViewById(R.id.btnLoadMore);
        // Ten of the twelve rows are shown, and Load more stays visible because rows remain.
        assertEquals(10, history.getCount());
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        // The next page replaces the list rather than appending to it: the count drops to the
        // remaining 2 and the button hides.
        loadMore.performClick();
        waitFor(() -> history.getCount() == 2);
        assertEquals(View.GONE, loadMore.getVisibility());

        // The balance is changed on the backend after the screen has loaded it.
        distributor().addProperty("loadBalance", 1500.0);
        // Advancing the main looper by 10 seconds lets the screen's timed refresh fetch the new
        // figure and show P 1,500.00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> "P 1,500.00".equals(balance.getText().toString()));
    }

    @Test
    public void regularLoadIsPostedAsAJobAndPolledUntilDone() {
        View home = openSellLoad();
        chooseLoadType(home, R.id.btnRegular);
        // Regular 100 sets the amount; the success dialog later reports qty 100.
        click(dialogWith(R.id.btnRegular100), R.id.btnRegular100);
        // The number is typed with its leading 0. The dialog and the stored load both show
        // 9171112222, so the app sends it without that 0.
        enterNumber("09171112222");
        confirmAndEnterPin();

        Dialog success = dialogWith(R.id.tvSubscriberNo, R.id.tvQty);
        assertEquals("REGULAR", text(success, R.id.tvLoadName));
        assertEquals("100", text(success, R.id.tvQty));
        assertEquals("9171112222", text(success, R.id.tvSubscriberNo));
        // The last job record ends with status OK, and the balance falls by the load amount: 2000
        // - 100 = 1900.
        assertEquals("OK", last("ditoLoadJobs").get("status").getAsString());
        assertEquals(1900.0, distributor().get("loadBalance").getAsDouble(), 0.001);
        assertEquals("9171112222", last("ditoLoads").get("subscriberNo").getAsString());
    }

    @Test
    public void sellingWithoutASubscriberNumberStopsAtTheNumber() {
        View home = openSellLoad();
        chooseLoadType(home, R.id.btnRegular);
        click(dialogWith(R.id.btnRegular50), R.id.btnRegular50);
        Dialog number = enterNumber("");

        // Idles the main looper for a second, so any request or dialog started by mistake would
        // have had time to show before the negative checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(number.isShowing());
        assertEquals("Please enter the subscriber number",
                String.valueOf(((EditText) number.findViewById(R.id.etCellNum)).getError()));
        // Nothing past the number step ran: there is no confirmation dialog, no PIN fragment and
        // no job on the backend.
        assertNull(find(d -> d.findViewById(R.id.tvCellNo) != null));
        assertNull(activity.getFragmentManager().findFragmentByTag("EncodeDITOPin"));
        assertEquals(0, list("ditoLoadJobs").size());
    }

    @Test
    public void promoLoadIsChosenFromTheBackendPromos() {
        View home = openSellLoad();
        chooseLoadType(home, R.id.btnPromo);
        View promos = fragment("promoLoad").getView();
        ViewGroup cards = promos.findViewById(R.id.containerPromoLoad);
        // The promo screen fills containerPromoLoad with one card per backend promo, three here.
        waitFor(() -> cards.getChildCount() == 3);
        // The click goes on the card's inner cardContainer view. Proceed then opens the same
        // number dialog as a regular load, titled with the promo's name.
        cards.getChildAt(1).findViewById(R.id.cardContainer).performClick();
        promos.findViewById(R.id.btnProceed).performClick();
        Dialog number = dialogWith(R.id.etCellNum);
        assertEquals("DITO 199", text(number, R.id.tvLoadName));
        enterNumber("09181234567");
        confirmAndEnterPin();

        Dialog success = dialogWith(R.id.tvSubscriberNo, R.id.tvQty);
        assertEquals("DITO 199", text(success, R.id.tvLoadName));
        assertEquals("199", text(success, R.id.tvQty));
        assertEquals("DITO199", last("ditoLoads").get("offerId").getAsString());
        assertEquals("PROMO", last("ditoLoads").get("loadType").getAsString());
        // The promo price is deducted from the balance: 2000 - 199 = 1801.
        assertEquals(1801.0, distributor().get("loadBalance").getAsDouble(), 0.001);
    }

    @Test
    public void loadCreditIsOrderedWithItsProofImage() throws Exception {
        View home = openSellLoad();
        // One row: the seeded order.
        View buy = openBuyLoadCredit(home, 1);
        assertEquals("P 2,000.00", ((TextView) buy.findViewById(R.id.tvWalletBal)).getText().toString());
        buy.findViewById(R.id.btnAddLoadCredit).performClick();
        View order = fragment("ditoCreditOrderFragment").getView();
        EditText amount = order.findViewById(R.id.edtAmount);
        // The amount field starts at 500.00, the minimum top-up named in the next test, so waiting
        // for it shows the screen has loaded its settings.
        waitFor(() -> "500.00".equals(amount.getText().toString()));
        amount.setText("1000");
        // The purchase amount updates as the text changes, with no button pressed: 1000 × 0.97 =
        // 970.00.
        assertEquals("P 970.00", ((TextView) order.findViewById(R.id.tvPurchaseAmount)).getText().toString());
        order.findViewById(R.id.btnAttachImage).performClick();
        pickImage();
        order.findViewById(R.id.btnContinue).performClick();
        click(dialogWith(R.id.tvLoadAmount, R.id.btnYes), R.id.btnYes);

        Dialog sent = dialogWith(R.id.tvLoadAmount, R.id.btnOK);
        // The id shown belongs to the order just posted, which is the last entry in ditoOrders.
        assertEquals("Tran ID: 2", text(sent, R.id.tvTranID));
        // The proof image is stored under the order's id. The test waits for it because the image
        // can arrive after the order itself.
        waitFor(() -> backend.state.getAsJsonObject("ditoOrderImages").has("2"));
        JsonObject placed = last("ditoOrders");
        assertEquals(1000, placed.get("qty").getAsInt());
        assertEquals(970.0, placed.get("purchasePrice").getAsDouble(), 0.001);
        assertEquals("N", placed.get("isApproved").getAsString());
    }

    @Test
    public void loadCreditBelowTheMinimumTopUpIsNotOrdered() {
        View home = openSellLoad();
        View buy = openBuyLoadCredit(home, 1);
        buy.findViewById(R.id.btnAddLoadCredit).performClick();
        View order = fragment("ditoCreditOrderFragment").getView();
        EditText amount = order.findViewById(R.id.edtAmount);
        waitFor(() -> "500.00".equals(amount.getText().toString()));
        // 400 is below the 500 minimum.
        amount.setText("400");
        order.findViewById(R.id.btnContinue).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The error is set on the field itself, no confirmation dialog appears, and ditoOrders
        // still holds only the seeded order.
        assertEquals("Minimum top up should be PHP 500.00", String.valueOf(amount.getError()));
        assertNull(find(d -> d.findViewById(R.id.tvLoadAmount) != null));
        assertEquals(1, list("ditoOrders").size());
    }

    @Test
    public void pendingLoadCreditOrderIsListedEditedAndCancelled() {
        // Sets up Picasso's content provider, which Picasso uses to obtain its context. Only this
        // test does so, and it is the only one whose list shows a pending row with edit and cancel
        // buttons.
        Robolectric.setupContentProvider(PicassoProvider.class);
        JsonObject pending = addPendingOrder();
        View home = openSellLoad();
        ListView orders = openBuyLoadCredit(home, 2).findViewById(R.id.listView1);
        // Row 0 is the pending order and row 1 is the approved seed.
        View row = orders.getChildAt(0);
        assertEquals("PENDING", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("APPROVED", ((TextView) orders.getChildAt(1).findViewById(R.id.tvStatus)).getText().toString());

        row.findViewById(R.id.btnEdit).performClick();
        View edit = fragment("ditoCreditOrderFragment").getView();
        EditText amount = edit.findViewById(R.id.edtAmount);
        waitFor(() -> "1000.00".equals(amount.getText().toString()));
        // Changing 1000 to 1500 and saving edits the same backend object: qty becomes 1500 and the
        // price 1500 × 0.97 = 1455.0, as the asserts on pending show.
        amount.setText("1500");
        edit.findViewById(R.id.btnSave).performClick();
        click(dialogWith(R.id.tvPurchaseAmount, R.id.btnYes), R.id.btnYes);
        click(dialogShowing(R.id.tvMessage, "Your changes is successfully saved!"), R.id.btnOK);
        assertEquals(1500, pending.get("qty").getAsInt());
        assertEquals(1455.0, pending.get("purchasePrice").getAsDouble(), 0.001);

        // Reopened so the list reflects the edit; the pending order is still the first row.
        ListView again = openBuyLoadCredit(home, 2).findViewById(R.id.listView1);
        again.getChildAt(0).findViewById(R.id.btnCancel).performClick();
        click(dialogShowing(R.id.tvTranID, "Tran ID: 2"), R.id.btnYes);
        click(dialogShowing(R.id.tvMessage, "Your credit order is cancelled!"), R.id.btnOK);
        // Cancelling removes the order from both the list and backend.state, leaving only the
        // seed.
        waitFor(() -> again.getCount() == 1);
        assertEquals(1, list("ditoOrders").size());
    }

    @Test
    public void postpaidDistributorRemitsDirectlyAndSeesItListed() {
        // Setting isPrepaid to N on the distributor makes SELL LOAD open the postpaid screen.
        // forRemittance is given as a string and is shown as P 250.00.
        distributor().addProperty("isPrepaid", "N");
        distributor().addProperty("availableCredit", 3000.0);
        distributor().addProperty("creditLimit", 5000.0);
        distributor().addProperty("forRemittance", "250.00");
        View home = openSellLoad();
        assertTrue(screen() instanceof PostPaidDITOFragment);
        waitFor(() -> "P 250.00".equals(((TextView) home.findViewById(R.id.tvCashToRemit)).getText().toString()));

        home.findViewById(R.id.btnRemit).performClick();
        View remit = fragment("DitoTelDirectRemit").getView();
        assertEquals("P 250.00", ((TextView) remit.findViewById(R.id.tvCashToRemit)).getText().toString());
        remit.findViewById(R.id.btnCreateRemit).performClick();
        // The remit details dialog is pre-filled with the whole amount to remit, without the P
        // prefix.
        Dialog details = dialogWith(R.id.etRemarks, R.id.btnProceed);
        assertEquals("250.00", text(details, R.id.tvAmount));
        ((EditText) details.findViewById(R.id.etRemarks)).setText("June sales");
        click(details, R.id.btnProceed);
        click(dialogWith(R.id.tvRemarks, R.id.btnOK), R.id.btnOK);

        ListView remits = remit.findViewById(R.id.listView1);
        waitFor(() -> remits.getCount() == 1);
        // The posted remit carries the amount, the typed remarks, and the idChild/idParent pair
        // the app sent.
        JsonObject posted = last("ditoRemits");
        assertEquals(250.0, posted.get("amount").getAsDouble(), 0.001);
        assertEquals(31, posted.get("idChild").getAsInt());
        assertEquals(3, posted.get("idParent").getAsInt());
        assertEquals("June sales", posted.get("remarks").getAsString());
    }
}
