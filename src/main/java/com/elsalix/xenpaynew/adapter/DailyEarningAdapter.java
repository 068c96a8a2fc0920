/*
 * Lists per-day merchant sales totals, showing the date, transaction count, transaction fee, ATM
 * fee and their sum, with money as "PHP" and two decimals. Each bind inflates a fresh row from the
 * caller's layout and fills the shared view fields. The stored yyyy-MM-dd date is reparsed and
 * shown as full month name, two-digit day and year.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.MerchantTotalDailySales;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DailyEarningAdapter extends BaseAdapter {

    private List<MerchantTotalDailySales> merchantTodList;
    int myResource;
    private Context mycontext;
    /**
     * These fields hold the views of the row bound most recently.
     */
    private TextView tvTranFee, tvAtmTranFee, tvTotalFee, tvDate, tvTranCtr;
    private DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
    String pattern = "MMMM dd, yyyy";
    /**
     * Built with the default locale, so month names follow the device language.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);


    public DailyEarningAdapter(Context context, int myResource, List<MerchantTotalDailySales> merchantTodList) {
        this.mycontext = context;
        this.myResource = myResource;
        this.merchantTodList = merchantTodList;


    }

    @Override
    public int getCount() {
        return merchantTodList.size();
    }

    @Override
    public MerchantTotalDailySales getItem(int i) {
        return merchantTodList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh row per bind means a row whose date fails to parse keeps the layout's own text,
        // not a previous row's.
        view = LayoutInflater.from(mycontext).inflate(myResource, parent, false);

        tvDate = view.findViewById(R.id.tvDateD);
        tvTranFee = view.findViewById(R.id.tvTranFee);
        tvAtmTranFee = view.findViewById(R.id.tvAtmTranFee);
        tvTotalFee = view.findViewById(R.id.tvTotalFee);
        tvTranCtr = view.findViewById(R.id.tvTranCtr);


        //modify date layout
        try
        {
            tvDate.setText(modifyDateLayout(merchantTodList.get(position).getTranDate()));
        }
        catch (ParseException e)
        {
            // A parse failure is only logged and the row still gets its counts and fees.
            e.printStackTrace();

        }

        //set Transaction Counter

        tvTranCtr.setText(String.valueOf(merchantTodList.get(position).getTranCtr()));
        // For example, a fee of 1500 becomes "PHP 1,500.00".
        tvTranFee.setText("PHP "+formatter.format(merchantTodList.get(position).getTotalTranfee()));
        tvAtmTranFee.setText("PHP "+formatter.format(merchantTodList.get(position).getTotalAtmFee()));

        //Computed Total Fee
        tvTotalFee.setText("PHP "+formatter.format(merchantTodList.get(position).getTotalTranfee()
                + merchantTodList.get(position).getTotalAtmFee()));

        return view;
    }

    private String modifyDateLayout(String date) throws ParseException {
        //Modify DBDate
        String inputPattern = "yyyy-MM-dd";
        // A new parser is built per call; parse reads from the start of the string and ignores
        // trailing text such as a time part, throwing ParseException only when no date can be read
        // there.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        Date date1 = inputFormat.parse(date);
        String str = simpleDateFormat.format(date1);
        return  str;

    }





}
