/*
 * Shows the library menu, where each button opens a music list, playlist, folder or video screen
 * through NavigationHelper, and two badges show the audio and video counts kept in the activity's
 * private preferences. onViewCreated wires the click handlers, registers the fragment as a
 * preference listener and draws the badges, and onDestroyView removes the listener. Opening the
 * latest-music or video screen sets its count to zero, and any later change to either count
 * redraws both badges.
 */
package com.callavel.music.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.callavel.music.R;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.NavigationHelper;

public class LibraryFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @BindView(R.id.btnAllMusics)
    protected LinearLayout btnAllMusics;
    @BindView(R.id.btnLatestMusics)
    protected LinearLayout btnLatestMusics;
    @BindView(R.id.btnPlaylists)
    protected LinearLayout btnPlaylists;
    @BindView(R.id.btnVideos)
    protected LinearLayout btnVideos;
    @BindView(R.id.btnFolders)
    protected LinearLayout btnFolders;
    @BindView(R.id.btnMostPlayed)
    protected LinearLayout btnMostPlayed;
    @BindView(R.id.btnLastPlayed)
    protected LinearLayout btnLastPlayed;
    @BindView(R.id.txtAudioCounter)
    protected TextView txtAudioCounter;
    @BindView(R.id.txtVideoCounter)
    protected TextView txtVideoCounter;
    private SharedPreferences sharedPreferences;


    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.LIBRARY;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_library;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each handler does nothing when getMusicActivity() returns null, so a click while the
        // fragment has no MusicActivity opens nothing and touches no preferences.
        btnAllMusics.setOnClickListener(v -> {
            if (getMusicActivity() != null) {
                NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), MusicListFragment.ListType.ALL);
            }
        });

        btnLatestMusics.setOnClickListener(v -> {
            if (getMusicActivity() != null) {
                NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), MusicListFragment.ListType.DOWNLOADED);
                SharedPreferences sharedPreferences = getMusicActivity().getPreferences(Context.MODE_PRIVATE);
                // apply() updates the in-memory preferences at once, so the next call reads 0 and
                // hides the audio badge right away instead of waiting for the disk write.
                resetAudioCount(sharedPreferences);
                setAudioAndVideoCounters(sharedPreferences);
            }
        });

        btnPlaylists.setOnClickListener(v -> {
            if (getMusicActivity() != null) {
                NavigationHelper.openPlaylistsFragment(getMusicActivity().getSupportFragmentManager());
            }
        });

        btnMostPlayed.setOnClickListener(v -> {
            if (getMusicActivity() != null) {
                NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), MusicListFragment.ListType.MOST);
            }
        });

        btnLastPlayed.setOnClickListener(v -> {
            if (getMusicActivity() != null) {
                NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), MusicListFragment.ListType.LAST);
            }
        });

        btnFolders.setOnClickListener(v -> {
            if (getMusicActivity() != null) {
                NavigationHelper.openFoldersFragment(getMusicActivity().getSupportFragmentManager());
            }
        });

        btnVideos.setOnClickListener(v -> {
            if (getMusicActivity() != null) {
                NavigationHelper.openVideosFragment(getMusicActivity().getSupportFragmentManager());
                SharedPreferences sharedPreferences = getMusicActivity().getPreferences(Context.MODE_PRIVATE);
                // Only the video count is reset here, so an audio badge stays as it was.
                resetVideoCount(sharedPreferences);
                setAudioAndVideoCounters(sharedPreferences);
            }
        });

        if (getMusicActivity() != null) {
            SharedPreferences sharedPreferences = getMusicActivity().getPreferences(Context.MODE_PRIVATE);
            // Registered on the same per-activity preference file that onDestroyView unregisters
            // from, so the pair must keep using getPreferences with MODE_PRIVATE.
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);

            // Draws the badges from the stored counts now, because the listener only reacts to
            // later changes.
            setAudioAndVideoCounters(sharedPreferences);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so count changes stop reaching this
        // fragment once its views are destroyed.
        if (getMusicActivity() != null)
            getMusicActivity().getPreferences(Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reads both counts with 0 as the default, so a missing key hides its badge just like a zero
     * count.
     */
    public void setAudioAndVideoCounters(SharedPreferences sharedPreferences) {
        int audioCount = sharedPreferences.getInt("PREFS_AUDIO_COUNT", 0);
        int videoCount = sharedPreferences.getInt("PREFS_VIDEO_COUNT", 0);
        if (audioCount > 0) {
            // Counts above 99 are capped for display: 150 shows "99", 7 shows "7", and 0 or a
            // negative value takes the GONE branch.
            txtAudioCounter.setText(String.valueOf(audioCount > 99 ? 99 : audioCount));
            txtAudioCounter.setVisibility(View.VISIBLE);
        } else {
            txtAudioCounter.setVisibility(View.GONE);
        }
        if (videoCount > 0) {
            txtVideoCounter.setText(String.valueOf(videoCount > 99 ? 99 : videoCount));
            txtVideoCounter.setVisibility(View.VISIBLE);
        } else {
            txtVideoCounter.setVisibility(View.GONE);

        }
    }

    /**
     * Writing 0 here triggers onSharedPreferenceChanged for a registered listener, which redraws
     * both badges.
     */
    public void resetAudioCount(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("PREFS_AUDIO_COUNT", 0);

        editor.apply();
    }

    public void resetVideoCount(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("PREFS_VIDEO_COUNT", 0);

        editor.apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared ignoring case, and a change to any other preference key leaves the
        // badges untouched.
        if (key.equalsIgnoreCase("PREFS_AUDIO_COUNT") || key.equalsIgnoreCase("PREFS_VIDEO_COUNT")) {
            setAudioAndVideoCounters(sharedPreferences);
        }
    }
}
