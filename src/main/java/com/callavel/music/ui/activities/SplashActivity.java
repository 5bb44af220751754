/*
 * Reports the device's locale, time zone and country to the server, stores the feeds and source
 * priorities it returns in Constants, then opens MusicActivity. The country code comes from the
 * fallback chain in getCountryCode. Both a response and a request error end in openMusicActivity,
 * so the app moves on even when the request fails.
 */
package com.callavel.music.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.callavel.music.network.ApiManager;
import com.callavel.music.network.responses.LogResponse;
import com.callavel.music.utils.Constants;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The program's start: gets the home and discover feeds from the server, then opens MusicActivity.
 */
public class SplashActivity extends Activity {
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launching intent with data also opens a VIEW activity for that data; a failure there,
        // such as having no handler, is only printed.
        if (getIntent().getData() != null) {
            // an opened push carries its URL
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, getIntent().getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        disposable = getCountryCode()
                .flatMap(countryCode -> ApiManager.api.requestLog(Locale.getDefault().toString(),
                        TimeZone.getDefault().getID(), countryCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLog, error -> openMusicActivity());
    }

    private Flowable<String> getCountryCode() {
        // The IP_API_COM_URL lookup runs first, the IPAPI_CO_URL lookup on its error, and the
        // device locale's country after that. Under RxJava 2, a null countryCode fails the map and
        // so also falls through.
        return ApiManager.ip.getIpApiCom(Constants.IP_API_COM_URL).map(response -> response.countryCode)
                .onErrorResumeNext(ApiManager.ip.getIpapiCo(Constants.IPAPI_CO_URL).map(response -> response.countryCode))
                .onErrorReturnItem(Locale.getDefault().getCountry());
    }

    private void onLog(LogResponse response) {
        // Unless all four checks pass, Constants is left unchanged and its defaults stay.
        if (response.success && response.content != null
                && response.content.home != null && response.content.discover != null) {
            Constants constants = Constants.getInstance();
            constants.homeSource = response.content.home;
            constants.discoverSource = response.content.discover;
            constants.got = true;
            // Each parse is given the current priority as its fallback.
            Constants.AUDIO_SOURCE_DOWNLOAD_PRIORITY = Constants.parsePriority(response.content.a_d_p, Constants.AUDIO_SOURCE_DOWNLOAD_PRIORITY);
            Constants.AUDIO_SOURCE_LISTEN_PRIORITY = Constants.parsePriority(response.content.a_l_p, Constants.AUDIO_SOURCE_LISTEN_PRIORITY);
            Constants.VIDEO_SOURCE_PRIORITY = Constants.parsePriority(response.content.v_d_p, Constants.VIDEO_SOURCE_PRIORITY);
        }
        openMusicActivity();
    }

    private void openMusicActivity() {
        startActivity(new Intent(this, MusicActivity.class));
        // finish takes the splash off the back stack, so pressing back does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always assigns the disposable, so it is not null here; disposing it keeps a
        // pending request from calling onLog after the activity is gone.
        disposable.dispose();
    }
}
