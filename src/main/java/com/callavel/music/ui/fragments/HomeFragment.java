/*
 * Shows the home feed held in the shared Constants singleton as a six-column grid, and routes taps
 * on its items to search, playlists, notifications, streams and settings. onViewCreated builds a
 * GeneralAdapter with a click listener and replaces the first ActionButtonsDataWrap in homeSource
 * with three ActionButtonData entries before handing the list to the adapter. onResume sends the
 * user to the internet screen when homeSource, discoverSource or the got flag is missing. The
 * list's scroll position is saved in onSaveInstanceState, read back in onViewStateRestored and
 * applied by loadRestoredState. Constants.musicActivity is set during view creation and cleared in
 * onDestroyView.
 */
package com.callavel.music.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.ChangeBounds;
import android.support.transition.ChangeTransform;
import android.support.transition.Fade;
import android.support.transition.TransitionSet;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.callavel.music.R;
import com.callavel.music.backend.models.ActionButtonData;
import com.callavel.music.backend.models.ActionButtonsDataWrap;
import com.callavel.music.backend.models.BannerData;
import com.callavel.music.backend.models.NotificationData;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.SearchBarData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.playqueue.SinglePlayQueue;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.activities.PrivacyActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.utils.Constants;
import com.callavel.music.utils.NavigationHelper;

import java.io.Serializable;

public class HomeFragment extends BaseFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Key under which the layout manager's state is stored in the saved-instance Bundle.
     */
    private static final String BUNDLE_RECYCLER_LAYOUT = "BUNDLE_RECYCLER_LAYOUT";
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    private GeneralAdapter generalAdapter;
    /**
     * Layout manager state read in onViewStateRestored; null means there is nothing to restore.
     */
    private Parcelable recyclerViewScrollState = null;

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.HOME;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment's return transition run alongside the other fragment's transition
        // instead of waiting for it to finish.
        setAllowReturnTransitionOverlap(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // All three conditions must hold, and the empty branch means valid data needs no action
        // here; onViewCreated only checks homeSource, so discoverSource and got are checked only
        // at this point.
        if (Constants.getInstance().homeSource != null &&
                Constants.getInstance().discoverSource != null &&
                Constants.getInstance().got) {
        } else {
            // if data is incorrect redirect to the internet fragment
            NavigationHelper.openInternetFragment(getMusicActivity().getSupportFragmentManager());
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built each time the view is created, so the items added further down
        // always go into a fresh adapter.
        generalAdapter = new GeneralAdapter(getMusicActivity());
        generalAdapter.setGeneralClickListener(new GeneralAdapter.GeneralClickListener() {
            @Override
            public void onClick(Serializable serializable, View view) {
                // The click is dispatched on the item's runtime type; a type that matches none of
                // these branches is ignored.
                if (serializable instanceof SearchBarData) {
                    SearchFragment fragment = SearchFragment.newInstance();
                    // Transitions are set only on API 21 and above; the short 50 ms exit fade
                    // clears the home list before the 250 ms search fade-in.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fragment.setSharedElementEnterTransition(new DetailsTransition());
                        fragment.setEnterTransition(new Fade().setDuration(250));
                        setExitTransition(new Fade().setDuration(50));
                        fragment.setSharedElementReturnTransition(new DetailsTransition());
                    }
                    if (getMusicActivity() != null) {
                        FragmentTransaction transaction = getMusicActivity().getSupportFragmentManager().beginTransaction();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The tapped view becomes the shared element under the name
                            // "search_box", so the search layout needs a view with that transition
                            // name for the animation to link them.
                            transaction.addSharedElement(view, "search_box");
                        }
                        // Adding to the back stack lets Back return to the home list.
                        transaction.replace(R.id.fragmentHolder, fragment).addToBackStack(null).commit();
                    }
                } else if (serializable instanceof PlaylistData) {
                    NavigationHelper.openMusicListFragment(getMusicActivity().getSupportFragmentManager(), (PlaylistData) serializable);
                } else if (serializable instanceof NotificationData) {
                    NotificationData data = (NotificationData) serializable;
                    // triggerType 3 opens the store listing of the package named in trigger, and 0
                    // opens trigger as a URI; any other value does nothing.
                    switch (data.triggerType) {
                        case 3:
                            final String appPackageName = data.trigger;
                            Uri uri = Uri.parse("market://details?id=" + appPackageName);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // These flags keep the store page out of this activity's history and
                            // open it as its own document task.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                getMusicActivity().startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                // If no app handles the market scheme, the same listing is opened
                                // as a web page instead.
                                getMusicActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

                            }
                            break;
                        case 0:
                            // Any failure while parsing or launching the link is swallowed, so a
                            // bad link is silently ignored.
                            try {
                                Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(data.trigger));
                                getMusicActivity().startActivity(browserIntent);
                            } catch (Exception e) {
                            }
                            break;
                    }
                } else if (serializable instanceof StreamData) {
                    // Tapping the action icon opens the details dialog; any other tap on a stream
                    // plays it on its own in the background player.
                    if (view.getId() == R.id.imgAction) {
                        VideoDetailsFragment fragment = VideoDetailsFragment.newInstance((StreamData) serializable);
                        fragment.show(getMusicActivity().getSupportFragmentManager(), "STREAM_DATA_FRAGMENT");
                    } else {
                        SinglePlayQueue cleanQueue = new SinglePlayQueue((StreamData) serializable);
                        NavigationHelper.enqueueOnBackgroundPlayer(getActivity(), cleanQueue, true);
                    }
                } else if (serializable instanceof BannerData) {
                    // Banners react only to their config button, and only while the fragment is
                    // attached to an activity.
                    if (view.getId() == R.id.btnConfig && getMusicActivity() != null) {
                        NavigationHelper.openConfigFragment(getMusicActivity().getSupportFragmentManager());
                    }
                }
            }

            @Override
            public void onHeld(Serializable serializable, View view) {

            }
        });

        //recyclerView for source
        int actionButtonsIndex = -1;
        // Six columns let span 3 place two playlist or action-button items per row, while every
        // other item type spans the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(getMusicActivity(), 6, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (generalAdapter.getItemViewType(position)) {
                    case GeneralAdapter.ITEM_PLAYLIST:
                    case GeneralAdapter.ITEM_ACTION_BUTTON:
                        return 3;
                    default:
                        return 6;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(generalAdapter);
        // Without data there is nothing to insert or show; the adapter stays empty.
        if (Constants.getInstance().homeSource == null) {
            return; // not loaded yet: onResume opens the internet screen
        }
        // Only the first ActionButtonsDataWrap is found, and the loop stops there.
        for (int i = 0; i < Constants.getInstance().homeSource.size(); i++) {
            if (Constants.getInstance().homeSource.get(i) instanceof ActionButtonsDataWrap) {
                actionButtonsIndex = i;
                break;
            }
        }

        // The button runnables reach the activity through this shared field instead of capturing
        // the fragment.
        Constants.getInstance().musicActivity = getMusicActivity();
        if (actionButtonsIndex >= 0) {
            // Example: a wrap at index 2 is removed and the three buttons take indexes 2, 3 and 4,
            // shifting later items by two. homeSource is shared and modified in place, so a later
            // onViewCreated finds no wrap and does not insert the buttons again.
            Constants.getInstance().homeSource.remove(actionButtonsIndex);
            // The post-increment places each new button right after the previous one.
            int i = actionButtonsIndex;
            Constants.getInstance().homeSource.add(i++, new ActionButtonData(R.drawable.ic_privacy, "Privacy Policy").setRunnable(() -> {
                Intent intent = new Intent(Constants.getInstance().musicActivity, PrivacyActivity.class);
                Constants.getInstance().musicActivity.startActivity(intent);
            }));
            Constants.getInstance().homeSource.add(i++, new ActionButtonData(R.drawable.ic_downloading, getString(R.string.now_downloading)).setRunnable(() -> {
                NavigationHelper.openDownloadsFragment(Constants.getInstance().musicActivity.getSupportFragmentManager());
            }));
            Constants.getInstance().homeSource.add(i++, new ActionButtonData(R.drawable.ic_add, getString(R.string.rate_us)).setRunnable(() -> {
                // Uses this app's own package name, so "rate us" opens the app's own listing.
                final String appPackageName = Constants.getInstance().musicActivity.getApplicationContext().getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    Constants.getInstance().musicActivity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Constants.getInstance().musicActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

                }
            }));
        }
        // The adapter receives the shared list as modified above.
        generalAdapter.addItems(Constants.getInstance().homeSource);
        // Applies any state already held; onViewStateRestored calls this again after it reads the
        // Bundle.
        loadRestoredState();
    }

    protected void loadRestoredState() {
        // Each guard skips the restore until both a saved state and a list with a layout manager
        // exist.
        if (recyclerViewScrollState == null) return;
        if (recyclerView == null) return;
        if (recyclerView.getLayoutManager() == null) return;
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewScrollState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recyclerView == null) return;
        if (recyclerView.getLayoutManager() == null) return;
        // State is saved only when the list and its layout manager exist; otherwise the Bundle has
        // no entry under this key.
        outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, recyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedState) {
        super.onViewStateRestored(savedState);

        // A null Bundle clears any older state so that a stale position is not reapplied.
        if (savedState != null)
            recyclerViewScrollState = savedState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
        else
            recyclerViewScrollState = null;
        loadRestoredState();
    }

    @Override
    public void onDestroyView() {
        // Only clears the field when it still holds this fragment's activity, leaving a value set
        // by another activity untouched.
        if (Constants.getInstance().musicActivity == getMusicActivity()) {
            Constants.getInstance().musicActivity = null;
        }
        super.onDestroyView();
    }

    /**
     * Combines bounds and transform changes and is used as the search box's shared-element enter
     * and return transition.
     */
    public class DetailsTransition extends TransitionSet {
        public DetailsTransition() {
            addTransition(new ChangeBounds())
                    .addTransition(new ChangeTransform());
        }
    }
}
