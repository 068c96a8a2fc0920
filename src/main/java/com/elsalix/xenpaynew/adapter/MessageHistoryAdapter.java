/*
 * Binds a list of payment center messages to list rows. The list is the result info of a common
 * response, and getCount and getItem read it directly, so that list must stay non-null while the
 * adapter is attached. getView builds a row for a position and fills its message and timestamp
 * text. Tapping the row opens a message dialog with the same two values, and the dialog hides
 * itself when its callback completes.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.fragments.MessagesFragment;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentCenterMessage;
import com.elsalix.xenpaynew.util.MsgDialog;

import java.util.List;

public class MessageHistoryAdapter extends BaseAdapter {

    /**
     * Layout inflated for every row; it must contain the constraint, tvMessage and tvDateTime
     * views that getView looks up.
     */
    int myResource;
    private Context myContext;
    private  CommonResponse<List<PaymentCenterMessage>>  paymentCenterMessage;
    private TextView tvMessage, tvDateTime;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private MsgDialog  msgDialog;
    private MessagesFragment messagesFragment;

    public MessageHistoryAdapter(Context myContext, int myResource, CommonResponse<List<PaymentCenterMessage>> paymentCenterMessage, MessagesFragment messagesFragment) {
        this.myContext = myContext;
        this.myResource = myResource;
        this.paymentCenterMessage = paymentCenterMessage;
        this.messagesFragment = messagesFragment;
    }

    @Override
    public int getCount() {
        return paymentCenterMessage.getResultInfo().size();
    }

    @Override
    public Object getItem(int i) {
        return paymentCenterMessage.getResultInfo().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids shift whenever the list contents change.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(myContext);
        // The row is inflated with the parent only for layout params and is not attached;
        // convertView is not reused, so every call builds a new row.
        View view = inflater.inflate(myResource, viewGroup,false);
        // One dialog helper is made on each bind and stored in the field that the click listener
        // reaches.
        msgDialog = new MsgDialog(myContext);
        ConstraintLayout constraintLayout = view.findViewById(R.id.constraint);
        tvMessage = view.findViewById(R.id.tvMessage);
        tvDateTime = view.findViewById(R.id.tvDateTime);
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timestamp goes first, then the fixed title "Message", then the body. Both
                // values are read from the list at tap time with the captured position.
                msgDialog.showPCMessage(paymentCenterMessage.getResultInfo().get(position).getTs(),"Message",paymentCenterMessage.getResultInfo().get(position).getMessage(), new TaskCallBack(){
                    @Override
                    public void onTaskComplete(boolean isSuccess) {
                        msgDialog.hide();
                    }
                });
            }
        });
        // A null message passes null, which TextView shows as empty text, so the row always
        // mirrors the item's current value.
        if (paymentCenterMessage.getResultInfo().get(position).getMessage()!=null) {
            tvMessage.setText(paymentCenterMessage.getResultInfo().get(position).getMessage());
        }else {
            tvMessage.setText(null);
        }
        // The timestamp follows the same null rule as the message above.
        if (paymentCenterMessage.getResultInfo().get(position).getTs()!=null) {
            tvDateTime.setText(paymentCenterMessage.getResultInfo().get(position).getTs());
        }else {
            tvDateTime.setText(null);
        }
        return view;

    }

}
