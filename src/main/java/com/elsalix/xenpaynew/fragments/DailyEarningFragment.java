/*
 * Shows the merchant's daily sales totals in a list. onCreateView opens the shared preferences,
 * creates the service client and starts the fetch with the stored authCode. The result list is
 * handed to DailyEarningAdapter while a progress dialog covers the request. The subscription is
 * kept so onDestroyView can dispose of it and close the dialog if the view goes away first.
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

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.DailyEarningAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.MerchantTotalDailySales;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class DailyEarningFragment extends Fragment{
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private String TAG = "DailyEarningFragment";

    private ListView lvDailyEarning;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private Context mContext;
    private ProgressDialog progressDialog;
    private MyObservables observables;
    private MsgDialog msgDialog;
    /**
     * Set in onSubscribe and disposed in onDestroyView, so no result is delivered to a view that
     * no longer exists.
     */
    private Disposable dailyEarningDisposable;



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every menu item, so this screen shows no options menu; this applies because
        // onCreateView enables the options menu.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_earning, container, false);
        initializeElement(view);
        // Same preferences file as the credit order screen; the authCode read by getDailyEarning
        // is stored here.
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, 0); // 0 - for private mode
        editor = pref.edit();
        observables =  new MyObservables(ServiceGenerator.createService(APIhandler.class));

        setHasOptionsMenu(true);
        getDailyEarning();

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Must run before the fetch, since getDailyEarning uses mContext for the progress dialog and
     * msgDialog for errors.
     */
    private void initializeElement(View v){
        lvDailyEarning = v.findViewById(R.id.lvDailyEarning);
        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);
    }

    /**
     * Shows a progress dialog and requests the daily totals for the stored authCode, sending "NO
     * VALUE" when none is stored. Success fills the list; an HTTP error body is parsed as
     * ResponseTran and its message shown, while other errors are only logged. Every outcome
     * dismisses the dialog.
     */
    private void getDailyEarning() {
        progressDialog = ProgressDialog.show(mContext, "Loading", "Downloading the list, please wait...");
        String authCode = pref.getString("authCode", "NO VALUE");
        observables.getTransactionDaily(authCode)
                .subscribe(new Observer<List<MerchantTotalDailySales>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        dailyEarningDisposable = d;
                    }

                    @Override
                    public void onNext(List<MerchantTotalDailySales> dailyEarning) {
                        DailyEarningAdapter adapter = new DailyEarningAdapter(getActivity(), R.layout.daily_earning_list_new, dailyEarning);
                        lvDailyEarning.setAdapter(adapter);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                            try {
                                ResponseTran error = adapter.fromJson(body.string());
                                Log.e(TAG, "Error:" + error.getMessage());
                                msgDialog.showErrDialog(error.getMessage());
                            } catch (IOException ex) {
                                //todo: cant parse json content
                                ex.printStackTrace();
                            }
                        }

                        // Logged for every error, including HTTP errors whose message was already
                        // shown.
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                        Log.d(TAG, "Successfully fetching Daily Earning");
                    }
                });
    }
    @Override
    public void onDestroyView() {
        // Disposing before super.onDestroyView stops callbacks that would otherwise reach
        // lvDailyEarning and the dialog after the view is destroyed.
        if (dailyEarningDisposable != null && !dailyEarningDisposable.isDisposed()) {
            dailyEarningDisposable.dispose();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
