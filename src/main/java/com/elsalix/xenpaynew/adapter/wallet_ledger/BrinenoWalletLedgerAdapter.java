/*
 * Renders one date group's ledger entries as rows showing time, signed amount, remarks and id, and
 * forwards row taps to a listener. amountChanged merges an entry's separate add and subtract
 * values into one action and amount. Both the row binding and the group adapter's click handler
 * use it, so the list and the details screen show the same sign. The click listener lives in a
 * static field shared by every instance, so it must be set before any row is tapped, and the
 * latest call applies to all instances.
 */
package com.elsalix.xenpaynew.adapter.wallet_ledger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.PaymentCenterWallet;
import com.elsalix.xenpaynew.util.DateFormatter;

import java.util.List;

public class BrinenoWalletLedgerAdapter extends RecyclerView.Adapter<BrinenoWalletLedgerAdapter.ViewHolder> {

    private List<PaymentCenterWallet> dataList;

    /**
     * Pairs the action picked by amountChanged with the one amount that goes with it; callers in
     * this package read the fields directly.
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
     * type is the char the group adapter sends as the "transactionAction" extra; description is a
     * readable label.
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


    public BrinenoWalletLedgerAdapter(List<PaymentCenterWallet> dataList) {
        this.dataList = dataList;
    }

    /**
     * Only qtyAdd decides the action. Exactly zero means SUB with qtySub as the amount, and any
     * other value means ADD with qtyAdd, ignoring qtySub. E.g. (250.0, 0) gives ADD 250.0, (0,
     * 40.5) gives SUB 40.5, (10, 5) gives ADD 10 and (0, 0) gives SUB 0.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pc_wallet, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaymentCenterWallet paymentCenterWallet = dataList.get(position);

        AmountChanged amountChanged = amountChanged(paymentCenterWallet.getAmountAdd(), paymentCenterWallet.getAmountSub());

        // The sign follows the action alone, so an entry with both values zero shows as "-0.00".
        String transactionSign = (amountChanged.transactionAction == TransactionAction.ADD) ? "+" : "-";
        // Null, empty or whitespace-only remarks show as "No Remarks"; any other text is shown
        // untrimmed.
        String remarks = (paymentCenterWallet.getRemarks() == null || paymentCenterWallet.getRemarks().trim().isEmpty()) ?
                "No Remarks" :
                paymentCenterWallet.getRemarks();

        holder.tvTranTime.setText(DateFormatter.formatTimeTo12Hour(paymentCenterWallet.getTranTime()));
        // Grouping and two decimals in the default locale, e.g. ADD 1234.5 shows "+1,234.50".
        holder.tvTranAmount.setText(transactionSign + String.format("%,.2f", amountChanged.amount));
        holder.tvRemarks.setText(remarks);
        holder.tvTranId.setText(paymentCenterWallet.getId().toString());

        // The separator is hidden only under the last row of this group. Both branches set it
        // because holders are recycled and may carry the other state.
        if (position == dataList.size() - 1) {
            holder.horizontalLine.setVisibility(View.GONE);
        } else {
            holder.horizontalLine.setVisibility(View.VISIBLE);
        }

        // The listener captures this row's entry and calls the static listener at tap time, which
        // must be set by then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(paymentCenterWallet);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTranTime;
        TextView tvTranAmount;
        TextView tvRemarks;
        TextView tvTranId;
        RecyclerView rvTransactions;
        View horizontalLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTranTime = itemView.findViewById(R.id.tvTranTime);
            tvTranAmount = itemView.findViewById(R.id.tvTranAmount);
            tvRemarks = itemView.findViewById(R.id.tvRemarks);
            tvTranId = itemView.findViewById(R.id.tvTranId);
            horizontalLine = itemView.findViewById(R.id.horizontalLine);
        }
    }

    interface ItemClickListener {
        void onItemClick(PaymentCenterWallet paymentCenterWallet);
    }

    /**
     * Shared by all instances: the most recent setOnItemClickListener call decides what a tap does
     * in every list.
     */
    static ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        BrinenoWalletLedgerAdapter.itemClickListener = itemClickListener;
    }
}
