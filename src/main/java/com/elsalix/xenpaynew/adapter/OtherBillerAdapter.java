/*
 * Shows billers as tappable rows and keeps one selected biller code that callers read from the
 * public billerCode field. selectedPosition is -1 until a tap; while it is -1, row 0 is drawn as
 * selected. getView paints each recycled row as selected or not, and currenV tracks the
 * highlighted button so that btnAmountSelected can clear it through unSelect before highlighting
 * the tapped one. firstV is the row view most recently bound at position 0, and every tap whites
 * it out to drop the default highlight.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class OtherBillerAdapter extends BaseAdapter {

    /**
     * Button of the highlighted row, or null; cleared when its view is rebound to a different
     * position.
     */
    public View currenV = null;
    /**
     * Set only by a tap, so it stays empty while row 0 is shown highlighted by default.
     */
    public String billerCode = "";
    private Context myContext;
    private List<BillerJr> billerJrList;
    private MsgDialog msgDialog;
    private View firstV;
    /**
     * -1 means no tap yet.
     */
    private int selectedPosition = -1;


    public OtherBillerAdapter(Context myContext, List<BillerJr> billerJrList) {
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
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(convertView == null){
            // A new row is inflated only when nothing is recycled, and it is inflated with no
            // parent.
            convertView = layoutInflater.inflate( R.layout.biller_list, null);
        }
        View view = convertView;
        msgDialog = new MsgDialog(myContext);
        TextView tvPaymentCenterName = (TextView) view.findViewById(R.id.tvBiller);
        LinearLayout btnConstraintLayout = view.findViewById(R.id.btnBiller);
        tvPaymentCenterName.setText(billerJrList.get(position).getBillerCode());

        // Row 0 is painted highlighted on every bind, but the lines below recolor it from
        // selectedPosition, so it ends up highlighted only while selectedPosition is -1 or 0.
        if (position==0) {
            System.out.println("position:"+position);
            firstV = view;
            TextView tvPaymentCenterNames = (TextView) firstV.findViewById(R.id.tvBiller);
            LinearLayout btnConstraint = (LinearLayout) firstV.findViewById(R.id.btnBiller);
            btnConstraint.setBackgroundColor(Color.parseColor("#6565cc"));
            tvPaymentCenterNames.setTextColor(Color.parseColor("#ffffff"));
            System.out.println(firstV);
        }
        // Example: with selectedPosition -1, only row 0 is selected; after a tap on row 3, only
        // row 3 is, and row 0 is painted white.
        boolean selected = position == selectedPosition || (position == 0 && selectedPosition == -1);
        btnConstraintLayout.setBackgroundColor(Color.parseColor(selected ? "#6565cc" : "#FFFFFF"));
        tvPaymentCenterName.setTextColor(Color.parseColor(selected ? "#ffffff" : "#000000"));
        // A recycled button that was highlighted for another position is dropped first, so a later
        // tap does not clear a row now showing a different biller.
        if (currenV == btnConstraintLayout) currenV = null;
        if (position == selectedPosition) currenV = btnConstraintLayout;
        btnConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println(firstV);
                // firstV is non-null only once position 0 has been bound. Its highlight is cleared
                // on every tap, including a tap on row 0 itself, which is then repainted by the
                // call below.
                TextView tvPaymentCenterNames = (TextView) firstV.findViewById(R.id.tvBiller);
                LinearLayout btnConstraint = (LinearLayout) firstV.findViewById(R.id.btnBiller);
                btnConstraint.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvPaymentCenterNames.setTextColor(Color.parseColor("#000000"));

                // The clicked view is the btnBiller layout itself. findViewById also matches the
                // view it is called on, so the layout can be passed straight in.
                btnAmountSelected(view);
                currenV = view;
                selectedPosition = position;
                billerCode = billerJrList.get(position).getBillerCode();
                System.out.println("SELECTED:"+billerJrList.get(position).getBillerCode());
            }
        });
        return view;
    }

    /**
     * Paints a row in its unselected colors: white background and black biller text.
     */
    public void unSelect(View selectedScanAmount){
        System.out.println("deselect");
        TextView tvPC = selectedScanAmount.findViewById(R.id.tvBiller);
        LinearLayout btnConstraintLayout = selectedScanAmount.findViewById(R.id.btnBiller);
        btnConstraintLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        tvPC.setTextColor(Color.parseColor("#000000"));

    }
    /**
     * Clears the previous currenV first so the old highlight is removed before the new one is
     * painted.
     */
    public void btnAmountSelected(View selectedScanAmount) {
        if (currenV!=null)
            unSelect(currenV);
        TextView tvPC = selectedScanAmount.findViewById(R.id.tvBiller);
        LinearLayout btnConstraintLayout = selectedScanAmount.findViewById(R.id.btnBiller);
        btnConstraintLayout.setBackgroundColor(Color.parseColor("#6565cc"));
        tvPC.setTextColor(Color.parseColor("#ffffff"));
    }
}
