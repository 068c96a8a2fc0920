/*
 * Feeds biller entries to a list view, one row per entry, with each row showing that entry's
 * biller code in a recycled or newly inflated row layout.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsalix.brineno.myapplication.R;
import com.elsalix.xenpaynew.model.Biller;

import java.util.List;

public class BillerAdapter extends BaseAdapter {


    private Context myContext;

    private List<Biller> billerList;


    public BillerAdapter(Context myContext, List<Biller> billerList) {
        this.myContext = myContext;
        this.billerList = billerList;
    }

    @Override
    public int getCount() {
        return billerList.size();
    }

    @Override
    public Object getItem(int i) {
        // A position outside the list makes get throw IndexOutOfBoundsException.
        return billerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so it does not follow an entry if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row skips inflation, but its text is still reset below for the new position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_biller_list, null);
        }

        TextView tvBiller;
        final LinearLayout btnBiller;

        tvBiller = (TextView) convertView.findViewById(R.id.tvBiller);
        btnBiller = (LinearLayout) convertView.findViewById(R.id.btnBiller);

        tvBiller.setText(billerList.get(position).getBillerCode());

        return convertView;
    }
}
