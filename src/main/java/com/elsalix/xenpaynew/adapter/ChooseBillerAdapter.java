/*
 * Shows BillerFrequency entries in a caller-chosen row layout, writing each entry's PC biller code
 * and its usage count. The count is set but then made invisible, so only the code shows while the
 * count still takes up its space. Rows are recycled when a view is passed in.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;

import java.util.List;

public class ChooseBillerAdapter extends BaseAdapter {

    private Context myContext;
    private List<BillerFrequency> billerFrequencyList;
    private List<BillerJr> billerJrList;
    int myResource;
    private DBAccess dbAccess;
    /**
     * These fields hold the views of whichever row was bound last, not of any fixed row.
     */
    private TextView tvBillerCode, tvBillerCount;

    public ChooseBillerAdapter(Context context, int myResource, List<BillerFrequency> billerFrequencyList) {
        this.myContext = context;
        this.myResource = myResource;
        this.billerFrequencyList = billerFrequencyList;
    }

    @Override
    public int getCount() {
        return billerFrequencyList.size();
    }

    @Override
    public BillerFrequency getItem(int i) {
        return billerFrequencyList.get(i);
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
            view = inflater.inflate(myResource, null);
        }
        dbAccess = new DBAccess(myContext);

        tvBillerCode  = view.findViewById(R.id.tvBiller);
        tvBillerCount = view.findViewById(R.id.tvCount);

        tvBillerCode.setText(billerFrequencyList.get(position).getBillerCodePC());
        // Turning the count into a string avoids setText's int overload, which would look the
        // number up as a string resource id.
        tvBillerCount.setText(String.valueOf(billerFrequencyList.get(position).getBillerCount()));
        // Unlike GONE, INVISIBLE keeps the count's space in the layout, so every row keeps the
        // same arrangement.
        tvBillerCount.setVisibility(View.INVISIBLE);


        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only forwards to BaseAdapter, which tells observing lists to redraw; call it after
        // changing the list that was passed in.
        super.notifyDataSetChanged();
    }


}
