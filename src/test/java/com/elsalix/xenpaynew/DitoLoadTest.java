package com.elsalix.xenpaynew;

import static com.elsalix.xenpaynew.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.fragments.PrePaidDITOFragment;
import com.elsalix.xenpaynew.stub.StandInBackend;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The SELL LOAD tab of the home screen against the stand-in backend (jobs J24 to J29). */
@RunWith(RobolectricTestRunner.class)
public class DitoLoadTest {

    private static final String STORE = "8d2f6c1e-5b7a-4e0f-9a31-0c4d2e6f1a01";

    private StandInBackend backend;
    private SharedPreferences pref;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("FirstFiveRecords", Context.MODE_PRIVATE);
        pref.edit().putBoolean("loggedIn", true)
                .putString("activationCode", "XM7Q2K9D")
                .putLong("idPaymentCenterId", 101)
                .putString("uuidPC", STORE)
                .putString("pcStatus", "ACTIVE")
                .putString("isBlocked", "N")
                .putString("isTransactionSuspended", "N")
                .commit();
    }

    /** Opens the home screen and its SELL LOAD tab, and waits for the distributor's token and balance. */
    private View openSellLoad() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tlTab);
        waitFor(() -> tabs.getTabCount() == 2 && pref.contains("isPrepaid"));
        tabs.getTabAt(1).select();
        waitFor(() -> pref.getString("accessToken", "").startsWith("Bearer ")
                && activity.findViewById(R.id.listView1) != null
                && ((ListView) activity.findViewById(R.id.listView1)).getCount() > 0);
        return activity.getFragmentManager().findFragmentById(R.id.vpHome).getView();
    }

    private JsonObject distributor() {
        return backend.state.getAsJsonArray("distributors").get(0).getAsJsonObject();
    }

    @Test
    public void prepaidHomeLogsInShowsBalanceRefreshesAndPagesHistory() {
        JsonArray loads = backend.state.getAsJsonArray("ditoLoads");
        for (int i = 2; i <= 12; i++) {
            JsonObject load = loads.get(0).getAsJsonObject().deepCopy();
            load.addProperty("id", i);
            load.addProperty("uuid", "load-" + i);
            loads.add(load);
        }
        View home = openSellLoad();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.vpHome) instanceof PrePaidDITOFragment);
        TextView balance = home.findViewById(R.id.tvAvailableLoadWalletBalance);
        waitFor(() -> "P 2,000.00".equals(balance.getText().toString()));
        ListView history = home.findViewById(R.id.listView1);
        View loadMore = home.findViewById(R.id.btnLoadMore);
        assertEquals(10, history.getCount());
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        loadMore.performClick();
        waitFor(() -> history.getCount() == 2);
        assertEquals(View.GONE, loadMore.getVisibility());

        distributor().addProperty("loadBalance", 1500.0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> "P 1,500.00".equals(balance.getText().toString()));
    }
}
