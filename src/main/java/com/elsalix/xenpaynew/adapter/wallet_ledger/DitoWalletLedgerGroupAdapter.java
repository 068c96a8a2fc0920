/*
 * Lists wallet entries grouped by transaction date. Each outer row shows the group's long-form
 * date over a nested vertical list driven by DitoWalletLedgerAdapter. A tap on a nested row
 * reaches the callback set here. That callback recomputes the signed amount through
 * DitoWalletLedgerAdapter.amountChanged and opens DitoWalletLedgerDetailsActivity with the
 * wallet's quantities, reference and timestamps as extras. The supplied context is used for
 * inflation, the nested layout managers and starting that activity.
 */
package com.elsalix.xenpaynew.adapter.wallet_ledger;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.DitoWalletLedgerDetailsActivity;
import com.elsalix.xenpaynew.model.dito.Wallet;
import com.elsalix.xenpaynew.model.dito.WalletLedgerGroup;
import com.elsalix.xenpaynew.util.DateFormatter;

import java.util.List;

public class DitoWalletLedgerGroupAdapter extends RecyclerView.Adapter<DitoWalletLedgerGroupAdapter.ViewHolder> {

    private List<WalletLedgerGroup> walletLedgerGroups;
    private Context context;

    public DitoWalletLedgerGroupAdapter(Context context, List<WalletLedgerGroup> walletLedgerGroups) {
        this.context = context;
        this.walletLedgerGroups = walletLedgerGroups;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dito_wallet_group, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WalletLedgerGroup walletLedgerGroup = walletLedgerGroups.get(position);
        String formattedDate = DateFormatter.formatDateToLongForm(walletLedgerGroup.getTranDate());

        holder.tvTranDate.setText(formattedDate);
        // Rebuilt on each bind so a recycled row shows the wallet list of the group at its current
        // position.
        DitoWalletLedgerAdapter dataListAdapter = new DitoWalletLedgerAdapter(walletLedgerGroup.getWalletList());
        holder.rvTransactions.setAdapter(dataListAdapter);

        // The listener is stored statically in DitoWalletLedgerAdapter, so this call replaces the
        // previous one; every callback set here behaves the same.
        dataListAdapter.setOnItemClickListener(new DitoWalletLedgerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Wallet wallet) {
                // Derived again from raw quantities, e.g. qtyAdd 0 and qtySub 20.0 give '-' and
                // 20.0.
                DitoWalletLedgerAdapter.AmountChanged amountChanged =
                        DitoWalletLedgerAdapter.amountChanged(wallet.getQtyAdd(), wallet.getQtySub());

                Intent intent = new Intent(context, DitoWalletLedgerDetailsActivity.class);
                intent.putExtra("amount", amountChanged.amount);
                // Sent as the char '+' or '-'.
                intent.putExtra("transactionAction", amountChanged.transactionAction.type);
                intent.putExtra("oldBalance", wallet.getQtyOldBalance());
                intent.putExtra("newBalance", wallet.getQtyNewBalance());
                // Unlike remarks in the other group adapter, the reference is passed as returned,
                // with no substitution for null.
                intent.putExtra("referenceUuid", wallet.getReferenceUUID());
                intent.putExtra("tranDate", wallet.getTranDate());
                intent.putExtra("tranTime", wallet.getTranTime());
                // The id must be non-null because toString is called on it.
                intent.putExtra("tranId", wallet.getId().toString());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return walletLedgerGroups.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTranDate;
        RecyclerView rvTransactions;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTranDate = itemView.findViewById(R.id.tvTranDate);
            rvTransactions = itemView.findViewById(R.id.rvTransactions);
            // Configured once per holder: the nested list stacks entries vertically and is marked
            // fixed-size.
            rvTransactions.setLayoutManager(new LinearLayoutManager(context));
            rvTransactions.setHasFixedSize(true);
        }
    }
}
