/*
 * Shows the payment-center wallet ledger as transactions grouped by date, newest date first.
 * onCreateView runs init to find the views and read the payment-center id from SharedPref, then
 * showWalletLedger subscribes to the view model's LiveData. Each update is grouped by
 * groupTransactionsByDate, which sorts the groups using parseDate, and the groups go to a new
 * BrinenoLedgerGroupAdapter. A missing or empty result shows the no-results layout instead. The
 * observer is kept in a field so that onDestroyView can detach it.
 */
package com.elsalix.xenpaynew.fragments.wallet_ledger;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.wallet_ledger.BrinenoLedgerGroupAdapter;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentCenterWallet;
import com.elsalix.xenpaynew.model.WalletLedgerGroup;
import com.elsalix.xenpaynew.util.SharedPref;
import com.elsalix.xenpaynew.viewmodel.PaymentCenterWalletViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BrinenoWalletLedgerFragment extends Fragment {

    PaymentCenterWalletViewModel paymentCenterWalletViewModel;
    private RecyclerView rvPcwallet;
    List<WalletLedgerGroup> walletLedgerGroups;
    /**
     * Payment-center id read once in init; it must be set before showWalletLedger builds the query
     * with it.
     */
    long idPc;

    private TextView tvNoResultsFound;
    private LinearLayout llNoResultsFound;
    /**
     * Kept with walletObserver so that onDestroyView removes exactly the observer registered in
     * showWalletLedger.
     */
    private LiveData<CommonResponse<List<PaymentCenterWallet>>> walletLiveData;
    private Observer<CommonResponse<List<PaymentCenterWallet>>> walletObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_ledger_brineno, container, false);
        // init must come first, since showWalletLedger uses rvPcwallet, the no-results views and
        // idPc.
        init(view);
        showWalletLedger();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields stay null if showWalletLedger never ran. Removal is needed because the
        // observer is registered with the activity as lifecycle owner, so otherwise it would keep
        // firing after this view is gone.
        if (walletLiveData != null && walletObserver != null) {
            walletLiveData.removeObserver(walletObserver);
        }
    }

    private void init(View view) {
        tvNoResultsFound = view.findViewById(R.id.tvNoResultsFound);
        idPc = SharedPref.getInstance(getActivity()).getId();
        rvPcwallet = view.findViewById(R.id.rvPcWallet);
        llNoResultsFound=view.findViewById(R.id.llNoResultsFound);

    }

    private void showWalletLedger(){
        rvPcwallet.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPcwallet.setHasFixedSize(true);
        walletLedgerGroups = new ArrayList<>();
        paymentCenterWalletViewModel = new PaymentCenterWalletViewModel(getActivity());
        walletLiveData = paymentCenterWalletViewModel.getPaymentCenterWalletByIdPc(idPc, "id", 20);
        // The assignment inside the call stores the observer for later removal.
        walletLiveData.observe((LifecycleOwner) getActivity(), walletObserver = new Observer<CommonResponse<List<PaymentCenterWallet>>>() {
            @Override
            public void onChanged(CommonResponse<List<PaymentCenterWallet>> result) {
                // A null response, a null list and an empty list all take the else branch.
                if(result!=null&&result.getResultInfo()!=null&&!result.getResultInfo().isEmpty()) {
                    tvNoResultsFound.setVisibility(View.GONE);
                    List<PaymentCenterWallet> walletList = result.getResultInfo();
                    List<WalletLedgerGroup> walletLedgerGroups = groupTransactionsByDate(walletList);
                    BrinenoLedgerGroupAdapter groupAdapter = new BrinenoLedgerGroupAdapter(getActivity(), walletLedgerGroups);
                    // A fresh adapter is built and set on every update instead of refreshing the
                    // previous one.
                    rvPcwallet.setAdapter(groupAdapter);
                } else {
                    llNoResultsFound.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Accepts the yyyy-MM-dd pattern and returns null when the string cannot be parsed.
     */
    private Date parseDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return dateFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
    }

    public List<WalletLedgerGroup> groupTransactionsByDate(List<PaymentCenterWallet> transactions) {
        // groupingBy keys each group by the raw tranDate string and gives no defined key order, so
        // the groups are sorted afterwards.
        Map<String, List<PaymentCenterWallet>> groupedTransactions = transactions.stream()
                .collect(Collectors.groupingBy(PaymentCenterWallet::getTranDate));

        List<WalletLedgerGroup> walletLedgerGroups = new ArrayList<>();
        for (Map.Entry<String, List<PaymentCenterWallet>> entry : groupedTransactions.entrySet()) {
            WalletLedgerGroup group = new WalletLedgerGroup(entry.getKey(), entry.getValue());
            walletLedgerGroups.add(group);
        }

        // Sort the walletLedgerGroups by date (latest to earliest)
        walletLedgerGroups.sort((group1, group2) -> {
            Date date1 = parseDate(group1.getTranDate());
            Date date2 = parseDate(group2.getTranDate());
            // Comparing date2 to date1 reverses the natural order, so the later of two dates gets
            // a negative result and is placed first.
            return date2.compareTo(date1);
        });

        return walletLedgerGroups;
    }

}
