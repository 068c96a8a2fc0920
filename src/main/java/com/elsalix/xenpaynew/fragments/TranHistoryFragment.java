/*
 * Shows the payment requests of the payment center whose id is stored in shared preferences, one
 * page at a time. onCreateView adds a Load More footer and requests the first page. That button
 * and the toolbar refresh action both go through getTranHistory, which opens a progress dialog,
 * requests the page held in page and advances it. Each non-empty page gets a new adapter holding
 * only that page's rows, with the scroll position kept, while an empty page swaps the button for
 * an end-of-history text. onViewCreated hooks the fragment into the host activity's back handling,
 * drawer and action bar.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.adapter.TransactionHistoryAdapter;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class TranHistoryFragment extends Fragment implements OnBackPressListener {

    private FragmentManager fm;
    private FragmentTransaction ft;
    private TransactionHistoryAdapter tranHistoryAdapter;
    private ArrayList<PaymentRequest> paymentRequestsLog;
    private String TAG = "TranHistoryFragment";
    private ListView lvTranHistory;
    private Context mContext;
    private Handler handler = new Handler();
    private MsgDialog msgDialog;

    private Button btnLoadExtra;
    private ProgressDialog progressDialog;
    private MyObservables observables;
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;

    /**
     * Index of the next page to request. Every call to getTranHistory advances it; refresh steps
     * it back first so the last requested page is reloaded.
     */
    private int page = 0;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tran_history, container, false);

        initializeElement(view);

        // The FirstFiveRecords preferences supply idPaymentCenterId for every page request and for
        // the subtitle, so pref must be set before getTranHistory runs below.
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();

        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        // The button is built in code and must exist before it is added to the footers and the
        // click listener is attached.
        btnLoadExtra = new Button(mContext);
        btnLoadExtra.setText("Load More");
        lvTranHistory.addFooterView(btnLoadExtra);

        // Requests page 0 right away, leaving page at 1, so the first tap on Load More asks for
        // page 1.
        getTranHistory();

        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getTranHistory();
            }
        });

        return view;
    }

    private void initializeElement(View view){

        mContext = getActivity();

        lvTranHistory =  (ListView) view.findViewById(R.id.lvTranHistory);


        msgDialog = new MsgDialog(mContext);
    }

    private void getTranHistory(){

        // A new dialog is opened on each request and kept in progressDialog, and onNext, onError
        // and onComplete each dismiss it.
        progressDialog = ProgressDialog.show(mContext, "Loading",
                "Downloading the list, please wait...");

        // 00 is Java's octal literal for zero, so a missing id is sent as 0.
        long idPaymentCenterId = pref.getLong("idPaymentCenterId", 00);

        // page++ sends the current index and advances it before any response arrives: page 2 is
        // requested and page becomes 3. An empty page in onNext, or onError, steps it back.
        observables.getTranHistoryByPage(idPaymentCenterId, page++).subscribe(new Observer<List<PaymentRequest>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<PaymentRequest> paymentRequests) {

                // An empty page leaves the shown list and adapter untouched, and the page index
                // on the last page shown. onComplete still closes the dialog.
                if(paymentRequests.size() == 0) {
                    page--;
                    // Removes the Load More button, so no further page can be requested from the
                    // list footer; the toolbar refresh can still request again.
                    endOfTransaction();
                    return;
                }

                // A fresh list per page means the adapter shows only this page's rows, and earlier
                // pages are not kept.
                paymentRequestsLog = new ArrayList<>();
                paymentRequestsLog.addAll(paymentRequests);

                //--------------For View the list position----------//
                int index = lvTranHistory.getFirstVisiblePosition();


                tranHistoryAdapter = new TransactionHistoryAdapter(getActivity(),R.layout.home_transaction_list_item,paymentRequestsLog);
                lvTranHistory.setAdapter(tranHistoryAdapter);

                // ------For View Position----------
                lvTranHistory.setSelectionFromTop(index, 0);

                tranHistoryAdapter.notifyDataSetChanged();

                paymentRequests.size();

                progressDialog.dismiss();


            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                // Undoes the advance made when subscribing, so the next Load More or refresh
                // retries the same index: if page 1 fails, page goes from 2 back to 1.
                page--;

                // Only an HTTP error has its body parsed as a ResponseTran and shown in a dialog,
                // while other failures are only logged below. An unreadable body throws
                // IOException, which is printed, and no dialog appears.
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter =  new Gson()
                            .getAdapter(ResponseTran.class);
                    try {
                        ResponseTran error = adapter.fromJson(body.string());
                        Log.e(TAG, "Error:" + error.getMessage());
                        msgDialog.showErrDialog(error.getMessage());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                }
                Log.e(TAG,String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {

                progressDialog.dismiss();

                Log.d(TAG, "Successfully fetching transaction history");

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Needed so onCreateOptionsMenu runs and adds the refresh action. The casts below rely on
        // mContext, set in onCreateView before this runs, being a MainActivity that is also a
        // DrawerLocker and an AppCompatActivity with a support action bar.
        setHasOptionsMenu(true);
        ((MainActivity) mContext).setOnBackPressedListener(this);
        ((DrawerLocker) mContext).setDrawerEnabled(false);

        ((AppCompatActivity) mContext).getSupportActionBar().setTitle("Xen Merchant");

        // Same preference and key as the page requests, here with the ZERO_RESULT default widened
        // to long, for display in the subtitle.
        long merchantId = pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue());

        String subtitle = "Version 3.8.1 - Merchant ID(" + String.valueOf(merchantId) + ")";

        ((AppCompatActivity) mContext).getSupportActionBar().setSubtitle(subtitle);

        getActivity().setTitle("Transaction History List");
    }

    /**
     * Called on an empty page: replaces the Load More footer with a centred black text footer
     * marking the end of the history.
     */
    public void endOfTransaction() {

        lvTranHistory.removeFooterView(btnLoadExtra);

        TextView viewEnd = new TextView(mContext);

        viewEnd.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        viewEnd.setText("End of Transaction History");

        viewEnd.setTextColor(getResources().getColor(R.color.Black));

        lvTranHistory.addFooterView(viewEnd);

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater into the given menu; the inflater parameter is
        // not used.
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        final Animation animate = AnimationUtils.loadAnimation(mContext, R.anim.image_click);
        // The null check skips the action view when the inflated menu has no action_refresh item.
        if (refresh != null) {
            // A custom action view handles its own clicks, so the refresh runs from this listener,
            // not from onOptionsItemSelected.
            refresh.setActionView(R.layout.imageview_refresh);
            refresh.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(animate);
                    refresh();
                }
            });

        }
    }
    private void refresh() {
        // Steps back one so the last requested page is fetched again, never below 0. After pages 0
        // and 1, page is 2, so refresh requests page 1 and leaves page at 2; if page is 0, page 0
        // is requested.
        page = Math.max(page - 1, 0);
        getTranHistory();
    }

    @Override
    public void doBack() {
        ((MainActivity) getActivity()).goHome();
    }

}
