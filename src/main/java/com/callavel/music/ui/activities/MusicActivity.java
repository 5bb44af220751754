/*
 * Main screen that hosts a three-tab bottom bar, a small player, a banner ad and two interstitial
 * ads, a download status strip and a sliding notification banner. onCreate binds the views, starts
 * the ads, the downloader and OneSignal push handling, and registers this activity as a listener
 * for notification, playback, download and preference-change callbacks. Notifications are queued
 * and shown one at a time through two Handlers. Completed downloads raise audio or video counts in
 * preferences, and the preference callback then redraws the counter badge. Fragments call
 * switchFragment so that the matching tab is highlighted.
 */
package com.callavel.music.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.callavel.music.PM;
import com.callavel.music.PlaybackEvents;
import com.callavel.music.R;
import com.callavel.music.backend.downloader.RxDownloadEvent;
import com.callavel.music.backend.downloader.RxDownloader;
import com.callavel.music.backend.downloader.items.DownloadItem;
import com.callavel.music.backend.models.LocalNotificationData;
import com.callavel.music.ui.dialogs.ConfirmDialog;
import com.callavel.music.ui.views.SmallPlayer;
import com.callavel.music.utils.NavigationHelper;
import com.callavel.music.utils.PermissionHelper;
import com.onesignal.OneSignal;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.Locale;

public class MusicActivity extends FragmentActivity implements PM.NotificationListener, PM.PlaybackEventListener, RxDownloadEvent.Listener, SharedPreferences.OnSharedPreferenceChangeListener {

    /*
     * permissions request codes
     */
    public static final int STORAGE_ALL_PERMISSIONS_REQUEST_CODE = 1;
    /**
     * onRequestPermissionsResult switches on these two codes: 1 cancels or resumes downloads, 2
     * reports on or opens the library. The values must stay distinct.
     */
    public static final int STORAGE_READ_PERMISSIONS_REQUEST_CODE = 2;
    /**
     * switchFragment maps every constant to one of the three tab positions.
     */
    public enum FragmentType {HOME, SEARCH, SEARCH_RESULTS, DOWNLOADS, CONFIG, INTERNET, VIDEOS, DISCOVER, LIBRARY, PLAYLISTS, PLAYLIST_EDIT, MUSIC_LIST, FOLDERS}
    /**
     * Notifications waiting to be shown, in arrival order; checkNextNotification removes from
     * index 0, so they display first in, first out.
     */
    public ArrayList<LocalNotificationData> notifications = new ArrayList<>();
    /**
     * Set from the moment a notification leaves the queue until 600 ms after it starts hiding;
     * while it is non-null, new arrivals only join the queue.
     */
    public LocalNotificationData currentNotification = null;
    /**
     * Hides the banner and then schedules innerNotificationRunnable. It is kept in a field so the
     * banner click and onDestroy can remove it from its Handler.
     */
    public Runnable notificationRunnable = null;
    public Runnable innerNotificationRunnable = null;
    private FragmentType currentFragmentType = FragmentType.HOME;
    /**
     * Filled with tab1, tab2 and tab3 in onCreate after binding; activateTab positions 0, 1 and 2
     * refer to this order.
     */
    private View[] tabs = new View[3];
    /**
     * Created in onCreate, before any listener that can queue a notification is registered.
     */
    public Handler notificationHandler;
    public Handler innerNotificationHandler;
    @BindView(R.id.layoutNotification)
    public RelativeLayout layoutNotification;
    @BindView(R.id.imgNotificaiton)
    public ImageView imgNotificaiton;
    @BindView(R.id.txtNotification)
    public TextView txtNotification;
    @BindView(R.id.SmallPlayer)
    SmallPlayer smallPlayer;
    @BindView(R.id.Tab1)
    public LinearLayout tab1;
    @BindView(R.id.Tab2)
    public LinearLayout tab2;
    @BindView(R.id.Tab3)
    public LinearLayout tab3;
    @BindView(R.id.root)
    public RelativeLayout root;
    @BindView(R.id.layoutDownload)
    public RelativeLayout layoutDownload;
    @BindView(R.id.txtDownloadTitle)
    public TextView txtDownloadTitle;
    @BindView(R.id.txtDownloadProgress)
    public TextView txtDownloadProgress;
    @BindView(R.id.txtCounter)
    public TextView txtCounter;
    @BindView(R.id.adView)
    AdView adView;
    /**
     * Each interstitial's listener shows the ad as soon as it finishes loading, so a load request
     * is also the display request.
     */
    public InterstitialAd downloadAd;
    public InterstitialAd splashAd;

    @Override
    public void onNotification(LocalNotificationData data) {
        notifications.add(data);
        checkNextNotification();
    }

    public void checkNextNotification() {
        // Does nothing while a notification is active. innerNotificationRunnable re-enters this
        // method after clearing currentNotification, which is how the queue drains.
        if (currentNotification == null) {
            if (notifications.size() > 0) {
                currentNotification = notifications.remove(0);
                if (currentNotification.success) {
                    layoutNotification.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_not_success));
                } else {
                    layoutNotification.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_not_error));
                }
                txtNotification.setText(currentNotification.text);
                imgNotificaiton.setImageDrawable(getResources().getDrawable(currentNotification.drawable));
                // Slide from the end edge over 250 ms animates the visibility change that follows.
                TransitionManager.beginDelayedTransition(root, new Slide(Gravity.END).setDuration(250).addTarget(layoutNotification));
                layoutNotification.setVisibility(View.VISIBLE);
                // Timeline for one item: it appears at 0 ms, starts sliding out at 3000 ms, and at
                // 3600 ms it is cleared and the next one is shown.
                innerNotificationRunnable = () -> {
                    currentNotification = null;
                    checkNextNotification();
                };
                notificationRunnable = () -> {
                    TransitionManager.beginDelayedTransition(root, new Slide(Gravity.END).setDuration(250).addTarget(layoutNotification));
                    layoutNotification.setVisibility(View.GONE);
                    // The 600 ms gap lets the 250 ms slide-out finish before the same views are
                    // filled with the next notification.
                    innerNotificationHandler.postDelayed(innerNotificationRunnable, 600);
                };
                notificationHandler.postDelayed(notificationRunnable, 3000);
            } else {
                // With an empty queue the banner is kept hidden.
                layoutNotification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires onCreate to have created downloadAd and set its ad unit id. The ad is displayed by
     * the listener once the load completes.
     */
    public void showAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        downloadAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes the system treat the window content as secure, which keeps it out of
        // screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        MobileAds.initialize(this, getString(R.string.ad_app));
        // Handlers built here attach to the main thread's looper, so the notification runnables
        // run on the UI thread.
        notificationHandler = new Handler();
        innerNotificationHandler = new Handler();
        setContentView(R.layout.activity_music);
        // Binding has to come before every use of the annotated views below.
        ButterKnife.bind(this);
        RxDownloader.init();
        PM.registerNotificationListener(this);
        // The banner stays hidden until a load succeeds and is hidden again if a load fails.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        downloadAd = new InterstitialAd(this);
        downloadAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                downloadAd.show();
            }
        });
        downloadAd.setAdUnitId(getString(R.string.ad_download));
        splashAd = new InterstitialAd(this);
        splashAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                splashAd.show();
            }
        });
        splashAd.setAdUnitId(getString(R.string.ad_splash));
        // The splash interstitial is requested once each time the activity is created and shows
        // itself when it is ready.
        splashAd.loadAd(new AdRequest.Builder().build());
        smallPlayer.init(this, root);
        // The main fragment is the initial content, which matches tab position 1.
        NavigationHelper.openMainFragment(getSupportFragmentManager());
        tabs[0] = tab1;
        tabs[1] = tab2;
        tabs[2] = tab3;
        // One listener per tab, which dispatches on the captured view's id.
        for (final View view : tabs) {
            view.setOnClickListener(v -> {
                switch (view.getId()) {
                    case R.id.Tab1:
                        NavigationHelper.openDiscoverFragment(getSupportFragmentManager());
                        break;
                    case R.id.Tab2:
                        NavigationHelper.openMainFragment(getSupportFragmentManager());
                        break;
                    case R.id.Tab3:
                        // The library opens here only if the permission check passes. The request
                        // code passed matches the case in onRequestPermissionsResult that opens
                        // the library once access is granted.
                        if (PermissionHelper.checkReadStoragePermissions(this, STORAGE_READ_PERMISSIONS_REQUEST_CODE)) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            // If tryGotoLibraryFragment returns false, a new library fragment is
                            // opened.
                            if (!NavigationHelper.tryGotoLibraryFragment(fragmentManager))
                                NavigationHelper.openLibraryFragment(fragmentManager);
                        }
                        break;
                }
            });
        }
        layoutDownload.setOnClickListener(view -> NavigationHelper.openDownloadsFragment(getSupportFragmentManager()));
        PM.register(this);
        RxDownloader.listen(this);
        // Pushes that arrive while the app is in focus are shown as system notifications. Tapping
        // one starts SplashActivity with the push's launch URL as the intent data.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(result -> {
                    try {
                        String url = result.notification.payload.launchURL;
                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                        // Any failure while building or starting the intent, such as a missing
                        // launch URL, is only printed, and no activity is started.
                        ex.printStackTrace();
                    }
                })
                .init();
        // This is the same activity-private preferences file that incrementAudioCount and
        // incrementVideoCount write to, so their apply calls reach onSharedPreferenceChanged.
        getPreferences(MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        // Draws the badge once at start from the stored counts.
        checkMusicCounter();
        // Tapping the banner cancels both pending timers and runs the hide step at once. The next
        // notification then follows 600 ms later instead of waiting out the 3000 ms.
        layoutNotification.setOnClickListener(view -> {
            // Both runnables are null until the first notification is shown, so a tap before then
            // does nothing.
            if (notificationRunnable != null && innerNotificationRunnable != null) {
                notificationHandler.removeCallbacks(notificationRunnable);
                innerNotificationHandler.removeCallbacks(innerNotificationRunnable);
                notificationRunnable.run();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending notification callbacks are removed so they cannot touch the views after
        // destruction. The remaining calls undo the registrations made in onCreate.
        notificationHandler.removeCallbacks(notificationRunnable);
        innerNotificationHandler.removeCallbacks(innerNotificationRunnable);
        PM.unregister(this);
        RxDownloader.unlisten(this);
        PM.unregisterNotificationListener();
        getPreferences(MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        RxDownloader.dispose();
    }

    @Override
    public void onBackPressed() {
        // Back goes through oneStepBack instead of the default behaviour, so leaving the last
        // screen needs confirmation.
        oneStepBack();
    }

    @Override
    public void onEventReceived(PlaybackEvents.Event event) {
        smallPlayer.onEventReceived(event);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onDownloadEvent(final RxDownloadEvent event) {
        // Only Update events change the UI; every other event type is ignored.
        if (event instanceof RxDownloadEvent.Update) {
            if (event.getDownloadItem().getProgressType() == DownloadItem.ProgressType.PROGRESS) {
                // Each UI change is posted with runOnUiThread because views must be changed on the
                // main thread and this callback is not assumed to arrive there.
                runOnUiThread(() -> {
                    txtDownloadProgress.setText(R.string.download_status_progress);
                    txtDownloadTitle.setText(event.getDownloadItem().getTitle());
                    layoutDownload.setVisibility(View.VISIBLE);
                });
            } else if (event.getDownloadItem().getProgressType() == DownloadItem.ProgressType.DOWNLOADING) {
                runOnUiThread(() -> {
                    if (event.getDownloadItem().getProgress() >= 0) {
                        // "%%" prints a literal percent sign, so a progress of 42 shows as "%42".
                        // A negative progress shows the generic downloading text instead.
                        txtDownloadProgress.setText(String.format(Locale.getDefault(), "%%%d", event.getDownloadItem().getProgress()));
                    } else {
                        txtDownloadProgress.setText(R.string.download_status_downloading);
                    }
                });
            } else if (event.getDownloadItem().getProgressType() == DownloadItem.ProgressType.COMPLETED) {
                runOnUiThread(() -> {
                    // Source types other than AUDIO or VIDEO hide the strip without counting.
                    if (event.getDownloadItem().getSourceType() == DownloadItem.SourceType.AUDIO) {
                        incrementAudioCount();
                    } else if (event.getDownloadItem().getSourceType() == DownloadItem.SourceType.VIDEO) {
                        incrementVideoCount();
                    }
                    layoutDownload.setVisibility(View.GONE);
                });
            } else if (event.getDownloadItem().getProgressType() == DownloadItem.ProgressType.CANCELED) {
                // Cancelling a download that is not the current one leaves the strip showing the
                // current download.
                if (RxDownloader.getCurrentDownloadItem() != null &&
                        RxDownloader.getCurrentDownloadItem().getId() == event.getDownloadItem().getId()) {
                    runOnUiThread(() -> layoutDownload.setVisibility(View.GONE));
                }
            } else {
                // Any other progress type hides the strip.
                runOnUiThread(() -> layoutDownload.setVisibility(View.GONE));
            }
        }
    }

    /**
     * When isFirst is true, fragmentType is recorded as currentFragmentType. The tab highlight is
     * updated either way.
     */
    public void switchFragment(FragmentType fragmentType, boolean isFirst) {
        if (isFirst)
            currentFragmentType = fragmentType;
        // DISCOVER maps to position 0. Home, search, config, internet and downloads map to
        // position 1. The library group, including videos and playlist editing, maps to position
        // 2.
        switch (fragmentType) {
            case INTERNET:
            case HOME:
            case CONFIG:
                activateTab(1);
                break;
            case DOWNLOADS:
                activateTab(1);
                break;
            case SEARCH_RESULTS:
            case SEARCH:
                activateTab(1);
                break;
            case LIBRARY:
            case PLAYLISTS:
            case MUSIC_LIST:
            case FOLDERS:
            case VIDEOS:
            case PLAYLIST_EDIT:
                activateTab(2);
                break;
            case DISCOVER:
                activateTab(0);
                break;
        }
    }

    /**
     * Gives full opacity to the chosen tab and half to the rest; for example, activateTab(2)
     * yields alphas 0.5, 0.5 and 1. A position outside 0 to 2 dims all three.
     */
    public void activateTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            if (i == position) {
                tabs[i].setAlpha(1f);
            } else {
                tabs[i].setAlpha(.5f);
            }
        }
    }

    private void oneStepBack() {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        FragmentManager fm = this.getSupportFragmentManager();
        // With two or more back stack entries the top one is popped immediately. With a count of 0
        // or 1, Back asks for confirmation to exit instead.
        if (fm.getBackStackEntryCount() >= 2) {
            fm.popBackStackImmediate();
            ft.commit();
        } else {
            confirmExit();
        }
    }

    private void confirmExit() {
        // finish is given to the dialog as its action, so the activity closes through the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, this::finish);
        confirmDialog.setTitle(getString(R.string.are_you_sure_to_exit));
        confirmDialog.setRateActive(true);
        confirmDialog.setButton(getString(R.string.yes));
        confirmDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case STORAGE_ALL_PERMISSIONS_REQUEST_CODE:
                // A single denial reports the problem, cancels all downloads and returns. Only
                // when every result is granted does the downloader resume.
                for (int result : grantResults.length > 0 ? grantResults : new int[]{PackageManager.PERMISSION_DENIED}) { // no results: interrupted, so not granted
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        PM.notification(R.drawable.ic_add_error, getString(R.string.download_canceled_cause_of_permissions), false);
                        RxDownloader.cancelAll();
                        return;
                    }
                }
                PM.notification(R.drawable.ic_added, getString(R.string.permission_granted), true);
                RxDownloader.resume(this);
                break;
            case STORAGE_READ_PERMISSIONS_REQUEST_CODE:
                // A denial only reports the problem. A grant opens the library directly, finishing
                // what the Tab3 tap started.
                for (int result : grantResults.length > 0 ? grantResults : new int[]{PackageManager.PERMISSION_DENIED}) { // no results: interrupted, so not granted
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        PM.notification(R.drawable.ic_add_error, getString(R.string.library_cancel_cause_of_permissions), false);
                        return;
                    }
                }
                PM.notification(R.drawable.ic_added, getString(R.string.permission_granted), true);
                NavigationHelper.openLibraryFragment(getSupportFragmentManager());
                break;
        }
    }

    public void checkMusicCounter() {
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        // Both counts default to 0 when never written. For example, 70 audio plus 45 video gives
        // 115, which is shown as "99". A sum of 0 hides the badge.
        int c = preferences.getInt("PREFS_AUDIO_COUNT", 0) + preferences.getInt("PREFS_VIDEO_COUNT", 0);
        if (c > 0) {
            c = c <= 99 ? c : 99;
            txtCounter.setText(String.valueOf(c));
            txtCounter.setVisibility(View.VISIBLE);
        } else {
            txtCounter.setVisibility(View.GONE);
        }
    }

    /**
     * Read-modify-write with an asynchronous apply. The resulting change callback redraws the
     * badge, so no refresh is made here.
     */
    public void incrementAudioCount() {
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PREFS_AUDIO_COUNT", preferences.getInt("PREFS_AUDIO_COUNT", 0) + 1);
        editor.apply();
    }

    public void incrementVideoCount() {
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PREFS_VIDEO_COUNT", preferences.getInt("PREFS_VIDEO_COUNT", 0) + 1);
        editor.apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the two count keys trigger a refresh, and they are matched case-insensitively.
        if (s.equalsIgnoreCase("PREFS_AUDIO_COUNT") || s.equalsIgnoreCase("PREFS_VIDEO_COUNT")) {
            checkMusicCounter();
        }
    }

}
