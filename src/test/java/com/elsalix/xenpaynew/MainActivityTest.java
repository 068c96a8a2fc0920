/*
 * Checks MainActivity's shell for a logged-in merchant: the home fragment in R.id.frame with its
 * tabs, balance and names; the screens opened from the navigation drawer; back navigation; and the
 * pop-up for an unread message. setUp starts the backend, logs in and builds the activity, so
 * every test begins on the home screen. The helpers read whatever fragment is in the frame, open
 * drawer items through the menu, and drain the main looper so that transactions have been applied
 * before the asserts.
 */
package com.elsalix.xenpaynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.fragments.AboutUsFragment;
import com.elsalix.xenpaynew.fragments.ContactUsFragment;
import com.elsalix.xenpaynew.fragments.FAQFragment;
import com.elsalix.xenpaynew.fragments.HomeFragment;
import com.elsalix.xenpaynew.fragments.MessagesFragment;
import com.elsalix.xenpaynew.fragments.PrePaidBillsPaymentFragment;
import com.elsalix.xenpaynew.fragments.TranHistoryFragment;
import com.elsalix.xenpaynew.stub.StandInBackend;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built once per test in setUp and shared by every helper.
     */
    private MainActivity activity;

    /** The seeded merchant, logged in: what activation and login leave in the preferences. */
    @Before
    public void setUp() throws Exception {
        // The backend is started without keeping a handle, since these tests check only the
        // screen.
        StandInBackend.start();
        TestSupport.logInSeededMerchant();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the fragment currently in the main frame container, which changes as drawer items
     * and back presses swap screens.
     */
    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.frame);
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns an empty string when the view is not in the current layout, so a waitFor polling
        // on screen text does not throw while screens are swapped.
        return view == null ? "" : view.getText().toString();
    }

    private void openFromDrawer(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Runs the menu item's action the way a drawer tap would, then idles the main looper so
        // the fragment change is applied before shown() is read.
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog messageDialog() {
        // Checks only the latest dialog. It returns null unless that dialog is showing and has a
        // tvMessage view, so waitFor keeps polling until the message pops up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvMessage) != null ? dialog : null;
    }

    @Test
    public void homeShowsTheMerchantsBalanceAndTabs() {
        // The balance is filled in after setup, so the test first waits for the PHP prefix to
        // appear.
        TestSupport.waitFor(() -> text(R.id.tvWalletBal).startsWith("PHP"));

        assertTrue(shown() instanceof HomeFragment);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.vpHome) instanceof PrePaidBillsPaymentFragment);
        assertEquals("PHP 5,000.00", text(R.id.tvWalletBal));
        assertEquals("Tindahan ni Aling Nena", text(R.id.txtPaymentCenter));
        assertEquals("{ Prepaid }", text(R.id.tvIsAdvancePayment));
        TabLayout tabs = activity.findViewById(R.id.tlTab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("PAY BILLS", tabs.getTabAt(0).getText());
        assertEquals("SELL LOAD", tabs.getTabAt(1).getText());
        // The trade name arrives separately from the balance, so it gets its own wait.
        TestSupport.waitFor(() -> text(R.id.tvTradeName).equals("(Nena Finance Partners)"));
    }

    @Test
    public void drawerItemOpensItsScreenAndBackReturnsHome() {
        TestSupport.waitFor(() -> text(R.id.tvWalletBal).startsWith("PHP"));

        openFromDrawer(R.id.nav_transaction_history);
        assertTrue(shown() instanceof TranHistoryFragment);
        assertEquals("Transaction History List", activity.getTitle().toString());

        // Back from a drawer screen returns to HomeFragment, and the balance is shown again once
        // it is filled back in.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);
        TestSupport.waitFor(() -> text(R.id.tvWalletBal).equals("PHP 5,000.00"));
    }

    @Test
    public void newMessageShowsAndThenAppearsInTheHistory() {
        String message = "System maintenance on June 20, 01:00 to 03:00.";
        // The message dialog appears on its own once the home screen is up, with no user action.
        TestSupport.waitFor(() -> messageDialog() != null);
        Dialog dialog = messageDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());

        openFromDrawer(R.id.nav_messages);
        assertTrue(shown() instanceof MessagesFragment);
        ListView history = activity.findViewById(R.id.lvMessageHistory);
        // After the message is read the history holds two entries. Calling getView on the adapter
        // inflates row 0 without needing a layout pass.
        TestSupport.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
        // Newest first.
        assertEquals(message, ((TextView) history.getAdapter().getView(0, null, history)
                .findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void aboutContactAndFaqOpen() {
        openFromDrawer(R.id.nav_about);
        assertTrue(shown() instanceof AboutUsFragment);
        // The About screen shows the app version; its OK button returns to home without a back
        // press.
        assertEquals("Xen Merchant v.3.8.1", text(R.id.appVersion));
        activity.findViewById(R.id.btnAboutOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);

        openFromDrawer(R.id.nav_contact);
        assertTrue(shown() instanceof ContactUsFragment);
        assertTrue(activity.findViewById(R.id.contactWeb) != null);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);

        openFromDrawer(R.id.nav_faq);
        assertTrue(shown() instanceof FAQFragment);
        assertEquals("FAQs", activity.getTitle().toString());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);
    }
}
