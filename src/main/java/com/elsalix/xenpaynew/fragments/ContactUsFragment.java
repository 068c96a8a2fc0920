/*
 * Displays the contact text string resource as HTML in a WebView, with the toolbar's menu entries
 * removed.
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

public class ContactUsFragment extends Fragment {

    WebView webView;
    String eulaText;

    @Override
    public void onPrepareOptionsMenu(Menu menu) { // disable TOOLBAR
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // Turning the options menu on makes the framework call onPrepareOptionsMenu, which empties
        // it.
        setHasOptionsMenu(true);

        eulaText = getResources().getString(R.string.contact);

        webView = (WebView) view.findViewById(R.id.contactWeb);
        // The resource's markup is kept as is and wrapped in a paragraph.
        webView.loadData("<p style=\"text-align: left; font-size: 8px\">" + eulaText + "</p>", "text/html", "UTF-8");

        return view;
    }
}
