/*
 * Lists the payment-center billers, first from a JSON copy cached in the FirstFiveRecords
 * preferences and then from the server on each resume or refresh tap. A successful fetch
 * overwrites that cached JSON, rebuilds the list adapter and resets the local biller-frequency
 * table to one zero-count row per returned biller. The change-all button opens the merchant-fee
 * dialog, and add-biller pushes the biller exception screen. The subscription and progress dialog
 * are kept in fields so onPause can cancel the request and close the dialog.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.BillerJrAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.ChooseBillerDialog;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class BillerListFragment extends Fragment implements OnBackPressListener {

    public void showToast(String msg) {
        // The toast needs all three: the fragment is visible, there is a message, and
        // initializedProp has set the context.
        if (isVisible() & (msg != null) & (mContext != null))
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    private Context mContext;
    private DBAccess dbAccess;
    /**
     * Name of the preferences file that holds the cached biller JSON under sBillerList and the
     * activationCode sent with each fetch.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private boolean isRefreshed = false;
    private Button btnChangeAll, btnRefresh, btnAddBiller;
    private MsgDialog msgDialog;
    private ChooseBillerDialog chooseBillerDialog;
    private String sBillerList;
    private List<BillerJr> billerJrList;
    private BillerJrAdapter billerJrAdapter;
    private ListView lvBiller;
    private ProgressDialog dialog;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private MyObservables observables;
    private Disposable disposable;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Must run before the rest of onCreateView, which reads pref and the views this method fills
     * in from the hosting activity.
     */
    private void initializedProp(View view) {
        mContext = getActivity();
        dbAccess = new DBAccess(mContext);
        msgDialog = new MsgDialog(getActivity());
        chooseBillerDialog = new ChooseBillerDialog(mContext);
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        btnChangeAll = (Button) view.findViewById(R.id.btnChangeAll);
        btnRefresh = view.findViewById(R.id.btnRefresh);
        btnAddBiller = view.findViewById(R.id.btnAddBiller);
        lvBiller = (ListView) view.findViewById(R.id.lvBiller);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_biller_list_new, container, false);
        initializedProp(view);
        setHasOptionsMenu(true);

        // An empty string means no list has been cached yet. In that case the list has no adapter
        // until the fetch started in onResume delivers.
        sBillerList = pref.getString("sBillerList", "");

        if (!sBillerList.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<BillerJr>>() {
            }.getType();
            // The TypeToken keeps the List<BillerJr> element type for Gson. The string read here
            // is the same JSON that onNext writes.
            billerJrList = gson.fromJson(sBillerList, type);
            // A cached "[]" parses to an empty list, so the else branch asks for a refresh instead
            // of setting an empty adapter.
            if (billerJrList.size() > 0) {
                billerJrAdapter = new BillerJrAdapter(BillerListFragment.this, getActivity(), billerJrList, R.layout.biller_list_new);
                lvBiller.setAdapter(billerJrAdapter);
            } else {
                showToast("No data found, please swipe down to refresh");
            }
        }

        btnChangeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ListView reports zero rows both with no adapter and with an empty one, so both
                // cases get the error dialog.
                if (lvBiller.getCount() < 1) {
                    msgDialog.showErrDialog("You have nothing to update!");
                } else {
                    // The zero id and empty code go with the "all" argument, so no single biller
                    // is passed to the dialog.
                    chooseBillerDialog.showChangeMerchantFee(BillerListFragment.this, Long.valueOf(0), "", "all");
                }
            }
        });

        btnAddBiller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                PaymentCenterBillerExceptionFragment pcbFragment = new PaymentCenterBillerExceptionFragment();
                // This entry goes on the back stack, so back returns here, and onResume then
                // fetches the list again.
                ft.replace(R.id.frame, pcbFragment).addToBackStack(null);
                ft.commit();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAllBillers();
            }
        });

        return view;
    }

    public void getAllBillers() {
        isRefreshed = true;
        // Closing an earlier dialog first keeps repeated refresh taps from stacking progress
        // dialogs. The field then holds the new dialog, which onNext, onError, onComplete and
        // onPause close.
        if (dialog != null) dialog.dismiss();
        dialog = ProgressDialog.show(getActivity(), "Loading",
                "Downloading the list, please wait...");
        // Sends the stored activation code with the request, or an empty string if none was saved.
        observables.getBillerJr(pref.getString("activationCode", "")).subscribe(new Observer<List<BillerJr>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onPause can cancel a request that is still running.
                disposable = d;
            }

            @Override
            public void onNext(final List<BillerJr> billerJrs) {
                // Empties the frequency table before re-seeding it below. Rows from earlier
                // fetches do not remain, and any counts they held are reset.
                dbAccess.deleteAllBillerFrequency();
                // commit() writes synchronously, so the next onCreateView reads this list from the
                // cache.
                editor.putString("sBillerList", new Gson().toJson(billerJrs));
                editor.commit();
                dialog.dismiss();
                billerJrAdapter = new BillerJrAdapter(BillerListFragment.this, getActivity(), billerJrs, R.layout.biller_list_new);
                lvBiller.setAdapter(billerJrAdapter);
                // Item taps only print the tapped biller's id; they do not navigate.
                lvBiller.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        System.out.println("BILLERCODE : " + billerJrs.get(i).getId());

                    }
                });
                System.out.println("BILLERCODE : " + new Gson().toJson(billerJrs));
                billerJrAdapter.notifyDataSetChanged();

                //process biller frequency
                for (BillerJr a : billerJrs) {
                    BillerFrequency b = new BillerFrequency();
                    b.setBillerCodePC(a.getBillerCode());
                    b.setBillerCount(0);
                    dbAccess.saveBillerFrequency(b);
                }

            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                // Only HTTP errors have a body, which is parsed as ResponseTran and shown as its
                // message in a dialog. Other failures, such as a lost connection, only close the
                // progress dialog.
                if (e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(responseBody.string());
                        Log.e("TAG", "Error:" + errorParser.getMessage());
                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {
                // Closing again here also covers a stream that ends without emitting a list.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void doBack() {
        MainActivity main = (MainActivity) getActivity();
        // Back always goes to the home screen through the activity.
        main.goHome();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Biller List");
    }

    @Override
    public void onResume() {
        // Because the fetch runs on every resume, coming back from the add-biller screen shows the
        // server's current list.
        getAllBillers();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Disposing drops a pending request, so its callbacks do not touch this screen after it
        // leaves. Dismissing keeps the progress dialog from outliving the fragment.
        if (disposable != null) disposable.dispose();
        if (dialog != null) dialog.dismiss();
        super.onPause();
    }
}
