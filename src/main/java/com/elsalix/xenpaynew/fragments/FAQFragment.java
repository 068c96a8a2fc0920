/*
 * Shows the FAQ text from a string resource in a WebView and clears the options menu while it is
 * visible. The fragment registers itself with MainActivity as the back-press handler, so pressing
 * back returns to the home screen through goHome. The host activity must be MainActivity because
 * it is cast without a check.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;

public class FAQFragment extends Fragment implements OnBackPressListener {

    private WebView webView;
    private String eulaText;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared only because setHasOptionsMenu(true) is called in onCreateView;
        // without that call this method would not run.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.faq_fragment, container, false);
        setHasOptionsMenu(true);
        eulaText = getResources().getString(R.string.faqs);

        webView = (WebView) view.findViewById(R.id.webview);
        // The resource text is wrapped in a left-aligned paragraph with an 8px font and loaded as
        // UTF-8 HTML.
        webView.loadData("<p style=\"text-align: left; font-size: 8px\">" + eulaText + "</p>", "text/html",
                "UTF-8");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setOnBackPressedListener(this); //Set the listener implementation in the activity.
        // Sets the activity title while this fragment is shown.
        getActivity().setTitle("FAQs");
    }

    @Override
    public void doBack() {
        ((MainActivity) getActivity()).goHome();
    }
}
