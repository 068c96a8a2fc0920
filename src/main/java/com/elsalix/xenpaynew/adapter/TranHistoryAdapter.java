/*
 * Binds a list of PaymentRequest records to list rows, showing no more than the first 20 entries.
 * For each position, getView inflates a new row from the layout resource passed to the
 * constructor. It then fills the row with the entry's date, time, transaction id, amount prefixed
 * with "PHP ", account name and account number.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.PaymentRequest;

import java.text.DecimalFormat;
import java.util.List;

public class TranHistoryAdapter extends BaseAdapter {

    private List<PaymentRequest> paymentRequestsList;
    private Context mycontext;
    int myResource;
    private TextView tvAcctName,tvAcctNum,tvRefNum,tvBillAmount,tvTranDate,tvTime;
    /**
     * Two decimals with thousands grouping, e.g. 1234567.5 becomes "1,234,567.50"; the 0 before
     * the point keeps a leading zero, so 0.5 becomes "0.50".
     */
    private DecimalFormat formatter = new DecimalFormat("###,###,##0.00");

    public TranHistoryAdapter(Context context, int resource, List<PaymentRequest> paymentRequestsList) {

        this.mycontext = context;
        this.myResource = resource;
        this.paymentRequestsList = paymentRequestsList;
    }


    @Override
    public int getCount() {

        // Caps the row count at 20: a list of 35 entries yields 20 rows and a list of 7 yields 7,
        // so positions 20 and above are not displayed.
        return (paymentRequestsList.size() <= 20) ? paymentRequestsList.size() : 20;
    }

    @Override
    public PaymentRequest getItem(int i) {
        return paymentRequestsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = LayoutInflater.from(mycontext);
        // The recycled view passed in is replaced; a fresh row is inflated on every call, using
        // the parent only for layout params (attach is false).
        view =  inflater.inflate(myResource , viewGroup, false);

        tvTranDate = view.findViewById(R.id.tvDateTran);
        tvRefNum = view.findViewById(R.id.tvRefNum);
        tvBillAmount = view.findViewById(R.id.tvBillAmount);
        tvTime = view.findViewById(R.id.tvTime);
        tvAcctName = view.findViewById(R.id.tvAcctName);
        tvAcctNum = view.findViewById(R.id.tvAcctNo);

        tvTranDate.setText(paymentRequestsList.get(i).getTranDate());
        tvTime.setText(paymentRequestsList.get(i).getTranTime());
        tvRefNum.setText(String.valueOf(paymentRequestsList.get(i).getTranId()));

        tvBillAmount.setText("PHP "+ formatter.format(paymentRequestsList.get(i).getAmount()));
        tvAcctName.setText(paymentRequestsList.get(i).getAcctName());
        tvAcctNum.setText((paymentRequestsList.get(i).getAcctNo()));

        return view;
    }

}
