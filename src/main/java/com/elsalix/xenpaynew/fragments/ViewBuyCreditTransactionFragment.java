/*
 * Builds the screen for viewing a buy-credit transaction. onCreateView inflates the layout and
 * hands its root view to initObjects. initObjects looks up the attached-image view, the cancel
 * button and the amount and remarks text views, and creates the message dialog bound to the host
 * activity.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsalix.brineno.myapplication.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.util.MsgDialog;

public class ViewBuyCreditTransactionFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    private FragmentTransaction ft;

    private ImageView imvAttachedImage;

    private FragmentManager fm;

    private
    Button btnCancel, btnContinue, btnAttachImage;

    private
    TextView edtAmount, edtRemarks;

    private
    MsgDialog msgDialog;

    private
    ProgressDialog progressDialog;

    private Bitmap bitmap;

    private
    Context mContext;

    private MyObservables observables;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private String uuid;



    public ViewBuyCreditTransactionFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_view_buy_credit_transaction, container, false);
        // initObjects runs before the view is returned, so the widget fields are set by the time
        // the fragment is shown. It searches the root view directly because the layout is not yet
        // attached to the fragment.
        initObjects(rootView);
        return rootView;
    }


    private void initObjects(View rootView) {

        // The activity fetched here is the context the message dialog is built with on the next
        // line.
        mContext = getActivity();

        msgDialog = new MsgDialog(mContext);
        imvAttachedImage = (ImageView) rootView.findViewById(R.id.imvAttachedImage);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

        edtAmount = (TextView) rootView.findViewById(R.id.tvAmount);
        edtRemarks = (TextView) rootView.findViewById(R.id.tvRemarks);

        mContext = getActivity();

    }


}
