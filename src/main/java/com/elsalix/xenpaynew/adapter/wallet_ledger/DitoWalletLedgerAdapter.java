/*
 * Renders one date group's wallet entries as rows showing time, signed amount and id, and forwards
 * row taps to a listener. amountChanged merges an entry's quantity-added and quantity-subtracted
 * values into one action and amount. Both this adapter's binding and
 * DitoWalletLedgerGroupAdapter's click handler use it, so both show the same sign. The listener is
 * a static field shared by every instance and must be set before a row is tapped.
 */
package com.elsalix.xenpaynew.adapter.wallet_ledger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.dito.Wallet;
import com.elsalix.xenpaynew.util.DateFormatter;

import java.util.List;

public class DitoWalletLedgerAdapter extends RecyclerView.Adapter<DitoWalletLedgerAdapter.ViewHolder> {

    private List<Wallet> dataList;

    /**
     * Holds the action and matching amount from amountChanged; the group adapter reads both fields
     * directly.
     */
    public static class AmountChanged {
        TransactionAction transactionAction;
        double amount;

        public AmountChanged(TransactionAction transactionAction, double amount) {
            this.transactionAction = transactionAction;
            this.amount = amount;
        }

        public double getAmountChanged() {
            return amount;
        }

        public TransactionAction getChangedType() {
            return transactionAction;
        }
    }

    /**
     * type is the char sent as the "transactionAction" extra to the details screen.
     */
    public enum TransactionAction {
        ADD("Add", '+'),
        SUB("Sub", '-');

        String description;
        char type;

        TransactionAction(String description, char type) {
            this.description = description;
            this.type = type;
        }


        public String getDescription() {
            return description;
        }

        public char getType() {
            return type;
        }
    }


    public DitoWalletLedgerAdapter(List<Wallet> dataList) {
        this.dataList = dataList;
    }

    /**
     * qtyAdd alone picks the action: zero gives SUB with qtySub, anything else gives ADD with
     * qtyAdd and drops qtySub. E.g. (0, 12.75) gives SUB 12.75, (3, 2) gives ADD 3 and (0, 0)
     * gives SUB 0.
     */
    public static AmountChanged amountChanged(double qtyAdd, double qtySub) {
        TransactionAction transactionAction;

        if (qtyAdd == 0) {
            transactionAction = TransactionAction.SUB;
        } else {
            transactionAction = TransactionAction.ADD;
        }

        double amount = (transactionAction == TransactionAction.ADD) ?
                qtyAdd :
                qtySub;

        return new AmountChanged(transactionAction, amount);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dito_wallet, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Wallet wallet = dataList.get(position);

        AmountChanged changed = amountChanged(wallet.getQtyAdd(), wallet.getQtySub());

        // Taken from the action only, so an entry with both quantities zero reads "-0.00".
        String sign = (changed.transactionAction == TransactionAction.ADD) ? "+" : "-";
        holder.tvTranTime.setText(DateFormatter.formatTimeTo12Hour(wallet.getTranTime()));
        // Formatted in the default locale with grouping and two decimals, e.g. SUB 5000 shows
        // "-5,000.00".
        holder.tvAmount.setText(sign + String.format("%,.2f", changed.amount));
        holder.tvTranId.setText(wallet.getId().toString());

        // The divider is hidden only on the group's last row and restored otherwise, since
        // recycled holders keep the previous visibility.
        if (position == dataList.size() - 1) {
            holder.horizontalLine.setVisibility(View.GONE);
        } else {
            holder.horizontalLine.setVisibility(View.VISIBLE);
        }

        // Captures this row's wallet; the static listener must be set before the tap or the call
        // has no target.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(wallet);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTranTime;
        TextView tvAmount;
        TextView tvTranId;
        RecyclerView rvTransactions;
        View horizontalLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTranTime = itemView.findViewById(R.id.tvTranTime);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvTranId = itemView.findViewById(R.id.tvTranId);
            horizontalLine = itemView.findViewById(R.id.horizontalLine);
        }
    }

    interface ItemClickListener {
        void onItemClick(Wallet wallet);
    }

    /**
     * One listener for all instances; each setOnItemClickListener call replaces it everywhere.
     */
    static ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        DitoWalletLedgerAdapter.itemClickListener = itemClickListener;
    }
}
