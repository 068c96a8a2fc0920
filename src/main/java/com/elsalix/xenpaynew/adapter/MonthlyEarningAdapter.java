/*
 * Turns a list of MerchantMonthlyDailySales into list rows, each inflated from the layout resource
 * given to the constructor. Each row shows the month code and three fee amounts, prefixed with
 * "PHP" and formatted with two decimals and thousands grouping.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.MerchantMonthlyDailySales;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One row per month of merchant sales: month code, transaction fee, ATM fee and total fees in PHP.
 */
public class MonthlyEarningAdapter extends BaseAdapter {

    /**
     * The caller's list is used as given; its size is the row count, and position indexes it
     * directly.
     */
    private List<MerchantMonthlyDailySales> merchantModList;
    int myResource;
    private Context mycontext;
    /**
     * These fields are overwritten on each getView call, so they only ever refer to the last row
     * built.
     */
    private TextView tvMonth, tvTranFee, tvAtmTranFee, tvTotalFees;
    /**
     * 1234567.5 formats as "1,234,567.50"; the 0 before the point makes 0 format as "0.00".
     */
    private DecimalFormat formatter = new DecimalFormat("###,###,##0.00");

    public MonthlyEarningAdapter(Context context, int myResource, List<MerchantMonthlyDailySales> merchantModList) {
        this.mycontext = context;
        this.myResource = myResource;
        this.merchantModList = merchantModList;
    }

    @Override
    public int getCount() {
        return merchantModList.size();
    }

    @Override
    public MerchantMonthlyDailySales getItem(int i) {
        return merchantModList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh row is inflated on each call in place of the passed-in view, with parent used
        // only for layout parameters.
        view = LayoutInflater.from(mycontext).inflate(myResource, parent, false);

        tvMonth = view.findViewById(R.id.tvMonth);
        tvTranFee = view.findViewById(R.id.tvTranFeeMonthly);
        tvAtmTranFee = view.findViewById(R.id.tvAtmTranFeeMonthly);
        tvTotalFees = view.findViewById(R.id.tvTotalFees);

        MerchantMonthlyDailySales mod = merchantModList.get(position);
        tvMonth.setText(mod.getMonthCode());
        tvTranFee.setText("PHP " + formatter.format(mod.getTotalTranfee()));
        tvAtmTranFee.setText("PHP " + formatter.format(mod.getTotalAtmFee()));
        tvTotalFees.setText("PHP " + formatter.format(mod.getTotalFees()));

        return view;
    }
}
