/*
 * Lists promo offers from a common response as cards and keeps one selected. The selected offer's
 * id, detail, name and price are pushed into public fields of the promo load fragment. The first
 * bind of row 0 makes that offer the default selection. selectedPosition holds the chosen index
 * and currentView the card drawn as selected. acctSelected restores currentView through
 * acctDiselect, then paints the new card green with white text and expanded detail, while
 * unselected cards are white with one-line detail.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.fragments.PromoLoadFragment;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PromoDTO;

import java.util.List;

public class PromoLoadAdapter extends BaseAdapter {
    /**
     * Receives the chosen offer's id, detail, name and price whenever the selection is set.
     */
    private PromoLoadFragment promoLoadFragment;
    private CommonResponse<List<PromoDTO>> listCommonResponse;
    private Context myContext;
    /**
     * Card last painted as selected; it may since have been recycled, but getView repaints every
     * bound row from selectedPosition.
     */
    private View currentView;
    private int myResource;
    /**
     * -1 until row 0 is first bound or a card is tapped.
     */
    private int selectedPosition = -1;

    public PromoLoadAdapter(Context myContext, int myResource, CommonResponse<List<PromoDTO>> listCommonResponse, PromoLoadFragment promoLoadFragment) {
        this.myContext = myContext;
        this.listCommonResponse = listCommonResponse;
        this.myResource = myResource;
        this.promoLoadFragment = promoLoadFragment;

    }

    @Override
    public int getCount() {
        return listCommonResponse.getResultInfo().size();
    }

    @Override
    public Object getItem(int i) {
        return listCommonResponse.getResultInfo().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(myContext);
        // A reused row keeps the colors and line limit last applied by acctSelected or
        // acctDiselect until they are set again below for its new position.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(myResource, viewGroup, false);
        }
        TextView tvPromoD = view.findViewById(R.id.tvPromoDetails);
        TextView tvPromoName = view.findViewById(R.id.tvPromoName);
        CardView card_promo_load = view.findViewById(R.id.cardContainer);
        String offerName = listCommonResponse.getResultInfo().get(position).getPromoName();
        String offerDetail = listCommonResponse.getResultInfo().get(position).getDetail();
        tvPromoName.setText(offerName);
        tvPromoD.setText(offerDetail);
        // The first time row 0 is bound, it becomes the selection and sets the fragment's fields.
        if (position == 0 && selectedPosition < 0) {
            selectedPosition = 0;
            // These fields are filled from row 0 only once, so later binds of row 0 leave a tapped
            // selection untouched.
            promoLoadFragment.offerID = listCommonResponse.getResultInfo().get(position).getOfferId();
            promoLoadFragment.promoD = listCommonResponse.getResultInfo().get(position).getDetail();
            promoLoadFragment.promoN = listCommonResponse.getResultInfo().get(position).getPromoName();
            promoLoadFragment.promoAmount = listCommonResponse.getResultInfo().get(position).getPromoPrice();
        }
        // Painting every bound row from selectedPosition keeps recycled cards correct. Example:
        // with selectedPosition 2, binding any other position calls acctDiselect, returning the
        // card to white with one line.
        if (position == selectedPosition) {
            // acctSelected first unpaints currentView, which can be this same recycled view, and
            // then paints it selected again.
            acctSelected(view);
            currentView = view;
        } else {
            acctDiselect(view);
        }
        card_promo_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same four values as the default selection are read at tap time using the
                // captured position.
                promoLoadFragment.offerID = listCommonResponse.getResultInfo().get(position).getOfferId();
                promoLoadFragment.promoD = listCommonResponse.getResultInfo().get(position).getDetail();
                promoLoadFragment.promoN = listCommonResponse.getResultInfo().get(position).getPromoName();
                promoLoadFragment.promoAmount = listCommonResponse.getResultInfo().get(position).getPromoPrice();
                selectedPosition = position;
                // The clicked view is the card itself; findViewById matches the view it is called
                // on, so the card is found as cardContainer.
                acctSelected(view);
                currentView = view;
            }
        });


        return view;
    }

    /**
     * Paints a card as selected after first restoring the previously selected card.
     */
    public void acctSelected(View selectedProvider) {
        if (currentView!=null)
            acctDiselect(currentView);
        TextView tvPromoD = selectedProvider.findViewById(R.id.tvPromoDetails);
        TextView tvPromoName = selectedProvider.findViewById(R.id.tvPromoName);
        // Fifty lines lets a long detail show in full, while unselected cards are cut to one.
        tvPromoD.setMaxLines(50);
        CardView card_promo_load = selectedProvider.findViewById(R.id.cardContainer);
        card_promo_load.setCardBackgroundColor(Color.parseColor("#379a47"));
        tvPromoD.setTextColor(Color.parseColor("#FFFFFF"));
        tvPromoName.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Restores the unselected look: white card, black detail limited to one line, green name.
     */
    public void acctDiselect(View selectedProvider1) {
        TextView tvPromoD = selectedProvider1.findViewById(R.id.tvPromoDetails);
        TextView tvPromoName = selectedProvider1.findViewById(R.id.tvPromoName);
        tvPromoD.setMaxLines(1);
        CardView card_promo_load = selectedProvider1.findViewById(R.id.cardContainer);
        card_promo_load.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        tvPromoD.setTextColor(Color.parseColor("#000000"));
        tvPromoName.setTextColor(Color.parseColor("#379a47"));
    }
}
