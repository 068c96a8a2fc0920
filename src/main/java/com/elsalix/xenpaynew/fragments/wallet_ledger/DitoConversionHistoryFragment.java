/*
 * Loads the payment center's DITO conversion transactions and shows them grouped by transaction
 * date, newest date first. onCreateView runs init, which reads the payment center id from
 * SharedPref and builds the service, then showDitoConversionHistory. That method requests up to
 * LIMIT rows sorted by SORT_BY and, on success, passes them through groupTransactionsByDate to a
 * BrinenoLedgerGroupAdapter. A null response or result list, or any error, shows the no-results
 * panel instead. The subscription is kept in disposable and disposed when the view is destroyed.
 */
package com.elsalix.xenpaynew.fragments.wallet_ledger;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.adapter.wallet_ledger.BrinenoLedgerGroupAdapter;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentCenterWallet;
import com.elsalix.xenpaynew.model.WalletLedgerGroup;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;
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

public class DitoConversionHistoryFragment extends Fragment {

    /**
     * Sort field and row limit, both passed unchanged to getDitoConversionTransactions.
     */
    private final String SORT_BY = "id";
    private final int LIMIT = 10;

    private RecyclerView rvPcwallet;
    private MyObservables myObservables;
    private LinearLayout llNoResultsFound;
    private Disposable disposable;

    long idPc;

    List<WalletLedgerGroup> walletLedgerGroups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dito_conversion_transactions, container, false);
        init(rootView);

        showDitoConversionHistory();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Disposing ends the request so its callbacks no longer reach this fragment's destroyed
        // views; the field is cleared afterwards.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroyView();
    }

    private void init(View rootView){
        llNoResultsFound = rootView.findViewById(R.id.llNoResultsFound);
        // Read once per view creation; this id is sent with the request.
        idPc =  SharedPref.getInstance(getActivity()).getId();
        rvPcwallet = rootView.findViewById(R.id.rvPcWallet);
        myObservables = new MyObservables(BrinenoGetApiGenerator.createService(APIhandler.class));
    }

    private void showDitoConversionHistory(){

        rvPcwallet.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPcwallet.setHasFixedSize(true);

        walletLedgerGroups = new ArrayList<>();
        myObservables.getDitoConversionTransactions(idPc, SORT_BY, LIMIT)
                .subscribe(new Observer<CommonResponse<List<PaymentCenterWallet>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroyView can dispose the request if the view goes first.
                        disposable = d;
                    }

                    @Override
                    public void onNext(CommonResponse<List<PaymentCenterWallet>> objects) {
                        // An empty but non-null list still builds an adapter with no groups, and
                        // the no-results panel stays hidden.
                        if (objects != null && objects.getResultInfo() != null){
                            List<PaymentCenterWallet> pcList = objects.getResultInfo();
                            List<WalletLedgerGroup> temp = groupTransactionsByDate(pcList);
                            BrinenoLedgerGroupAdapter walletLedgerGroupAdapter = new BrinenoLedgerGroupAdapter(getActivity(), temp);
                            rvPcwallet.setAdapter(walletLedgerGroupAdapter);

                        }else {
                            llNoResultsFound.setVisibility(View.VISIBLE);
                        }
                    }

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
     * Creates a new SimpleDateFormat on each call and reads only the yyyy-MM-dd start of the text.
     * Text that does not parse gives null after the stack trace is printed.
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
     * groupingBy puts rows with exactly the same tranDate string into one list, keeping their
     * order. The map itself is unordered, so the groups are ordered only by the sort below.
     */
    public List<WalletLedgerGroup> groupTransactionsByDate(List<PaymentCenterWallet> transactions) {
        Map<String, List<PaymentCenterWallet>> groupedEvents = transactions.stream()
                .collect(Collectors.groupingBy(PaymentCenterWallet::getTranDate));


        List<WalletLedgerGroup> results = new ArrayList<>();
        for (Map.Entry<String, List<PaymentCenterWallet>> entry : groupedEvents.entrySet()) {
            results.add(new WalletLedgerGroup(entry.getKey(), entry.getValue()));
        }

        // Comparing date2 to date1 reverses the natural order, so a group parsed as day 9 of a
        // month comes before one parsed as day 3.
        results.sort((group1, group2) -> {
            Date date1 = parseDate(group1.getTranDate());
            Date date2 = parseDate(group2.getTranDate());
            return date2.compareTo(date1); // Descending order
        });

        return results;
    }


}
