/*
 * Shows the settings screen: the audio and video download folders read from the activity's private
 * preferences, two buttons that empty the play history and search history tables, two buttons that
 * open the folder picker, and a back button. All wiring happens in onViewCreated, once the views
 * are bound. Database deletes run as RxJava Completables on the IO scheduler and report back
 * through PM.notification on the main thread.
 */
package com.callavel.music.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.database.DatabaseClient;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.Constants;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ConfigFragment extends BaseFragment {
    @BindView(R.id.btnClearSearchHistory)
    protected LinearLayout btnClearSearchHistory;
    @BindView(R.id.btnClearPlayHistories)
    protected LinearLayout btnClearPlayHistories;
    @BindView(R.id.btnChangeMusicsDir)
    protected LinearLayout btnChangeMusicsDir;
    @BindView(R.id.txtMusicDir)
    protected TextView txtMusicDir;
    @BindView(R.id.btnChangeVideosDir)
    protected LinearLayout btnChangeVideosDir;
    @BindView(R.id.txtVideoDir)
    protected TextView txtVideoDir;
    @BindView(R.id.btnBack)
    protected ImageButton btnBack;

    public static ConfigFragment newInstance() {
        return new ConfigFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preferences come from the activity's getPreferences, so they are the ones private to
        // MusicActivity. The folder texts are read once per view creation and fall back to the
        // Constants defaults when no key is stored.
        final SharedPreferences prefs = getMusicActivity().getPreferences(Context.MODE_PRIVATE);
        this.txtMusicDir.setText(prefs.getString("PREFS_DOWNLOAD_AUDIO_DIR",
                Constants.DEFAULT_AUDIO_DIR));
        this.txtVideoDir.setText(prefs.getString("PREFS_DOWNLOAD_VIDEO_DIR",
                Constants.DEFAULT_VIDEO_DIR));

        // deleteAll runs on Schedulers.io(), so the database work stays off the UI thread.
        // observeOn moves the success or error callback back to the main thread, where
        // PM.notification gets ic_added and true on success, or ic_add_error and false on failure.
        this.btnClearPlayHistories.setOnClickListener(v -> Completable.fromAction(() ->
                DatabaseClient.getInstance(this.getMusicActivity()).getAppDatabase()
                        .playedStreamDataDao().deleteAll())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> PM.notification(R.drawable.ic_added,
                        getString(R.string.cache_is_deleted), true),
                        ex -> PM.notification(R.drawable.ic_add_error,
                                        getString(R.string.cache_could_not_be_deleted), false
                        ))

        );

        // Same pipeline as the play-history button, but on the search history table and with its
        // own messages.
        this.btnClearSearchHistory.setOnClickListener(v -> Completable.fromAction(() ->
                DatabaseClient.getInstance(this.getMusicActivity()).getAppDatabase()
                        .searchHistoryDao().deleteAll())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> PM.notification(R.drawable.ic_added,
                        getString(R.string.search_history_deleted), true),
                        ex -> PM.notification(R.drawable.ic_add_error,
                                        getString(R.string.search_history_could_not_be_deleted), false
                        ))

        );

        // The two flag arguments differ only in order: (false, true) here for the video folder,
        // and (true, false) below for the music folder.
        this.btnChangeVideosDir.setOnClickListener(v ->
                NavigationHelper.openFoldersFragment(getMusicActivity().getSupportFragmentManager(),
                        false, true));
        this.btnChangeMusicsDir.setOnClickListener(v ->
                NavigationHelper.openFoldersFragment(getMusicActivity().getSupportFragmentManager(),
                        true, false));
        this.btnBack.setOnClickListener(v -> {
            // Guards against a null activity; in that case the click does nothing.
            if (getMusicActivity() != null) {
                getMusicActivity().onBackPressed();
            }
        });
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.CONFIG;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_config;
    }
}
