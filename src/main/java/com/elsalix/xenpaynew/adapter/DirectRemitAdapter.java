/*
 * Lists direct remittance records in a caller-chosen layout: id, date, time, amount, remarks and
 * an approval status. Rows are recycled when a view is passed in, so every field is rewritten on
 * each bind. The stored yyyy-MM-dd date is shown as full month name, two-digit day and year, and
 * the time is cut to hours and minutes. The status is green "Approved" for flag "Y", otherwise
 * "Pending" in a color from the zxing library's resources.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.DirectRemit;
import com.elsalix.xenpaynew.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DirectRemitAdapter extends BaseAdapter {

    int myResource;
    private  Context myContext;
    private  List<DirectRemit> directRemits;
    private FormatUtil formatUtil = new FormatUtil();
    String pattern = "MMMM dd, yyyy";
    /**
     * Built with the default locale, so month names follow the device language.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);




    public DirectRemitAdapter(Context myContext, List<DirectRemit> directRemits, int myResource) {
        this.myContext = myContext;
        this.myResource = myResource;
        this.directRemits = directRemits;

    }

    @Override
    public int getCount() {
        return directRemits.size();
    }

    @Override
    public Object getItem(int i) {
        return directRemits.get(i);
    }

    @Override
    public long getItemId(int i) {
        return  i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null){
            // Inflating with a null parent skips the list's layout params, so the layout root's
            // own sizes apply.
            view = inflater.inflate(myResource, null);
        }

        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvTime = view.findViewById(R.id.tvTime);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        TextView tvRemarks = view.findViewById(R.id.tvRemarks);
        TextView tvStatus = view.findViewById(R.id.tvStatus);
        TextView tvId = view.findViewById(R.id.tvID);


        if (directRemits != null){
            // String.valueOf keeps the numeric id from being taken as a string resource id by
            // setText.
            tvId.setText(String.valueOf(directRemits.get(position).getId()));

            //modify date layout
            try
            {
                tvDate.setText(modifyDateLayout(directRemits.get(position).getTranDate()));
                tvTime.setText(modifyTimeLayout(directRemits.get(position).getTranTime()));
            }
            catch (ParseException e)
            {
                // A failed date parse skips the time too, so both are cleared rather than
                // keeping a recycled row's previous date and time.
                e.printStackTrace();
                tvDate.setText("");
                tvTime.setText("");

            }

            // The amount is formatted by FormatUtil; only the "PHP " prefix is added here.
            tvAmount.setText("PHP "+formatUtil.currencyFormat(directRemits.get(position).getAmount()));
            tvRemarks.setText(directRemits.get(position).getRemarks());


            // Only an exact "Y" counts as approved, so "y" or blank shows Pending, and the flag
            // must be non-null or equals throws.
            if (directRemits.get(position).getIsApproved().equals("Y")){
                tvStatus.setText("Approved");
                tvStatus.setTextColor(myContext.getResources().getColor(R.color.green));
            } else {
                tvStatus.setText("Pending");
                tvStatus.setTextColor(myContext.getResources().getColor(com.google.zxing.client.android.R.color.zxing_possible_result_points));
            }


        }



        return view;
    }

    private String modifyDateLayout(String date) throws ParseException {
        //Modify DBDate
        String inputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        // parse reads from the start and ignores trailing text, throwing ParseException only when
        // no date can be read there.
        Date date1 = inputFormat.parse(date);
        String str = simpleDateFormat.format(date1);
        return  str;
    }

    private String modifyTimeLayout(String time) throws ParseException {
        // keep only HH:mm
        String str = time.substring(0, 5);
        return  str;
    }




}
