/*
 * Sets the header title of an activity, looking up tvTitle on each call.
 */
package com.elsalix.xenpaynew.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.elsalix.brineno.R;

public class HeaderFooterAdapter {

    private Activity activity;
    private TextView tvTitle;

    public HeaderFooterAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setHeader(String title) {
        //set title of the activity
        tvTitle = activity.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

    }


}
