/*
 * Shows a screen with a tappable web link and a continue control. onCreate inflates the layout,
 * binds the views in init, and only then attaches the listeners, since both fields are null until
 * init runs. The link text is made clickable through a ClickableSpan and LinkMovementMethod, and
 * opens the same address in whatever app handles ACTION_VIEW. Continuing starts Activation and
 * finishes this activity.
 */
package com.elsalix.xenpaynew.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.Activation;

public class AuthorizedMerchantActivity extends AppCompatActivity {
    private TextView tvBrinenoLink;
    private LinearLayout llContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorized_merchant);

        init();
        llContinue.setOnClickListener(view -> navigateToEnterActivationCode());

        setTvBrinenoLink();

    }

    private void init() {
        llContinue = findViewById(R.id.llContinue);
        tvBrinenoLink = findViewById(R.id.tvBrinenoLink);
    }

    private void setTvBrinenoLink() {
        // The span below covers offsets 0 to 24, which is the whole of this 24-character string;
        // if the text changes, those offsets must change with it or setSpan may throw.
        SpannableString spannableString = new SpannableString("http://www.store.example");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.store.example"));
                startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan, 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBrinenoLink.setText(spannableString);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan, so the
        // link would show but not respond.
        tvBrinenoLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void navigateToEnterActivationCode() {
        startActivity(new Intent(getApplicationContext(), Activation.class));
        // finish() removes this screen from the back stack, so Back from Activation does not
        // return here.
        finish();
    }
}
