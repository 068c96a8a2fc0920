/*
 * Shows a DITO wallet ledger for the owner UUID passed in the fragment's arguments, grouped by
 * transaction date with the newest date first. init reads the views, the payment center id and a
 * stored store UUID, and takes ownerUuid from the arguments. onCreateView requests the ledger only
 * when that UUID is present, so without it neither the list nor the no-results panel changes.
 * showWalletLedger asks the DITO service for 15 wallet entries, groups them and binds a
 * DitoWalletLedgerGroupAdapter. A null response or result list, or an error, shows the no-results
 * panel, and the subscription is disposed with the view.
 */
package com.elsalix.xenpaynew.fragments.wallet_ledger;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.adapter.wallet_ledger.DitoWalletLedgerGroupAdapter;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.DistributorDTO;
import com.elsalix.xenpaynew.model.dito.Wallet;
import com.elsalix.xenpaynew.model.dito.WalletLedgerGroup;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.util.SharedPref;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DitoWalletLedgerFragment extends Fragment {

    private MyObservables ditoObservables;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private RecyclerView rvWallet;

    private long idPc;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    private List<WalletLedgerGroup> walletLedgerGroupList;

    private TextView tvNoResultsFound;
    private LinearLayout llNoResultsFound;

    private String uuidStore;

    /**
     * Argument key; the parent WalletLedgerFragment puts the owner UUID under the same ownerUuid
     * string.
     */
    private final String OWNER_UUID = "ownerUuid";

    private Bundle bundle;
    private String ownerUuid;

    private Disposable walletDisposable;

    /**
     * Empty public constructor, which the framework uses when it recreates the fragment; data
     * arrives through the arguments instead.
     */
    public DitoWalletLedgerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wallet_ledger_dito, container, false);
        init(rootView);

        if (ownerUuid != null)
            showWalletLedger();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Ends the ledger request so its callbacks do not reach the views destroyed here.
        if (walletDisposable != null)
            walletDisposable.dispose();
        super.onDestroyView();
    }

    private void init(View rootView){
        llNoResultsFound = rootView.findViewById(R.id.llNoResultsFound);
        ditoObservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));
        tvNoResultsFound = rootView.findViewById(R.id.tvNoResultsFound);
        idPc =  SharedPref.getInstance(getActivity()).getId();
        rvWallet = rootView.findViewById(R.id.rvWallet);
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);

        editor = pref.edit();
        // Null when no store UUID is saved; only getDistributorDetails uses it.
        uuidStore = pref.getString("uuidStore", null);

        // getArguments is null when the fragment was added without a bundle, which leaves
        // ownerUuid null and the ledger unloaded.
        bundle = getArguments();
        if(bundle != null)
            ownerUuid = bundle.getString(OWNER_UUID, null);

    }

    private void showWalletLedger(){

        rvWallet.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvWallet.setHasFixedSize(true);


        walletLedgerGroupList = new ArrayList<>();
        // 15 is the entry count passed to getDitoWalletList for this owner.
        ditoObservables.getDitoWalletList(ownerUuid, 15)
                .subscribe(new Observer<CommonResponse<List<Wallet>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept for onDestroyView.
                        walletDisposable = d;

                    }

                    @Override
                    public void onNext(CommonResponse<List<Wallet>> objects) {
                        if (objects != null && objects.getResultInfo() != null){
                            // A result hides this text view. The panel shown on failure is the
                            // separate llNoResultsFound layout, which this branch leaves as it is.
                            tvNoResultsFound.setVisibility(View.GONE);

                            List<Wallet> pcList = objects.getResultInfo();

                            List<WalletLedgerGroup> list = groupTransactionsByDate(pcList);
                            DitoWalletLedgerGroupAdapter walletLedgerGroupAdapter = new DitoWalletLedgerGroupAdapter(getActivity(), list);
                            rvWallet.setAdapter(walletLedgerGroupAdapter);

                        }else {
                            llNoResultsFound.setVisibility(View.VISIBLE);
                        }
                    }

                    // On an error the list stays empty and the no-results panel is shown.
                    @Override
                    public void onError(Throwable e) {
                        llNoResultsFound.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same parsing as the conversion tab: it reads the yyyy-MM-dd start of the text, or returns
     * null with a printed stack trace when the text does not parse.
     */
    private Date parseDate(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Groups the wallet entries by identical tranDate strings, keeping encounter order within each
     * group; the sort below then orders the groups by parsed date.
     */
    public List<WalletLedgerGroup> groupTransactionsByDate(List<Wallet> transactions) {
        Map<String, List<Wallet>> groupedEvents = transactions.stream()
                .collect(Collectors.groupingBy(Wallet::getTranDate));


        List<WalletLedgerGroup> results = new ArrayList<>();
        for (Map.Entry<String, List<Wallet>> entry : groupedEvents.entrySet()) {
            results.add(new WalletLedgerGroup(entry.getKey(), entry.getValue()));
        }

        // The reversed comparison puts the newest first, so a group for day 9 of a month precedes
        // one for day 3.
        results.sort((group1, group2) -> {
            Date date1 = parseDate(group1.getTranDate());
            Date date2 = parseDate(group2.getTranDate());
            return date2.compareTo(date1); // Descending order
        });

        return results;
    }

    /**
     * Requests distributor details for uuidStore, but every callback is empty, so the response is
     * dropped and no disposable is kept.
     */
    private void getDistributorDetails(){

        ditoObservables.getDistributorDetails(uuidStore).subscribe(new Observer<CommonResponse<List<DistributorDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<DistributorDTO>> listCommonResponse) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }



}
