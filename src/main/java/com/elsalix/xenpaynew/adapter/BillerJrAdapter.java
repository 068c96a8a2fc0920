/*
 * Lists BillerJr records in a caller-chosen row layout, showing each biller code with its merchant
 * fee, plus underlined "Change Rate" and "Delete" labels. Tapping a label passes the owning
 * BillerListFragment and the row's id and code to a ChooseBillerDialog, which shows the matching
 * prompt. The fragment and layout are fixed at construction, while the dialog is rebuilt on every
 * bind.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.fragments.BillerListFragment;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.util.ChooseBillerDialog;

import java.text.DecimalFormat;
import java.util.List;

public class BillerJrAdapter extends BaseAdapter {

    private Context myContext;
    private List<BillerJr> billerJrList;
    private BillerListFragment billerListFragment;
    int myResource;
    ChooseBillerDialog chooseBillerDialog;
    /**
     * This pattern gives two decimals with thousands grouping, and its trailing zero digits force
     * "0.00" for zero, e.g. 1234.5 becomes "1,234.50".
     */
    private DecimalFormat formatter = new DecimalFormat("###,###,##0.00");


    public BillerJrAdapter(BillerListFragment billerListFragment, Context myContext, List<BillerJr> billerJrList, int myResource) {
        this.myContext = myContext;
        this.myResource = myResource;
        this.billerJrList = billerJrList;
        this.billerListFragment = billerListFragment;
    }

    @Override
    public int getCount() {
        return billerJrList.size();
    }

    @Override
    public Object getItem(int i) {
        return billerJrList.get(i);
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
        // The field is replaced on every bind, and the click listeners below read the field when
        // clicked, so they use the dialog built by the latest bind, which always has the same
        // context.
        chooseBillerDialog = new ChooseBillerDialog(myContext);

        TextView tvChangeRate  = view.findViewById(R.id.tvChangeRate);
        TextView tvDelete  = view.findViewById(R.id.tvDelete);
        TextView tvBillerCodeView = view.findViewById(R.id.tvBillerCodeView);
        TextView tvEnablerFeeView= view.findViewById(R.id.tvEnablerFeeView);


        tvBillerCodeView.setText(billerJrList.get(position).getBillerCode());
        // String.valueOf on an already formatted string returns it unchanged.
        tvEnablerFeeView.setText(String.valueOf(formatter.format(billerJrList.get(position).getMerchantFee())));



        // Html.fromHtml turns the u tags into underline spans, so the labels read as links.
        tvChangeRate.setText(Html.fromHtml( "<u>Change Rate</u>" ));
        tvDelete.setText(Html.fromHtml( "<u>Delete</u>" ));
        // Id and code are copied into effectively final locals, so each listener keeps this row's
        // values even after the recycled view is bound to another record.
        long billerID = billerJrList.get(position).getId();
        String billerCode = billerJrList.get(position).getBillerCode();



        tvChangeRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "single" is passed as-is as a mode string for the fee change prompt.
                chooseBillerDialog.showChangeMerchantFee(billerListFragment, billerID, billerCode, "single");
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chooseBillerDialog.showDeletePaymentCenterBiller(billerListFragment, billerID, billerCode);


            }
        });



        return view;
    }
}
