/*
 * Shows a fixed about screen with a version label and an OK button. While it is shown, the
 * fragment registers itself as the activity's back-press handler, so both the back key and OK lead
 * home. OK does this by replacing the main frame with a new HomeFragment, and back does it through
 * MainActivity.goHome().
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;

public class AboutUsFragment extends Fragment implements OnBackPressListener {

    private TextView appVersion;
    private Button ok;
    private FragmentTransaction ft;
    private FragmentManager fm;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu each time it is prepared hides the activity's option items on this
        // screen. This callback only runs because onCreateView calls setHasOptionsMenu(true).
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_aboutus, container, false);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the hosting activity to be MainActivity. After this registration the
        // activity routes back presses to doBack below for as long as this fragment is the
        // listener.
        MainActivity main = (MainActivity) getActivity();
        main.setOnBackPressedListener(this);
        getActivity().setTitle("About Us");
        appVersion = (TextView) view.findViewById(R.id.appVersion);
        // The label is a fixed string written here, not a value read from the installed package.
        appVersion.setText("Xen Merchant v.3.8.1");
        ok = (Button) view.findViewById(R.id.btnAboutOk);
        ok.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        fm = getFragmentManager();
                        ft = fm.beginTransaction();
                        // Not on the back stack: HomeFragment clears the stack when it resumes,
                        // and popping this entry would bring this screen back.
                        ft.replace(R.id.frame, new HomeFragment());
                        ft.commit();
                    }
                }
        );
    }

    @Override
    public void doBack() {
        // Runs when MainActivity forwards a back press after the registration in onViewCreated. It
        // hands navigation to the activity instead of popping this fragment's own transaction.
        MainActivity main = (MainActivity) getActivity();
        main.goHome();
    }
}
