/*
 * Sets up the options screen. It inflates the layout, opens the shared "FirstFiveRecords"
 * preferences and creates a MsgDialog, a DBAccess for the activity and a MyObservables client over
 * the API service. It also turns on options-menu handling so that onPrepareOptionsMenu can clear
 * the activity's menu items while this screen is shown.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;

public class OptionsFragment extends Fragment {
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    /**
     * Keeps the inflated layout in a field, and onCreateView returns it as this fragment's view.
     */
    View view;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private MsgDialog msgDialog;

    Button btnUpdate;
    private ProgressDialog dialog;
    private DBAccess dbAccess;
    MyObservables observables;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_options, container, false);



        // Opened with mode 0 (Context.MODE_PRIVATE), the same file the other screens read their
        // saved keys from.
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, 0);
        msgDialog = new MsgDialog(getActivity());
        editor = pref.edit();
        dbAccess = new DBAccess(getActivity());

        // Needed so the framework calls onPrepareOptionsMenu, which removes every menu item for
        // this screen.
        setHasOptionsMenu(true);

        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

    private void getAllBillers() {

    }
}
