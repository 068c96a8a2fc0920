/*
 * Loads the merchant's monthly earnings and lists them. onCreateView opens the shared preferences
 * and the API client, then calls getMonthlyEarned. getMonthlyEarned shows a progress dialog and
 * requests the earnings for the saved "authCode". The result is bound to the ListView through
 * MonthlyEarningAdapter. The single request's Disposable is kept, so onDestroyView can cancel it
 * and close the dialog.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MonthlyEarningAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.MerchantMonthlyDailySales;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class MonthlyEarningFragment extends Fragment {

    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private String TAG = "MonthlyEarningFragment";
    private Context mContext;
    private ListView lvMonthlyEarning;
    private MyObservables observables;
    private ProgressDialog progressDialog, dialog;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private MsgDialog msgDialog;
    /**
     * Set in onSubscribe and stays null until the request has started, so onDestroyView checks it
     * before disposing.
     */
    private Disposable disposable;


    public MonthlyEarningFragment() {
        // Required empty public constructor
    }

    private void initializeElement(View view) {
        mContext = getActivity();
        lvMonthlyEarning = (ListView) view.findViewById(R.id.lvMonthlyEarning);
        msgDialog = new MsgDialog(mContext);

    }


    /**
     * Takes effect because setHasOptionsMenu(true) is called; it removes every menu item while
     * this screen is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        initializeElement(view);

        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, 0);
        editor = pref.edit();

        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        setHasOptionsMenu(true);

        // Runs last in setup because it needs pref, observables and msgDialog.
        getMonthlyEarned();


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void getMonthlyEarned() {
        // Shown before subscribing. onNext, onError and onComplete all dismiss it, so a successful
        // load dismisses it twice, which Dialog.dismiss tolerates.
        progressDialog = ProgressDialog.show(mContext, "Loading",
                "Downloading the list, please wait...");
        // The saved "authCode" is sent as the account number, or "NO VALUE" if none is saved.
        String accountNumber = pref.getString("authCode", "NO VALUE");

        Observable<List<MerchantMonthlyDailySales>> resultObservable = observables.getMerchantMonthlyEarned(accountNumber);
        resultObservable.subscribe(new Observer<List<MerchantMonthlyDailySales>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(final List<MerchantMonthlyDailySales> merchantMonthlyDailySales) {
                // Each emission builds a new adapter, which replaces whatever list was shown
                // before.
                MonthlyEarningAdapter adapter = new MonthlyEarningAdapter(getActivity(), R.layout.monthly_earnings_list_layout_new, merchantMonthlyDailySales);
                lvMonthlyEarning.setAdapter(adapter);
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                // For HTTP failures the server's error body is parsed as a ResponseTran and its
                // message is shown. Other failures are only logged and no dialog appears.
                if (e instanceof HttpException) {
                    ResponseBody errorBody = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(errorBody.string());
                        Log.e(TAG, "Error:" + errorParser.getMessage());
                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // String.valueOf turns a null message into "null", because Log.e needs a non-null
                // message.
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
                Log.d(TAG, "Successfully fetching Monthly Earning data");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        if (disposable != null) {
            disposable.dispose();
        }
        // Dismissed here as well, so the dialog doesn't stay on screen after the view is gone
        // while the request is still running.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

}
