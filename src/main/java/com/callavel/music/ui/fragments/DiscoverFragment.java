/*
 * Shows the discover feed as a six-column grid and sends each tapped item to the matching screen,
 * player or external app. The items come from the shared `Constants` singleton's `discoverSource`
 * when the view is created. If that data or the home data is absent, or the `got` flag is false,
 * resuming the fragment opens the internet fragment instead. Scroll position moves through
 * `onSaveInstanceState`, `onViewStateRestored` and `loadRestoredState` via
 * `recyclerViewScrollState` and a bundle key.
 */
package com.callavel.music.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.callavel.music.R;
import com.callavel.music.backend.models.NotificationData;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.playqueue.SinglePlayQueue;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.utils.Constants;
import com.callavel.music.utils.NavigationHelper;

import java.io.Serializable;

public class DiscoverFragment extends BaseFragment {
    /**
     * Bundle key shared by `onSaveInstanceState` and `onViewStateRestored`, so both must use this
     * same constant.
     */
    private static final String BUNDLE_RECYCLER_LAYOUT = "BUNDLE_RECYCLER_LAYOUT";

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    private GeneralAdapter generalAdapter;
    /**
     * Layout-manager state from the last saved bundle, or null when there was none;
     * `loadRestoredState` applies it only when it is non-null.
     */
    private Parcelable recyclerViewScrollState = null;

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so leaving and returning re-checks the shared data and redirects
        // again while it is still missing.
        if (Constants.getInstance().homeSource == null
                || Constants.getInstance().discoverSource == null
                || !Constants.getInstance().got) {
            NavigationHelper.openInternetFragment(getMusicActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        generalAdapter = new GeneralAdapter(getMusicActivity());
        // Picks the action from the runtime type of the tapped object; objects of any other type
        // are ignored.
        generalAdapter.setGeneralClickListener(new GeneralAdapter.GeneralClickListener() {
            @Override
            public void onClick(Serializable object, View view) {
                if (object instanceof PlaylistData) {
                    NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), (PlaylistData) object);
                } else if (object instanceof NotificationData) {
                    NotificationData notificationData = (NotificationData) object;
                    // Only trigger types 0 and 3 start anything; 1, 2 and any other value fall
                    // through with no effect.
                    switch (notificationData.triggerType) {
                        case 0:
                            try {
                                // Opens `trigger` as a URI with whatever app handles it. Any
                                // exception from parsing or starting is printed and swallowed, so
                                // a bad trigger makes the tap do nothing.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(notificationData.trigger));
                                getMusicActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            break;
                        case 2:
                            break;
                        case 3:
                            String appPackageName = notificationData.trigger;
                            // For trigger types, `trigger` holds an app package name that is put
                            // into a store details URI.
                            Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                            // Opens the store in a separate document task that is not kept in the
                            // back history.
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                getMusicActivity().startActivity(marketIntent);
                            } catch (ActivityNotFoundException anfe) {
                                // Used only when no app handles the `market:` scheme; the same
                                // package id goes to the web store page instead.
                                getMusicActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            break;
                        default:
                            break;
                    }
                } else if (object instanceof StreamData) {
                    // A tap on the `imgAction` view opens the details dialog; a tap anywhere else
                    // on a stream item starts playback at once.
                    if (view.getId() == R.id.imgAction) {
                        VideoDetailsFragment.newInstance((StreamData) object).show(getMusicActivity().getSupportFragmentManager(), "STREAM_DATA_FRAGMENT");
                    } else {
                        // Wraps just this one stream in its own queue before handing it to the
                        // background player.
                        SinglePlayQueue singlePlayQueue = new SinglePlayQueue((StreamData) object);
                        NavigationHelper.enqueueOnBackgroundPlayer(getActivity(), singlePlayQueue, true);
                    }
                }
            }

            @Override
            public void onHeld(Serializable serializable, View view) {
            }
        });
        int gridCount = 6;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getMusicActivity(), gridCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Spans are out of the six columns. For example, playlists and action buttons return
            // 3, so two share a row, while every other view type fills a whole row with 6.
            @Override
            public int getSpanSize(final int position) {
                // playlists and action buttons take half the row
                switch (generalAdapter.getItemViewType(position)) {
                    case GeneralAdapter.ITEM_PLAYLIST:
                    case GeneralAdapter.ITEM_ACTION_BUTTON:
                        return 3;
                }
                return 6;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(generalAdapter);
        // Fills the adapter from the shared singleton; it has no local copy, so later changes to
        // `discoverSource` are not picked up until the view is created again.
        generalAdapter.addItems(Constants.getInstance().discoverSource);
        // Runs after the layout manager is attached, since restoring needs `getLayoutManager()` to
        // be non-null.
        loadRestoredState();
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.DISCOVER;
    }

    protected void loadRestoredState() {
        // Skips silently if there is no saved state or the view is not set up yet.
        if (recyclerViewScrollState != null && recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewScrollState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while the view is gone, because `recyclerView` is null then.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle clears any earlier state, so a fresh view starts at the top.
        if (savedInstanceState != null) {
            recyclerViewScrollState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
        } else {
            recyclerViewScrollState = null;
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_discover;
    }
}
