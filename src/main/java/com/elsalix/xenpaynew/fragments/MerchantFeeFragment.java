/*
 * Shows the merchant fee and lets the user change it. onCreateView opens the "FirstFiveRecords"
 * preferences, builds a MyObservables client over the API service and calls getMerchantFee.
 * getMerchantFee saves the fee as a string under "merchantFee" and writes it to the label. The
 * update button opens a dialog prefilled from that saved string. The value the user confirms goes
 * to proceedUpdate, which sends it with the saved activation code and reloads the fee after the
 * success dialog is closed. Both requests add their subscriptions to one CompositeDisposable,
 * which is cleared when the view is destroyed.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.interfaces.TaskCallBackString;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class MerchantFeeFragment extends Fragment {

    /**
     * Name of the preferences file that the other screens here also open, so keys such as
     * "activationCode" and "merchantFee" are shared through it.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private final String TAG = "MerchantFeeFragment";
    private Context mContext;
    private Button btnMerchantFee;
    private TextView tvMerchantFee;
    private MyObservables observables;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private MsgDialog msgDialog;
    private FormatUtil formatUtil = new FormatUtil();
    /**
     * Holds the subscription of every request made by getMerchantFee and proceedUpdate. clear()
     * disposes them all but leaves the container usable, so a view created again can add new ones.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MerchantFeeFragment() {
        // Required empty public constructor
    }

    //region "Functions"
    private void initializeElement(View v) {
        // Runs inside onCreateView before any request starts, so the label and msgDialog exist by
        // the time a response callback uses them.
        tvMerchantFee = (TextView) v.findViewById(R.id.tvMerchantFee);
        btnMerchantFee = (Button) v.findViewById(R.id.btnUpdate);
        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);
    }
    //endregion

    //region "Fragments Callback Functions"
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_merchant_fee, container, false);
        initializeElement(v);

        // Mode 0 is Context.MODE_PRIVATE. pref must be set here, before getMerchantFee at the end
        // of setup, because that call reads "activationCode" from it.
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, 0);
        editor = pref.edit();

        // Must be created before getMerchantFee runs, since both request methods go through this
        // client.
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        getMerchantFee();
        btnMerchantFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the double form of CommonResponseUtil.ZERO_RESULT when no fee has
                // been saved yet. Otherwise it reuses the string saved by getMerchantFee, for
                // example "25.0", which parses back to 25.0 for the dialog.
                Double paymentCenterFee = Double.parseDouble(pref.getString("merchantFee", String.valueOf(Double.parseDouble(CommonResponseUtil.ZERO_RESULT.toString()))));
                msgDialog.showUpdateMerchantFee(paymentCenterFee, new TaskCallBackString() {
                    @Override
                    public void onTaskComplete(String result) {
                        msgDialog.hide();
                        // The dialog's result must be a numeric string, because Double.parseDouble
                        // throws NumberFormatException on anything else.
                        Double paymentCenterFee = Double.parseDouble(result);
                        proceedUpdate(paymentCenterFee);
                    }
                });
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
    //endregion

    //region "API"
    public void proceedUpdate(final Double paymentCenterFee) {
        // Sends the literal "NO VALUE" as the activation code when none has been saved.
        String activationCode = pref.getString("activationCode", "NO VALUE");

        Observable<ResponseTran> resultObservable = observables.updateMerchantFee(paymentCenterFee, activationCode);
        resultObservable.subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered so that onDestroyView can cancel a request that is still running.
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseTran ResponseTran) {
                try {
                    String Code = ResponseTran.getCode();
                    // Only a response code equal to ZERO_RESULT's string form counts as success. A
                    // null code throws here, is caught below and shows the same generic error.
                    if (Code.equals(CommonResponseUtil.ZERO_RESULT.toString())) {
                        msgDialog.showSuccessUpdateMerchantFee(paymentCenterFee, new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean result) {
                                msgDialog.hide();
                                // Reloads from the server once the success dialog is closed, so
                                // both the label and the saved "merchantFee" show the new value.
                                getMerchantFee();
                            }
                        });
                    } else {
                        msgDialog.showErrDialog("Error updating merchant fee, Please try again!");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error:" + e.getMessage());
                    msgDialog.showErrDialog("Error updating merchant fee, Please try again!");
                }

            }

            @Override
            public void onError(Throwable e) {
                // For HTTP errors the error body is parsed as a ResponseTran and its message is
                // shown. Other failures show a generic error dialog.
                if (e instanceof HttpException) {
                    ResponseBody errorBody = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(errorBody.string());
                        Log.e(TAG, "Error:" + errorParser.getMessage());
                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException e1) {
                        // If the error body can't be read, the exception is only printed and no
                        // dialog is shown.
                        e1.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "Error:" + e.getMessage());
                    msgDialog.showErrDialog("Error updating merchant fee, Please try again!");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the payment center's details for the saved activation code. It saves the fee for the
     * update dialog's default and shows it formatted on the label. It runs on start and again
     * after each successful update.
     */
    public void getMerchantFee() {

        String activationCode = pref.getString("activationCode", "NO VALUE");

        Observable<PaymentCenter> resultObservable = observables.pcDetails(activationCode);
        resultObservable.subscribe(new Observer<PaymentCenter>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(PaymentCenter paymentCenter) {
                Double mf = paymentCenter.getPaymentCenterFee();
                // Double.toString gives strings like "15.5", which Double.parseDouble in the
                // button handler reads back.
                editor.putString("merchantFee", mf.toString());
                // commit() writes synchronously, so the value is stored before the user can open
                // the update dialog.
                editor.commit();
                Log.d("MERCHANT FEE", mf.toString());
                // Shown as "P " followed by the amount as formatted by FormatUtil.currencyFormat.
                tvMerchantFee.setText("P " + formatUtil.currencyFormat(mf));
            }

            @Override
            public void onError(Throwable e) {
                // Same HTTP-error handling as in proceedUpdate. Only the fallback message differs,
                // because it refers to loading rather than updating.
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
                } else {
                    Log.e(TAG, "Error:" + e.getMessage());
                    msgDialog.showErrDialog("Error loading merchant fee, Please try again!");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    //endregion


}
