/*
 * Feeds a list widget with plain biller strings, one row per string, each shown in the tvBiller
 * text of the all_biller_list layout. A row view is inflated only when the list offers none to
 * reuse, so a recycled row simply has its text overwritten.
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

import java.util.List;

public class AllBillerAdapter extends BaseAdapter {

    private Context myContext;
    private List<String> billerList;

    public AllBillerAdapter(Context myContext, List<String> billerList) {
        this.myContext = myContext;
        this.billerList = billerList;
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, so the list must be non-null whenever the
        // widget is drawn.
        return billerList.size();
    }

    @Override
    public Object getItem(int i) {
        return billerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids shift when items are inserted or removed.
        return  i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null){
            view = inflater.inflate(R.layout.all_biller_list, null);
        }

        TextView tvBiller  = view.findViewById(R.id.tvBiller);
        LinearLayout btnBiller = view.findViewById(R.id.btnBiller);


        tvBiller.setText(billerList.get(position));

        return view;
    }
}
