/*
 * Shows a distributor's direct-remittance history and the amount due, and lets the user start a
 * new remittance or close the screen. onCreateView inflates the layout, binds the views, builds
 * two MyObservables wrappers, opens the shared preferences, starts the history request and fills
 * the cash-to-remit label. The remit button first asks the server whether a remittance is still
 * pending before opening ChooseDitoTelRemitDialog, and the cancel button removes this fragment by
 * tag and pops the back stack. Both requests add their subscriptions to one CompositeDisposable,
 * which is cleared when the view is destroyed.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.WrapContentListView;
import com.elsalix.xenpaynew.adapter.DitoTelDirectRemitAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.DirectRemitDTO;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.ChooseDitoTelRemitDialog;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class DitoTelDirectRemitFragment extends Fragment{
    /**
     * Name of the preferences file that supplies "idDistributor" and "forRemittance" to the label
     * and to both requests.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    private MsgDialog msgDialog;

    private Context context;
    private WrapContentListView myList;
    private ListView lvDirectremit;
    private TextView emptyView;
    private Button btnDirectRemit, btnCancel, btnLoadExtra;
    private TextView tvCashToRemit;
    private FormatUtil formatUtil = new FormatUtil();
    private FragmentManager fm;
    private FragmentTransaction ft;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private MyObservables observables;
    private MyObservables DITOobservables;
    /**
     * Shared by both requests; clear() disposes current subscriptions but leaves the container
     * usable, so a recreated view can add new ones.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        // Disposing in-flight requests here stops their callbacks from touching views or dialogs
        // of a destroyed view.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Must run before the listeners are set and before any request, because the callbacks use
     * msgDialog, myList and emptyView bound here.
     */
    private void init(View V){
        context = getActivity();
        msgDialog = new MsgDialog(context);
        btnCancel = (Button)V.findViewById(R.id.btnCancel);
        myList = (WrapContentListView) V.findViewById(R.id.listView1);
        emptyView = (TextView)V.findViewById(R.id.emptyView);

        btnDirectRemit = (Button)V.findViewById(R.id.btnCreateRemit);
        lvDirectremit = (ListView)V.findViewById(R.id.lvDirectRemitList);
        tvCashToRemit = (TextView)V.findViewById(R.id.tvCashToRemit);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dito_tel_direct_remit, container, false);
        init(v);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        // Both wrappers use the same APIhandler interface through different service generators;
        // only DITOobservables issues requests in this fragment.
        DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));

        // Mode 0 is Context.MODE_PRIVATE; pref has to be assigned before
        // getDitoTelDirectRemHistory, which reads the distributor id from it.
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, 0);
        getDitoTelDirectRemHistory();
        // Only a stored value of exactly "0.00" takes the fixed text; every other string,
        // including the default returned when the key is absent, goes to the else branch.
        if(pref.getString("forRemittance", "P 0.00").equals("0.00")){
            tvCashToRemit.setText("P 0.00");
        }else{
            // currencyFormat receives the raw stored string, and the "P " prefix is added here.
            tvCashToRemit.setText("P " + formatUtil.currencyFormat(pref.getString("forRemittance", "P 0.00")));
        }

        btnDirectRemit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateDirectRemitDITOTel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must match the one used when this fragment was added; if no fragment has
                // it, the click does nothing.
                fm  = getFragmentManager();
                Fragment mFrag = fm.findFragmentByTag("DitoTelDirectRemit");
                if(mFrag != null) {
                    ft = fm.beginTransaction();
                    ft.remove(mFrag);
                    ft.commit();
                    fm.popBackStack();
                }
            }
        });

        return v;
    }


    public void validateDirectRemitDITOTel (){
        // CommonResponseUtil.ZERO_RESULT serves both as the default id and as the zero that the
        // amount is compared against.
        final Integer idDistributor = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);
        // Parsed before the request is made; a stored string that is not numeric makes
        // Double.valueOf throw NumberFormatException, so no request is sent.
        final Double DIRECTREMIT = Double.valueOf(pref.getString("forRemittance", CommonResponseUtil.ZERO_RESULT.toString()));

        DITOobservables.validateDirectRemitDITOTel(idDistributor)
                .subscribe(new Observer<CommonResponse<List<DirectRemitDTO>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(CommonResponse<List<DirectRemitDTO>> validate) {
                        Log.d("VALIDATE_TEST", String.valueOf(validate.getResultInfo()));
                        // Only the first record is checked: [{isApproved "N"}] shows the pending
                        // error, while [{isApproved "Y"}] with forRemittance "1500.00" opens the
                        // dialog with 1500.0.
                        if(!validate.getResultInfo().isEmpty()){
                            if(validate.getResultInfo().get(0).getIsApproved().equals("N")){
                                msgDialog.showErrDialog("Cannot create multiple Remittance, You still have pending remittance");
                            }
                            else{
                                if (DIRECTREMIT.doubleValue() == CommonResponseUtil.ZERO_RESULT.doubleValue()){
                                    msgDialog.showErrDialog("There is nothing to remit!");
                                }else{
                                    // Passes this fragment to the dialog together with the amount,
                                    // parsed again from preferences.
                                    new ChooseDitoTelRemitDialog(context, DitoTelDirectRemitFragment.this).showDitoTelDirectRemitDetails(Double.valueOf(pref.getString("forRemittance", "P 0.00")));
                                }
                            }
                        }else{
                            // With no records returned there is no pending check, so the amount
                            // alone decides between the error and the dialog.
                            if (DIRECTREMIT.doubleValue() == CommonResponseUtil.ZERO_RESULT.doubleValue()){
                                msgDialog.showErrDialog("There is nothing to remit!");
                            }else{
                                new ChooseDitoTelRemitDialog(context, DitoTelDirectRemitFragment.this).showDitoTelDirectRemitDetails(Double.valueOf(pref.getString("forRemittance", "P 0.00")));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, whether network or parsing, ends here and no dialog opens.
                        msgDialog.showErrDialog("Unable to check pending remittance. Please try again.");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Fetches the history for the stored distributor id, or ZERO_RESULT when none is stored; it is
     * called once from onCreateView.
     */
    public void getDitoTelDirectRemHistory(){
        Integer id = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);

        DITOobservables.getDitoTelDirectRemitHistory(id)
                .subscribe(new Observer<CommonResponse<List<DirectRemitDTO>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(CommonResponse<List<DirectRemitDTO>> directRemList) {
                        // A null list leaves the list view untouched, while an empty but non-null
                        // list still gets an adapter, so setEmptyView then shows emptyView.
                        if(directRemList.getResultInfo() != null){
                            // Each call builds a new adapter from the whole response and this
                            // fragment, replacing any previous adapter.
                            DitoTelDirectRemitAdapter DitoTeldirectRemitAdapter = new DitoTelDirectRemitAdapter(context, directRemList, R.layout.dito_tel_direct_remit_list, DitoTelDirectRemitFragment.this);
                            myList.setAdapter(DitoTeldirectRemitAdapter);
                            myList.setEmptyView(emptyView);
                            DitoTeldirectRemitAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list keeps whatever adapter it already had, which on the
                        // first load is none.
                        msgDialog.showErrDialog("Unable to load remittance history. Please try again.");

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
