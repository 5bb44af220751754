/*
 * Shows an error screen when home data is missing and lets the user restart from the splash
 * screen. onViewCreated picks the message from the network state: a data error when connected, an
 * internet error otherwise. Tapping the info layout starts SplashActivity and finishes the current
 * activity.
 */
package com.callavel.music.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.callavel.music.R;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.activities.SplashActivity;

public class InternetFragment extends BaseFragment {

    @BindView(R.id.layoutInfo)
    protected RelativeLayout root;
    @BindView(R.id.txtInfoText)
    protected TextView txtInfo;

    public static InternetFragment newInstance() {
        return new InternetFragment();
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.INTERNET;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_internet;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finishing the activity drops the current screen stack, so the splash screen starts
        // loading from scratch.
        root.setOnClickListener(v -> {
            Intent intent = new Intent(getMusicActivity(),
                    SplashActivity.class);
            getMusicActivity().startActivity(intent);
            getMusicActivity().finish();
        });
        if (isNetworkConnected()) {
            txtInfo.setText(getString(R.string.error_data));

        } else {
            txtInfo.setText(getString(R.string.error_internet));

        }
    }

    /**
     * Returns false when the fragment is detached or no connectivity service is available, so both
     * cases show the internet message.
     */
    private boolean isNetworkConnected() {
        if (getMusicActivity() == null) return false;
        final ConnectivityManager connectivityManager = ((ConnectivityManager) getMusicActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null)
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
        return false;
    }
}
