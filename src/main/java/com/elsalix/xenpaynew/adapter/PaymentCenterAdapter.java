/*
 * Renders payment centers, one row each, showing name, current wallet balance and amount for
 * collection. Each getView call inflates a new row from the given layout and formats both amounts
 * with a two-decimal grouping pattern after a "PHP " prefix. The row view fields are overwritten
 * on every bind and refer only to the most recently built row.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.PaymentCenter;

import java.text.DecimalFormat;
import java.util.List;

public class PaymentCenterAdapter extends BaseAdapter {

    int myResource;
    private Context mycontext;
    private List<PaymentCenter> paymentCenterList;
    private TextView tvPaymentCenterName;
    private TextView tvPcWalletBal;
    private TextView tvPcAmtForCollection;
    private ImageView imgPaymentCenterlogo;
    private ListView lvPaymentCenter;
    /**
     * Example: 1234567.5 formats as "1,234,567.50" and 0 as "0.00". DecimalFormat rounds half-even
     * by default, so 0.125 becomes "0.12".
     */
    private DecimalFormat formatter = new DecimalFormat("###,###,##0.00");

    public PaymentCenterAdapter(Context mycontext, int myResource, List<PaymentCenter> paymentCenterList){
        this.mycontext = mycontext;
        this.myResource = myResource;
        this.paymentCenterList = paymentCenterList;
    }

    @Override
    public int getCount() {
        return paymentCenterList.size();
    }

    @Override
    public PaymentCenter getItem(int i) {
        return paymentCenterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mycontext);

        // A new row is inflated for each call; convertView is not reused.
        View view = inflater.inflate(myResource,viewGroup,false);
        tvPaymentCenterName = view.findViewById(R.id.tvPaymentCenter);
        tvPcWalletBal = view.findViewById(R.id.tvWalletBal);
        tvPcAmtForCollection = view.findViewById(R.id.tvAmountForCollection);
        imgPaymentCenterlogo = view.findViewById(R.id.img_paymentCenter);
        lvPaymentCenter = view.findViewById(R.id.lvPaymentCenter);
        tvPaymentCenterName.setText(paymentCenterList.get(position).getPcName());
        // Both amounts share the prefix and pattern, so a balance of 2500 shows as "PHP 2,500.00".
        tvPcWalletBal.setText("PHP "+formatter.format(paymentCenterList.get(position).getCurrentBalance()));
        tvPcAmtForCollection.setText("PHP "+formatter.format(paymentCenterList.get(position).getForCollection()));

        return view;
    }

}
