/*
 * Lists promos fetched through DITOobservables as inflated cards inside containerPromoLoad and
 * lets the user pick one and proceed to sell it. The first card is selected by default, and
 * tapping a card copies that promo's offer id, name, detail and price into the public fields and
 * moves the highlight, with currentView tracking the highlighted card. Proceed passes those fields
 * to an input dialog; when it calls back, this fragment is removed by its "promoLoad" tag and
 * sellLoad confirms the transaction. Cancel only removes the fragment. The action bar title is set
 * when the view is created and reset on detach.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PromoDTO;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.SellLoad;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PromoLoadFragment extends Fragment {

    private Context mContext;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private MsgDialog msgDialog;
    private SellLoad sellLoad;

    /*FOR COMMON DIALOG*/
    private ProgressDialog pDialog;

    /**
     * The card now highlighted; acctSelected un-highlights it before highlighting the new one, so
     * it must be reassigned after every selection.
     */
    private View  currentView;

    /*PREFERENCES*/
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private final static String FIRSTFIVERECORDS = "FirstFiveRecords";

    private MyObservables DITOobservables;
    private Disposable promoDisposable;

    private Button btnProceed, btnCancel;

    /**
     * The selected promo's values, read by Proceed; they stay null until the first promo card is
     * built.
     */
    public String offerID, promoN, promoD;
    public Integer promoAmount;

    private LinearLayout containerPromoLoad;

    public void initObjects(View v){
        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, 0);
        // SellLoad gets the "PROMO" mode and this fragment; the sale is confirmed through it once
        // the number dialog reports back.
        sellLoad = new SellLoad(mContext, getFragmentManager(), "PROMO", null, null, this);

        editor  = pref.edit();

        containerPromoLoad = v.findViewById(R.id.containerPromoLoad);

        DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));

        btnProceed = v.findViewById(R.id.btnProceed);
        btnCancel = v.findViewById(R.id.btnCancel);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_promo_load, container, false);
        initObjects(view);

        displayAllDITOPromo();

        setHasOptionsMenu(true);

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the currently selected promo's values; on callback, the dialog is hidden,
                // this fragment is removed, and the load is confirmed.
                msgDialog.showInputDITONumber("PROMO", promoD, promoN, promoAmount, offerID, new TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean success) {
                        msgDialog.hide();

                        fm = getFragmentManager();
                        // The lookup depends on this fragment having been added with the
                        // "promoLoad" tag; if none is found, nothing is removed or popped.
                        Fragment f = fm.findFragmentByTag("promoLoad");
                        if(f != null){
                            ft = fm.beginTransaction();
                            ft.remove(f);
                            ft.commit();
                            fm.popBackStack();
                        }

                        sellLoad.ConfirmLoadTransaction();

                    }
                });

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same removal as after Proceed, but no transaction is started.
                fm = getFragmentManager();
                Fragment f = fm.findFragmentByTag("promoLoad");
                if(f != null){
                    ft = fm.beginTransaction();
                    ft.remove(f);
                    ft.commit();
                    fm.popBackStack();
                }

            }
        });




        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //ENABLE DRAWER
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("DITO Promo Load");
    }

    public void displayAllDITOPromo(){
        /*call observable*/
        DITOobservables.getDITOPromo()
                .subscribe(new Observer<CommonResponse<List<PromoDTO>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        promoDisposable = d;
                    }

                    @Override
                    public void onNext(CommonResponse<List<PromoDTO>> listCommonResponse) {
                        // ctr runs one ahead of x, so the first promo gets index 1 and is selected
                        // by default. Example: three promos get indexes 1, 2 and 3, and only the
                        // first is highlighted.
                        int ctr = 0;

                        for(int x = 0; x < listCommonResponse.getResultInfo().size(); x++){
                            ctr++;
                            View accountView = accountView(listCommonResponse.getResultInfo().get(x), ctr);
                            containerPromoLoad.addView(accountView);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no promos loaded there is nothing valid to send, so Proceed is
                        // disabled.
                        btnProceed.setEnabled(false);
                        Toast.makeText(mContext, "Unable to load promos. Please try again.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds one promo card, fills its name and detail, and wires its click to make it the
     * selection; index 1 also makes it the initial selection.
     */
    private View accountView (final PromoDTO promoDTO, int index){

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the caller adds it to containerPromoLoad.
        View view = layoutInflater.inflate(R.layout.promo_view, null);
        final TextView tvPromoDetails = view.findViewById(R.id.tvPromoDetails);
        final TextView tvPromoName = view.findViewById(R.id.tvPromoName);
        final CardView cardContainer = view.findViewById(R.id.cardContainer);


        /*Instance variable*/
        String promoName = promoDTO.getPromoName();
        String promoDetails = promoDTO.getDetail();

        /*Display variable to view*/
        tvPromoName.setText(promoName);
        tvPromoDetails.setText(promoDetails);


        /*Default display*/
        if(index == 1){
            offerID = promoDTO.getOfferId();
            promoD = promoDTO.getDetail();
            promoN = promoDTO.getPromoName();
            promoAmount = promoDTO.getPromoPrice();

            acctSelected(view);
            currentView = view;
        }

        cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                offerID = promoDTO.getOfferId();
                promoD = promoDTO.getDetail();
                promoN = promoDTO.getPromoName();
                promoAmount = promoDTO.getPromoPrice();

                // Here view is the clicked card, not the inflated row, so acctSelected's lookups
                // search inside the card and currentView becomes the card.
                acctSelected(view);
                currentView = view;

            }
        });




        return view;
    }

    /**
     * Un-highlights the previous card first, then expands the detail text to 50 lines and switches
     * to the selected colors.
     */
    public void acctSelected(View v){
        /*diselect*/
        if(currentView != null){
            acctDiselect(currentView);
        }

        final TextView tvPromoDetails = v.findViewById(R.id.tvPromoDetails);
        final TextView tvPromoName = v.findViewById(R.id.tvPromoName);
        final CardView cardContainer = v.findViewById(R.id.cardContainer);

        tvPromoDetails.setMaxLines(50);
        cardContainer.setCardBackgroundColor(Color.parseColor("#379a47"));
        tvPromoDetails.setTextColor(Color.parseColor("#FFFFFF"));
        tvPromoName.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Restores the unselected look and collapses the detail text to one line.
     */
    public void acctDiselect(View v){
        final TextView tvPromoDetails = v.findViewById(R.id.tvPromoDetails);
        final TextView tvPromoName = v.findViewById(R.id.tvPromoName);
        final CardView cardContainer = v.findViewById(R.id.cardContainer);

        tvPromoDetails.setMaxLines(1);
        cardContainer.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        tvPromoDetails.setTextColor(Color.parseColor("#000000"));
        tvPromoName.setTextColor(Color.parseColor("#379a47"));
    }




    @Override
    public void onDestroyView() {
        // Stops a late response from adding cards to a container whose view is gone.
        if (promoDisposable != null) {
            promoDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Xen Merchant");
        super.onDetach();
    }
}
