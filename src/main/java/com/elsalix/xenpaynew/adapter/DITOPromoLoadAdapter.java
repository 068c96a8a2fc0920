/*
 * Lists promos from a CommonResponse result list and shows each promo name as a tappable row. A
 * tap hides the caller's promo dialog and opens a MsgDialog number prompt, passing the promo's
 * detail, name, price and offer id. When that prompt reports completion, the MsgDialog is hidden
 * and the shared SellLoad is asked to confirm the load transaction.
 */
package com.elsalix.xenpaynew.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PromoDTO;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.SellLoad;

import java.util.List;

public class DITOPromoLoadAdapter extends BaseAdapter {

    private Context myContext;
    int myResource;
    private CommonResponse<List<PromoDTO>> promoDTO;
    private Dialog dialog;
    private SellLoad sellLoad;
    private MsgDialog msgDialog;
    private TextView tvPromo;
    private MyObservables DITOObservable;

    public DITOPromoLoadAdapter(Context myContext, int myResource, CommonResponse<List<PromoDTO>> promoDTO, Dialog dialog, SellLoad sellLoad) {
        this.myContext = myContext;
        this.myResource = myResource;
        this.promoDTO = promoDTO;
        this.dialog = dialog;
        this.sellLoad = sellLoad;
    }

    @Override
    public int getCount() {
        // Count and items read the response's result list on each call, so that list must be
        // non-null while the adapter is attached.
        return promoDTO.getResultInfo().size();
    }

    @Override
    public Object getItem(int i) {
        return promoDTO.getResultInfo().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh row is always inflated against the parent and the recycled view is ignored, so
        // no old listener or text carries over.
        view = LayoutInflater.from(myContext).inflate(myResource, parent, false);
        // The listeners below read this field when clicked, so they act on the MsgDialog built by
        // the most recent bind.
        msgDialog = new MsgDialog(myContext);
        String loadName = promoDTO.getResultInfo().get(position).getPromoName();
        Integer loadAmount = promoDTO.getResultInfo().get(position).getPromoPrice();
        String offerID = promoDTO.getResultInfo().get(position).getOfferId();
        String detail = promoDTO.getResultInfo().get(position).getDetail();


        tvPromo = view.findViewById(R.id.tvPromo);
        tvPromo.setText(loadName);
        tvPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide keeps the dialog instance so it can be shown again later, unlike dismiss.
                dialog.hide();
                msgDialog.showInputDITONumber("PROMO", detail, loadName, loadAmount, offerID, new TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean result) {
                        msgDialog.hide();
                        sellLoad.ConfirmLoadTransaction();
                    }
                });
            }
        });


        return view;
    }
}
