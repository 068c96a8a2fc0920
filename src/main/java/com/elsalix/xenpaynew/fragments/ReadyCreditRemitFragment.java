/*
 * Form for a remittance amount in which the excess field tracks the typed amount minus the fixed
 * value 1221.25 on every edit. The submit button only shows an error dialog. onViewCreated enables
 * the drawer and sets the action bar title, and doBack does nothing.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

public class ReadyCreditRemitFragment extends Fragment implements OnBackPressListener {

    private final String TAG = "ReadyCreditRemitFragment";

    private TextView tvExcess;
    private EditText edtAmount, edtExcessAmount;
    private Button btnSubmit;

    private Context mContext;
    private MsgDialog msgDialog;
    private MyObservables observables;
    private FormatUtil formatUtil;

    /*FIRST FIVE RECORDS*/
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private final static String FIRSTFIVERECORDS = "FirstFiveRecords";



    /**
     * Binds the views and dialog used by the listeners, so it must run before they are attached in
     * onCreateView.
     */
    private void initializedElement(View view){
        mContext = getActivity();

        msgDialog = new MsgDialog(mContext);

        tvExcess = view.findViewById(R.id.tvExcess);
        edtAmount = view.findViewById(R.id.edtAmount);
        edtExcessAmount = view.findViewById(R.id.edtExcessAmount);

        btnSubmit = view.findViewById(R.id.btnSubmit);

        formatUtil = new FormatUtil();

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ready_credit_remit, container, false);

        //SetUp ActionBar
        setHasOptionsMenu(true);

        //Init Element
        initializedElement(view);




        /*EVENT HANDLER*/
        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try{
                    // An empty amount field shows "0.00" as the excess.
                    if(edtAmount.getText().toString().isEmpty()){
                        edtExcessAmount.setText("0.00");
                    } else{
                        // Example: typing 1500 gives 1500 − 1221.25 = 278.75; 1000 gives −221.25,
                        // and negative results are shown as is.
                        double maxAmount = 1221.25;
                        // Text that isn't a number, such as a lone ".", makes parseDouble throw;
                        // the catch leaves the excess field as it was.
                        double inputAmount = Double.parseDouble(edtAmount.getText().toString());

                        double excessAmount = inputAmount - maxAmount;
                        // String.valueOf uses Java's double format rather than fixed decimals, so
                        // 1221.25 shows "0.0" and 1300 shows "78.75".
                        edtExcessAmount.setText(String.valueOf(excessAmount));
                    }
                }catch(Exception e){

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping submit reads neither field and always opens this same dialog.
                msgDialog.showErrDialog("Amount should be more than or equal to your remittance.");
            }
        });



        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //ENABLE DRAWER
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Ready Credit Remit");
    }







    /**
     * Back presses routed through OnBackPressListener have no effect on this screen.
     */
    @Override
    public void doBack() {

    }
}
