/*
 * Shows a list of billers fetched from a remote service, narrows it by name as the user types in
 * the search field, and opens a dialog for the biller the user taps. displayBillers and
 * getBillerByName both subscribe to observables from MyObservables. Each subscription hands its
 * Disposable to trackRequest, which disposes the one stored before it, so only the newest request
 * stays live. Every successful response replaces billerJrList and installs a fresh
 * AllBillerJrAdapter over it, and item clicks index into that same list. Request errors are shown
 * through MsgDialog, and onDestroyView disposes whatever request is still pending.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.AllBillerAdapter;
import com.elsalix.xenpaynew.adapter.AllBillerJrAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.ChooseBillerDialog;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class PaymentCenterBillerExceptionFragment extends Fragment implements OnBackPressListener {
    private MyObservables observables;

    private FragmentTransaction ft;
    private FragmentManager fm;
    private MsgDialog msgDialog;
    private ChooseBillerDialog chooseBillerDialog;

    private EditText etSearch;
    private JSONObject jsonBiller = new JSONObject();
    private JSONObject jsonIdBiller = new JSONObject();
    ListView billerList;
    AllBillerAdapter billerAdapter;
    AllBillerJrAdapter billerJrAdapter;
    List<BillerJr> billerJrList;

    /* FIRST FIVE RECORDS */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private final static String FIRSTFIVERECORDS = "FirstFiveRecords";


    String billerCode;

    private View v;
    private Context mContext;
    private BillerListFragment billerListFragment;

    private final String TAG = "BillerExceptionFragment";

    /**
     * The one request whose results may still update the list; replaced on each new subscription
     * and cleared on view destruction.
     */
    private Disposable billerDisposable;

    /**
     * Disposes the previous request before storing the new one, so a slower earlier response can't
     * overwrite a newer list. Passing null disposes the current request and leaves nothing
     * tracked. Example: typing "a" then "ab" disposes the "a" request as soon as the "ab" one
     * subscribes.
     */
    private void trackRequest(Disposable d) {
        if (billerDisposable != null) {
            billerDisposable.dispose();
        }
        billerDisposable = d;
    }


    /**
     * Must run before displayBillers and the listeners in onCreateView, since those use pref,
     * observables and both widgets set here.
     */
    public void initializeObjects(View mView){
        mContext = getActivity();

        // Mode 0 is Context.MODE_PRIVATE; the file name is shared with the other screens that use
        // FIRSTFIVERECORDS, so the stored activation code is read from there.
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, 0);
        editor  = pref.edit();

        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        msgDialog = new MsgDialog(mContext);
        chooseBillerDialog = new ChooseBillerDialog(mContext);

        /*WIDGET INSTANCE*/
        etSearch = mView.findViewById(R.id.etSearch);
        billerList = mView.findViewById(R.id.billerList);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_all_billers, container, false);
        initializeObjects(v);
        // Loads the full list before any listener is attached, so the screen starts unfiltered.
        displayBillers();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field reloads the full list through displayBillers instead of
                // querying with an empty name.
                if(charSequence.length() != 0){
                    // Every text change fires a new request and drops the previous one, so only
                    // the latest response replaces the list.
                    getBillerByName(etSearch.getText().toString());
                } else{
                    displayBillers();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        billerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // index is the tapped row's position in billerJrList, the same list the current
                // adapter shows, so positions match as long as both are replaced together.
                String billerCode = billerJrList.get(index).getBillerCode();
                long id = billerJrList.get(index).getId();

                chooseBillerDialog.showAddPaymentCenterBiller(id, billerCode);
            }
        });

        return v;
    }



    private void displayBillers(){

        // Both queries send CommonResponseUtil.ZERO_RESULT as the biller type.
        int billerType = CommonResponseUtil.ZERO_RESULT;
        // If no activation code was ever stored, the "NO VALUE" default is sent to the service as
        // is.
        String activationCode = pref.getString("activationCode", "NO VALUE");

        observables.getBillerByType(billerType, activationCode)
                .subscribe(new Observer<List<BillerJr>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering here, at subscription time, is what lets the next request or
                        // onDestroyView cancel this one.
                        trackRequest(d);
                    }

                    @Override
                    public void onNext(List<BillerJr> billerList) {
                        /*Initialize array*/
                        billerJrList = new ArrayList<>();
                        billerJrList.addAll(billerList);

                        billerJrAdapter = new AllBillerJrAdapter(mContext, billerJrList);

                        // Qualified with the outer class because the onNext parameter billerList
                        // shadows the ListView field.
                        PaymentCenterBillerExceptionFragment.this.billerList.setAdapter(billerJrAdapter);
                        billerJrAdapter.notifyDataSetChanged();

                        billerJrAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP error responses have their body parsed as ResponseTran and its
                        // message shown in a dialog. Other errors show their own message.
                        if (e instanceof HttpException) {
                            // The error body can be read only once; it is parsed by Gson as
                            // ResponseTran and its message shown. If reading fails, the
                            // IOException is only printed and no dialog appears.
                            ResponseBody responseBody = ((HttpException) e).response().errorBody();

                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran errorParser = adapter.fromJson(responseBody.string());
                                Log.e("TAG", "Error:" + errorParser.getMessage());
                                msgDialog.showErrDialog(errorParser.getMessage());
                            } catch (IOException e1) {
                                e1.printStackTrace();

                            }
                        } else {
                            msgDialog.showErrDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Same flow as displayBillers but queries by the typed name and sends no activation code. Any
     * exception while rebuilding the list is caught and dropped, leaving the previous list on
     * screen.
     */
    private void getBillerByName(String billerName){

        int billerType = CommonResponseUtil.ZERO_RESULT;

        observables.getBillerByName(billerType, billerName)
                .subscribe(new Observer<List<BillerJr>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        trackRequest(d);
                    }

                    @Override
                    public void onNext(List<BillerJr> billerList) {

                        /*Initialize array*/
                        try{
                            billerJrList = new ArrayList<>();
                            billerJrList.addAll(billerList);

                            billerJrAdapter = new AllBillerJrAdapter(mContext, billerJrList);
                            PaymentCenterBillerExceptionFragment.this.billerList.setAdapter(billerJrAdapter);
                            billerJrAdapter.notifyDataSetChanged();

                        } catch (Exception e){

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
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
                        } else {
                            msgDialog.showErrDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Override
    public void onDestroyView() {
        // Disposes the pending request so its callbacks don't touch the list or dialogs after the
        // view is gone.
        trackRequest(null);
        super.onDestroyView();
    }

    /**
     * Back press returns to the home screen; the host activity must be a MainActivity or the cast
     * throws.
     */
    @Override
    public void doBack() {
        ((MainActivity) getActivity()).goHome();
    }
}
