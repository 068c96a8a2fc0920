/*
 * Fills a list of load purchases from the result list inside a CommonResponse, one row per record.
 * Each getView call inflates a new row and fills the shared TextView fields. These cover the
 * transaction id, acknowledgement, load name, quantity as a peso amount, subscriber number, and a
 * combined date and time. A label whose value is null is made invisible instead of filled.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.ConsumedLoadRequest;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionLoadHistoryAdapter extends BaseAdapter {
    private Context myContext;
    int myResource;


    private TextView tvDito, tvTranID, tvDateTime, tvQTY, tvSubscriberNo, tvDitoAck;

    private CommonResponse<List<ConsumedLoadRequest>> consumedLoadRequests;

    String pattern = "MM/dd/yyyy";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

    private MyObservables DITOObservable;

    public TransactionLoadHistoryAdapter(Context myContext, int myResource, CommonResponse<List<ConsumedLoadRequest>> response) {

        this.myContext = myContext;
        this.myResource = myResource;
        this.consumedLoadRequests = response;
    }


    @Override
    public int getCount() {
        // The row count equals the size of the response's result list, so that list must be
        // non-null before the adapter is attached.
        return consumedLoadRequests.getResultInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return consumedLoadRequests.getResultInfo().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /*
            This is comparable to onCreateView() in Fragment
         */
        LayoutInflater inflater = LayoutInflater.from(myContext);
        // The row is inflated fresh on every call, so the fields always point to the labels of the
        // row being returned.
        convertView = inflater.inflate(myResource, parent, false);
        tvDito = (TextView) convertView.findViewById(R.id.txtDito);
        tvTranID = (TextView) convertView.findViewById(R.id.tvTranID);
        tvDateTime = (TextView) convertView.findViewById(R.id.tvTranDate);
        tvQTY = (TextView) convertView.findViewById(R.id.tvQty);
        tvSubscriberNo = (TextView) convertView.findViewById(R.id.tvSubscriberNo);
        tvDitoAck = (TextView) convertView.findViewById(R.id.tvDitoAck);

//        pattern currency comma point until 2
        DecimalFormat dec = new DecimalFormat("#.00");
        dec.setGroupingUsed(true);
        dec.setGroupingSize(3);

        // Each optional field is checked separately, so one missing value only hides its own
        // label.
        if(consumedLoadRequests.getResultInfo().get(position).getId() != null){
            tvTranID.setText("Tran ID: " + consumedLoadRequests.getResultInfo().get(position).getId());
        }else{
            tvTranID.setVisibility(View.INVISIBLE);
        }

        if(consumedLoadRequests.getResultInfo().get(position).getDitoAck() != null){
            tvDitoAck.setText(consumedLoadRequests.getResultInfo().get(position).getDitoAck());
        }else{
            tvDitoAck.setVisibility(View.INVISIBLE);
        }


        if(consumedLoadRequests.getResultInfo().get(position).getLoadName() != null){
            tvDito.setText(consumedLoadRequests.getResultInfo().get(position).getLoadName());
        }else{
            tvDito.setVisibility(View.INVISIBLE);
        }


        if(consumedLoadRequests.getResultInfo().get(position).getQty() != null){
            tvQTY.setText("PHP " + dec.format(consumedLoadRequests.getResultInfo().get(position).getQty()));
        }else{
            tvQTY.setVisibility(View.INVISIBLE);
        }

        // An empty subscriber number is treated like null and hidden.
        if(consumedLoadRequests.getResultInfo().get(position).getSubscriberNo() != null && !consumedLoadRequests.getResultInfo().get(position).getSubscriberNo().equals("")){
            tvSubscriberNo.setText(consumedLoadRequests.getResultInfo().get(position).getSubscriberNo());
        }else{
            tvSubscriberNo.setVisibility(View.INVISIBLE);
        }


        try {
            // Date and time are joined with a single space into one label, for example "MM/dd/yyyy
            // HH:mm". An exception from either part leaves the label as inflated.
            tvDateTime.setText(modifyDateLayout(consumedLoadRequests.getResultInfo().get(position).getTranDate()) + " " + modifyTimeLayout(consumedLoadRequests.getResultInfo().get(position).getTranTime()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Converts yyyy-MM-dd input to the adapter's MM/dd/yyyy pattern, and throws ParseException on
     * other shapes.
     */
    private String modifyDateLayout(String inputDate) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd")
                .parse(inputDate);
        return simpleDateFormat.format(date);
    }


    private String modifyTimeLayout(String inputDate) throws ParseException {


        // Returns the first five characters, such as "09:05" from "09:05:59". Shorter or null
        // input throws, and the caller catches it.
        return inputDate.substring(0, 5);
    }

}
