/*
 * Lists direct remittance records from a CommonResponse result list, showing id, date, time,
 * amount, remarks and an approval status in a caller-chosen layout. Every bind inflates a fresh
 * row, so no recycled text carries over. The stored yyyy-MM-dd date becomes full month name,
 * two-digit day and year, the time is cut to hours and minutes, and the status is green "Approved"
 * only for flag "Y", otherwise "Pending". The fragment passed in is kept in a field.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.fragments.DitoTelDirectRemitFragment;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.DirectRemitDTO;
import com.elsalix.xenpaynew.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DitoTelDirectRemitAdapter extends BaseAdapter {

    int myResource;
    private Context myContext;
    private CommonResponse<List<DirectRemitDTO>> directRemits;
    private FormatUtil formatUtil = new FormatUtil();
    String pattern = "MMMM dd, yyyy";
    /**
     * Built with the default locale, so month names follow the device language.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
    private DitoTelDirectRemitFragment ditoTelDirectRemitFragment;


    public DitoTelDirectRemitAdapter(Context myContext, CommonResponse<List<DirectRemitDTO>> directRemits, int myResource, DitoTelDirectRemitFragment ditoTelDirectRemitFragment) {
        this.myContext = myContext;
        this.myResource = myResource;
        this.directRemits = directRemits;
        this.ditoTelDirectRemitFragment = ditoTelDirectRemitFragment;

    }

    @Override
    public int getCount() {
        // Count and items read the response's result list each time, so the response and its list
        // must both be non-null while attached.
        return directRemits.getResultInfo().size();
    }

    @Override
    public Object getItem(int i) {
        return directRemits.getResultInfo().get(i);
    }

    @Override
    public long getItemId(int i) {
        return  i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh inflation against the parent applies the list's layout params and ignores the
        // recycled view.
        view = LayoutInflater.from(myContext).inflate(myResource, parent, false);

        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvTime = view.findViewById(R.id.tvTime);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        TextView tvRemarks = view.findViewById(R.id.tvRemarks);
        TextView tvStatus = view.findViewById(R.id.tvStatus);
        TextView tvId = view.findViewById(R.id.tvID);


        if (directRemits != null){
            tvId.setText(String.valueOf(directRemits.getResultInfo().get(position).getId()));


            //modify date layout
            try
            {
                tvDate.setText(modifyDateLayout(directRemits.getResultInfo().get(position).getTranDate()));
                tvTime.setText(modifyTimeLayout(directRemits.getResultInfo().get(position).getTranTime()));
            }
            catch (ParseException e)
            {
                // Only logged; because the row is new, date and time keep the layout's own text,
                // and the rest of the row is still filled.
                e.printStackTrace();

            }

            // doubleValue unboxes the amount before formatting, so a null amount throws here.
            tvAmount.setText("PHP "+formatUtil.currencyFormat(directRemits.getResultInfo().get(position).getAmount().doubleValue()));
            tvRemarks.setText(directRemits.getResultInfo().get(position).getRemarks());


            // The flag must be non-null; any value other than an exact "Y" shows Pending.
            if (directRemits.getResultInfo().get(position).getIsApproved().equals("Y")){
                tvStatus.setText("Approved");
                tvStatus.setTextColor(myContext.getResources().getColor(R.color.green));
            } else {
                tvStatus.setText("Pending");
                tvStatus.setTextColor(myContext.getResources().getColor(com.google.zxing.client.android.R.color.zxing_custom_possible_result_points));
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
        java.util.Date date1 = inputFormat.parse(date);
        String str = simpleDateFormat.format(date1);
        return  str;
    }

    private String modifyTimeLayout(String time) throws ParseException {
        // keep only HH:mm
        String str = time.substring(0, 5);
        return  str;
    }




}
