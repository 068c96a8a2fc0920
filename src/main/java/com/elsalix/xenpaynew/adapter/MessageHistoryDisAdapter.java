/*
 * Binds a list of distributor messages from a common response to list rows; each row shows the
 * message text, the transaction date and a tinted icon. Count and items come straight from the
 * response's result info list. getView reads message, transaction date and subject once per bind,
 * and the row's click listener captures them to open a distributor message dialog that hides when
 * its callback completes. If filling the row throws, an error dialog is shown and the row is still
 * returned.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.fragments.MessagesFragment;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.DistributorMessageDTO;
import com.elsalix.xenpaynew.util.MsgDialog;

import java.util.List;

public class MessageHistoryDisAdapter extends BaseAdapter {

    /**
     * Row layout; it must contain the constraint, tvMessage, tvDateTime and imageView11 views.
     */
    int myResource;
    private Context myContext;
    private  CommonResponse<List<DistributorMessageDTO>>  distributorMessageDTO;
    private TextView tvMessage, tvDateTime;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private MsgDialog  msgDialog;
    private MessagesFragment messagesFragment;


    public MessageHistoryDisAdapter(Context myContext, int myResource, CommonResponse<List<DistributorMessageDTO>>  distributorMessageDTO, MessagesFragment messagesFragment) {
        this.myContext = myContext;
        this.myResource = myResource;
        this.distributorMessageDTO = distributorMessageDTO;
        this.messagesFragment = messagesFragment;
    }

    @Override
    public int getCount() {
        return distributorMessageDTO.getResultInfo().size();
    }

    @Override
    public Object getItem(int i) {
        return distributorMessageDTO.getResultInfo().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(myContext);
        // A new row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(myResource, viewGroup,false);
        msgDialog = new MsgDialog(myContext);
        ConstraintLayout constraintLayout = view.findViewById(R.id.constraint);
        tvMessage = view.findViewById(R.id.tvMessage);
        tvDateTime = view.findViewById(R.id.tvDateTime);
        ImageView imageView = view.findViewById(R.id.imageView11);
        // These three values are read into locals at bind time, so a later tap shows the values
        // the row displayed, not a fresh lookup.
        String message  =  distributorMessageDTO.getResultInfo().get(position).getMessage();
        String timeStamp = distributorMessageDTO.getResultInfo().get(position).getTranDate();
        String subject = distributorMessageDTO.getResultInfo().get(position).getSubject();
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument order is transaction date, subject, then message body.
                msgDialog.showDistributorMessage(timeStamp, subject, message, new TaskCallBack(){
                    @Override
                    public void onTaskComplete(boolean isSuccess) {
                        msgDialog.hide();
                    }
                });
            }
        });
        // Anything thrown while setting the texts or the tint lands in the catch below, and the
        // row is returned either way.
        try {

            tvMessage.setText(message);
            tvDateTime.setText(timeStamp);
            // The tint color is read through a cast to MainActivity. When the adapter is built
            // with any other context, the cast throws and the error dialog is shown instead of
            // tinting the icon.
            imageView.setColorFilter((((MainActivity)myContext).getResources().getColor(R.color.teal_green)));
            return view;
        }catch (Exception e){
           // After this dialog, the row keeps whatever text was set before the failure.
           msgDialog.showErrDialog("No distributor message history record found.");
        }
        return view;
    }

}
