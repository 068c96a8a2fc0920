/*
 * Shows BillerJr records in the same all_biller_list row layout as the string biller list,
 * displaying only each record's biller code. Rows are recycled the same way, inflating only when
 * no old view is passed in. getItem returns the typed BillerJr, so callers need no cast.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.util.MsgDialog;

import java.util.List;

public class AllBillerJrAdapter extends BaseAdapter {

    private Context myContext;
    private List<BillerJr> billerJrList;
    private MsgDialog msgDialog;

    public AllBillerJrAdapter(Context myContext, List<BillerJr> billerJrList) {
        this.myContext = myContext;
        this.billerJrList = billerJrList;
    }

    @Override
    public int getCount() {
        return billerJrList.size();
    }

    @Override
    public BillerJr getItem(int i) {
        return billerJrList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so it is not tied to any record field.
        return  i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null){
            // Inflating with a null parent skips the list's layout params, so the layout root's
            // own sizes apply.
            view = inflater.inflate(R.layout.all_biller_list, null);
        }
        msgDialog = new MsgDialog(myContext);

        TextView tvBiller  = view.findViewById(R.id.tvBiller);
        LinearLayout btnBiller = view.findViewById(R.id.btnBiller);


        // The code overwrites whatever text a recycled row showed before.
        tvBiller.setText(billerJrList.get(position).getBillerCode());

        return view;
    }
}
