/*
 * Shows the read-message history for the current user. The saved "isActivePage" picks the source.
 * "isBillsPayment" loads payment-center messages through the ServiceGenerator client and colours
 * the toolbar blue. Any other value loads distributor messages through the DITO client. Each list
 * returned is reversed in place and bound to the ListView with a fresh adapter, keeping the first
 * visible row where it was. The fragment registers itself with MainActivity as the back-press
 * listener, so Back returns to the home screen.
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
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.MessageHistoryAdapter;
import com.elsalix.xenpaynew.adapter.MessageHistoryDisAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.DistributorMessageDTO;
import com.elsalix.xenpaynew.model.PaymentCenterMessage;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

public class MessagesFragment extends Fragment implements OnBackPressListener {
    /**
     * Same preferences file that the other fragments open, which is where "isActivePage", "uuidPC"
     * and "idDistributor" are read from.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private String TAG = "MessagesFragment";
    private Context mContext;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private ListView lvMessageHistory;
    private MyObservables observables;
    /**
     * Second client, built over DITOServiceGenerator's service. Only the distributor history
     * request uses it.
     */
    private MyObservables DITOobservables;
    private ProgressDialog progressDialog;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private MsgDialog msgDialog;


    public MessagesFragment() {
        // Required empty public constructor
    }

    private void initializeElement(View view) {
        mContext = getActivity();
        lvMessageHistory = (ListView) view.findViewById(R.id.lvMessageHistory);
        msgDialog = new MsgDialog(mContext);
    }


    /**
     * Takes effect because onCreateView calls setHasOptionsMenu(true). It removes every menu item
     * while this screen is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        initializeElement(view);

        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, 0);
        editor = pref.edit();

        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        // Both clients are built on every call, whichever branch runs below.
        DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));

        // Only the exact value "isBillsPayment" selects the payment-center branch. A missing key
        // ("NO VALUE") or any other string loads distributor messages.
        String pageActive = pref.getString("isActivePage","NO VALUE");
        if(pageActive.equals("isBillsPayment")){
            // The toolbar belongs to the hosting activity's layout, so it is found through
            // getActivity() and not through the inflated view.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setBackgroundResource(R.drawable.blue_gradient);
            getMessageHistory();
        }else{
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setBackgroundResource(R.drawable.bg_box2);
            getDistributorMessageHistory();
        }



        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setOnBackPressedListener(this);
        getActivity().setTitle("Message History");
    }


    /**
     * Requests the read messages for the payment center whose id is saved under "uuidPC", or for
     * "NO VALUE" if none is saved.
     */
    public void getMessageHistory() {
        String paymentCenterID = pref.getString("uuidPC", "NO VALUE");

        Observable<CommonResponse<List<PaymentCenterMessage>>> resultObservable = observables.getPaymentCenterReadMessage(paymentCenterID);
        resultObservable.subscribe(new Observer<CommonResponse<List<PaymentCenterMessage>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final CommonResponse<List<PaymentCenterMessage>> commonResponse) {

                try {
                    // Only the result code "F" skips the update. A null code throws and is logged
                    // by the catch below.
                    if (!commonResponse.getResultCode().equals("F")) {

                        // Taken before the adapter is replaced, because setAdapter returns the
                        // list to the top. If row 7 was at the top, it is put back at the top with
                        // offset 0.
                        int index = lvMessageHistory.getFirstVisiblePosition();

                        // Reverses the list held inside commonResponse, and that same response is
                        // then handed to the adapter, so rows appear in the reverse of the
                        // server's order.
                        Collections.reverse(commonResponse.getResultInfo());

                        MessageHistoryAdapter adapter = new MessageHistoryAdapter(mContext, R.layout.message_list,
                                commonResponse, new MessagesFragment());

                        lvMessageHistory.setAdapter(adapter);

                        lvMessageHistory.setSelectionFromTop(index, 0);
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception exception) {
                    Log.e(TAG, "Could not show payment center messages", exception);
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Payment center message request failed", e);
                msgDialog.showErrDialog("Unable to connect. Please check your connection and try again.");
            }

            @Override
            public void onComplete() {

            }


        });

    }

    /**
     * Requests distributor messages for the id saved under "idDistributor", falling back to
     * CommonResponseUtil.ZERO_RESULT. The "Y" flag is passed through as given.
     */
    public void getDistributorMessageHistory(){
        Integer distributorId = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);
        Observable<CommonResponse<List<DistributorMessageDTO>>> resultObservable =
                DITOobservables.getDistributorMessage(distributorId, "Y");
        resultObservable.subscribe(new Observer<CommonResponse<List<DistributorMessageDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final CommonResponse<List<DistributorMessageDTO>> commonResponse) {

                try {
                    // An empty list leaves the current rows in place. A null list throws here, and
                    // the empty catch below drops the exception without logging it.
                    if(!commonResponse.getResultInfo().isEmpty()){

                        // Same scroll-keeping and in-place reversal as in getMessageHistory,
                        // applied to the distributor list.
                        int index = lvMessageHistory.getFirstVisiblePosition();

                        Collections.reverse(commonResponse.getResultInfo());

                        MessageHistoryDisAdapter adapter = new MessageHistoryDisAdapter(mContext, R.layout.message_list,
                                commonResponse, new MessagesFragment());

                        lvMessageHistory.setAdapter(adapter);

                        lvMessageHistory.setSelectionFromTop(index, 0);
                        adapter.notifyDataSetChanged();

                    }
                }catch (Exception ex){
                }



            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Distributor message request failed", e);
                msgDialog.showErrDialog("Unable to connect. Please check your connection and try again.");
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Called by MainActivity on Back, because onViewCreated registered this fragment as its
     * listener.
     */
    @Override
    public void doBack() {
        ((MainActivity) getActivity()).goHome();
    }
}
