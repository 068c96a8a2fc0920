/*
 * Hosts three ledger tabs in a child fragment container and tracks which tab label is highlighted.
 * onCreateView runs init, starts getDistributorDetails for the payment center UUID saved under
 * uuidPC, shows the Brineno ledger at once and routes all three tab labels to navigateFragment.
 * The distributor response supplies ownerUuid, which the DITO tab needs, so that tab ignores taps
 * until it arrives. While the request runs, the progress bar is visible and rootView consumes the
 * touches that reach it. A response, error or completion undoes both.
 */
package com.elsalix.xenpaynew.fragments.wallet_ledger;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.DistributorDTO;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Tab host for the Brineno, DITO and DITO conversion ledgers, swapped inside flWalletLedger. The
 * Brineno tab is shown first.
 */
public class WalletLedgerFragment extends Fragment {

    private TextView tvBrineno, tvDito, tvDitoConversion;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    /**
     * Preference key for the payment center UUID sent to getDistributorDetails.
     */
    private static final String UUID_PC = "uuidPC";
    /**
     * Argument key read by DitoWalletLedgerFragment; both must stay the same string.
     */
    private static final String OWNER_UUID = "ownerUuid";
    /**
     * Null until a distributor response with at least one entry arrives.
     */
    private String ownerUuid;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private ProgressBar progressBar;
    private MyObservables ditoObservables;
    private String uuidStore;
    /**
     * Kept for disableUserInteraction, which sets and clears a touch listener on it.
     */
    private View rootView;
    private Disposable distributorDisposable;

    public WalletLedgerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local variable shadows the field; init stores it into the field.
        View rootView = inflater.inflate(R.layout.fragment_wallet_ledger, container, false);

        init(rootView);
        getDistributorDetails();
        // The Brineno tab is shown without waiting for the distributor request, which only the
        // DITO tab depends on.
        showFragment(new BrinenoWalletLedgerFragment(), null);

        tvBrineno.setOnClickListener(this::navigateFragment);
        tvDito.setOnClickListener(this::navigateFragment);
        tvDitoConversion.setOnClickListener(this::navigateFragment);

        return rootView;
    }

    private void init(View rootView){
        this.rootView = rootView;
        tvBrineno = rootView.findViewById(R.id.tvBrineno);
        tvDito = rootView.findViewById(R.id.tvDito);
        tvDitoConversion = rootView.findViewById(R.id.tvDitoConversion);
        progressBar = rootView.findViewById(R.id.progressBar);
        ditoObservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);

        editor = pref.edit();
        uuidStore = pref.getString(UUID_PC, null);
    }

    /**
     * Uses the child fragment manager so the tab fragment lives inside this fragment, and replace
     * drops whichever tab was in flWalletLedger. Arguments must be set before commit, which runs
     * the transaction later, not at once.
     */
    private void showFragment(final Fragment fragment, Bundle bundle){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (bundle != null){
            fragment.setArguments(bundle);
        }

        fragmentTransaction.replace(R.id.flWalletLedger, fragment);
        fragmentTransaction.commit();
    }

    private void navigateFragment(View view){

        // Compared by reference against the three label views wired in onCreateView.
        if (view == tvBrineno){
            morphTabButtons(view);
            showFragment(new BrinenoWalletLedgerFragment(), null);

        }else if (view == tvDito){
            // Before ownerUuid is known, a tap on DITO changes neither the highlight nor the shown
            // fragment.
            if (ownerUuid != null){
                morphTabButtons(view);
                Bundle b = new Bundle();
                b.putString(OWNER_UUID, ownerUuid);

                showFragment(new DitoWalletLedgerFragment(), b);
            }

        }else if (view == tvDitoConversion){
            morphTabButtons(view);
            // The conversion tab takes no arguments; it reads its id from SharedPref.
            showFragment(new DitoConversionHistoryFragment(), null);
        }

    }

    /**
     * Highlights only the tapped label and clears the other two; any other view changes nothing.
     */
    private void morphTabButtons(View view){
        if (view == tvBrineno){
            setTabButtonAppearance(tvBrineno, true);
            setTabButtonAppearance(tvDito, false);
            setTabButtonAppearance(tvDitoConversion, false);

        }else if (view == tvDito){
            setTabButtonAppearance(tvBrineno, false);
            setTabButtonAppearance(tvDito, true);
            setTabButtonAppearance(tvDitoConversion, false);

        }else if (view == tvDitoConversion){
            setTabButtonAppearance(tvBrineno, false);
            setTabButtonAppearance(tvDito, false);
            setTabButtonAppearance(tvDitoConversion, true);
        }
    }

    private void setTabButtonAppearance(TextView view, boolean isSelected) {
        if (isSelected){
            view.setBackgroundResource(R.drawable.bg_black_rounded);
            view.setTextColor(getResources().getColor(R.color.white));
        }else {
            // 0 removes the background resource.
            view.setBackgroundResource(0);
            view.setTextColor(getResources().getColor(R.color.Black));
        }
    }

    private void getDistributorDetails(){

        // Shows the progress bar and starts consuming touches on rootView until a callback below
        // undoes it.
        setProgressBar(true, true);

        ditoObservables.getDistributorDetails(uuidStore).subscribe(new Observer<CommonResponse<List<DistributorDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                distributorDisposable = d;
            }

            @Override
            public void onNext(CommonResponse<List<DistributorDTO>> distributorDTOCommonResponse) {
                // Only the first distributor's UUID is kept. A missing or empty result list leaves it unset.
                if (distributorDTOCommonResponse.getResultInfo() != null && !distributorDTOCommonResponse.getResultInfo().isEmpty()) {
                    ownerUuid = distributorDTOCommonResponse.getResultInfo().get(0).getUuid();
                }
                setProgressBar(false, false);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request also restores the view but leaves ownerUuid null, so the DITO
                // tab keeps ignoring taps.
                setProgressBar(false, false);
            }

            @Override
            public void onComplete() {
                setProgressBar(false, false);
            }
        });
    }

    /**
     * status sets the bar's visibility and disable decides whether rootView consumes touches;
     * every call site passes the same value for both.
     */
    private void setProgressBar(boolean status, boolean disable){
        if (status){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }

        disableUserInteraction(disable);
    }

    private void disableUserInteraction(boolean disable) {
        if (disable) {
            // Returns true for every event that reaches rootView, and turns each ACTION_UP into
            // performClick so the view still reports a click.
            rootView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            });
        } else {
            rootView.setOnTouchListener(null); // Allow interactions
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the distributor request so its callbacks no longer update the progress bar or
        // ownerUuid after the view is gone.
        if (distributorDisposable != null) {
            distributorDisposable.dispose();
        }
        super.onDestroyView();
    }


}
