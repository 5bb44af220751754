/*
 * Shows the privacy policy text in a scrollable view built in code, without a layout file.
 */
package com.callavel.music.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callavel.music.R;

public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView txtPrivacy = new TextView(this);
        // Padding is a third of the platform's app icon size, so it scales with screen density.
        int padding = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 3;
        txtPrivacy.setPadding(padding, padding, padding, padding);
        txtPrivacy.setText(R.string.privacy_policy_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(txtPrivacy);
        setContentView(scrollView);
    }
}
