/*
 * Shows the amount a payment center can remit and, when that amount is above zero, lets the user
 * scan a QR code to move on to the collection details. Each sync asks the service for the
 * available amount using the payment center id from shared prefs. It shows the formatted result,
 * saves it as "totalRemit" and enables the remit button. A scan result is Base64-decoded and
 * handed as an argument to CollectionDetailsFragment, which replaces this fragment in R.id.frame.
 * Every sync subscription goes into one CompositeDisposable that is cleared when the view is
 * destroyed.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class RemitFragment extends Fragment {

    private final String TAG = "RemitFragment";
    private TextView tvRemitAmt;
    private Button btnRemit;
    private SharedPreferences pref;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences.Editor editor;
    private DBAccess dbAccess;
    private MsgDialog msgDialog;
    private Context mContext;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private Float fRemitAmt;
    private MyObservables observables;
    private String sRemitAmt;
    private Double dLastPayment;
    private Double dRemitAmt;
    private Float fLastPaymentAmt;
    private DecimalFormat decimalFormat;
    private Float total;
    /**
     * Holds the subscription of each sync so that onDestroyView can cancel responses that would
     * otherwise write to views no longer on screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu hides the activity's options on this screen; this callback only runs
        // because onCreateView enables the options menu.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remit_new, container,
                false);

        initializeElement(view);

        //Enable OptionsMenu in fragment
        setHasOptionsMenu(true);


        dbAccess = new DBAccess(getActivity());
        // Each key read from this prefs file falls back to its default when absent, so a missing
        // amount reads as 0.
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();

        observables = new MyObservables(ServiceGenerator
                .createService(APIhandler.class));

        //GET REMIT AMT IN PREF
        fRemitAmt = pref.getFloat("forCollectionAmt", 0.0f);
        Log.d(TAG, "collectionAmt: " + fRemitAmt);

        fLastPaymentAmt = pref.getFloat("fLastPayment", 0.00f);
        Log.d(TAG, "lastPayment: " + fLastPaymentAmt);

        // With no required integer digit this pattern formats 1234.5 as "1,234.50" but zero as
        // ".00", which is why onNext writes "0.00" itself for a zero amount.
        decimalFormat = new DecimalFormat("###,###.00");

        total = fRemitAmt + fLastPaymentAmt;

        syncCollection();

        return view;
    }

    @Override
    public void onResume() {
        syncCollection();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // clear() disposes pending requests but leaves the container usable, so a recreated view
        // can add new subscriptions to it.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Runs from onCreateView, onViewCreated and onResume, and each call starts a
     * new request. The payment center id comes from prefs and is 0 when it was never saved.
     */
    private void syncCollection() {

        String Token = pref.getString("authCode", "NO VALUE");
        Long idPaymentCenter = pref.getLong("idPaymentCenterId", 0l);

        observables.getAvailableAmountToRemit(idPaymentCenter).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseTran response) {
                // The service returns the amount as text in the message field; for example
                // "1234.5" becomes 1234.5 and is shown as "1,234.50".
                Double remit = Double.valueOf(response.getMessage());
                String d_formatted = decimalFormat.format(remit);

                if (remit == 0.0) {
                    tvRemitAmt.setText("0.00");

                } else {
                    tvRemitAmt.setText(d_formatted);
                }
                // The double is turned into a float through its decimal string, so the stored
                // value is the float nearest that text.
                editor.putFloat("totalRemit", Float.parseFloat(String.valueOf(remit)));
                editor.commit();


                Log.d(TAG, "remit: " + remit);

                // Only a nonzero amount enables the button and attaches the scan listener; for
                // zero the button is disabled even if an earlier sync attached a listener.
                if (remit.equals(0.0)) {
                    btnRemit.setEnabled(false);
                } else {
                    btnRemit.setEnabled(true);
                    remit();
                }
            }

            @Override
            public void onError(Throwable e) {

                // Only HTTP errors reach the user. The error body is read as ResponseTran JSON and
                // its message is shown, falling back to the exception text when the body is
                // missing, unreadable or has no message. Other errors, such as network failures,
                // are only logged.
                if(e instanceof HttpException){
                    ResponseBody responseBody=((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter =
                            new Gson().getAdapter(ResponseTran.class);

                    String errMsg = e.getMessage();
                    try {
                        if (responseBody != null) {
                            ResponseTran msg = adapter.fromJson(responseBody.string());
                            if (msg != null && msg.getMessage() != null) {
                                errMsg = msg.getMessage();
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    Log.e(TAG, "Error:" + errMsg);
                    msgDialog.showErrDialog(errMsg);
                }
                Log.e(TAG, "Error: " + e.getMessage(), e);
            }

            @Override
            public void onComplete() {

                Log.d(TAG, "TRANSACTION COMPLETE");
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        syncCollection();
    }

    /**
     * Binds the views and creates the dialog helper; it must run before syncCollection, whose
     * callbacks use these fields.
     */
    private void initializeElement(View view) {
        tvRemitAmt = view.findViewById(R.id.tvRemitAmt);
        btnRemit = view.findViewById(R.id.btnRemit);

        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);
    }

    /**
     * Each call sets the click listener again, replacing the earlier one, so repeated syncs still
     * leave one listener that starts the scan.
     */
    private void remit() {
        btnRemit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initiateScan();


            }
        });
    }

    private void initiateScan() {
        // forFragment routes the scanner's result back to this fragment's onActivityResult rather
        // than only to the activity.
        IntentIntegrator.forFragment(this)

                .setPrompt("Scan QR Code")
                .initiateScan();
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent intent) {

        try {

            // parseActivityResult gives null when the request code is not the scanner's, and such
            // results go to the default handling below.
            IntentResult result = IntentIntegrator.parseActivityResult(requestcode, resultcode, intent);

            if (result != null) {
                if (result.getContents() == null) {
                    Toast.makeText(getActivity(), "Scan Cancelled", Toast.LENGTH_LONG).show();
                } else {

                    // The scanned text is expected to be Base64, and content that fails to decode
                    // throws into the catch, which reports an invalid QR code. The decoded bytes
                    // are read with the platform default charset.
                    byte[] data = Base64.decode(result.getContents(), Base64.DEFAULT);
                    String text = new String(data);

                    Log.d(TAG, "Data: " + text);

                    nextProcess(text);

                }
            } else {
                super.onActivityResult(requestcode, resultcode, intent);
            }

        } catch (Exception e) {
            Toast.makeText(getActivity(), "QR code not valid", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Error: " + e.getMessage());
        }


    }

    /**
     * Passes the decoded scan under "collectorScannedResult". Because the replace is on the back
     * stack, Back returns to this screen, where the view is rebuilt and synced again.
     */
    private void nextProcess(String data) {

        fm = getFragmentManager();

        ft = fm.beginTransaction();

        CollectionDetailsFragment collectionDetails = new CollectionDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("collectorScannedResult", data);
        collectionDetails.setArguments(bundle);

        ft.replace(R.id.frame, collectionDetails);
        ft.addToBackStack(null).commit();


    }

}
