/*
 * Base for list screens. After the view is created it calls initAdapter, initRecyclerView,
 * initViews and loadData in that order, so the adapter exists before the list is configured and
 * data loads only once the views are wired. A progress overlay and an info overlay (an icon plus
 * text) are switched by setLoading, setInfo and clearInfo, and these calls leave at most one of
 * the two showing. The layout manager's scroll state is written to the saved bundle and read back
 * in onViewStateRestored. Subclasses apply it by calling loadRestoredState.
 */
package com.callavel.music.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.callavel.music.R;

public abstract class BaseListFragment extends BaseFragment {

    /**
     * Bundle key under which the layout manager's scroll state is saved and read back.
     */
    private static final String BUNDLE_RECYCLER_LAYOUT = "BUNDLE_RECYCLER_LAYOUT";

    @BindView(R.id.root)
    protected CoordinatorLayout root;

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.layoutHeader)
    protected LinearLayout layoutHeader;

    @BindView(R.id.btnBack)
    protected ImageButton btnBack;

    @BindView(R.id.txtSubInfo)
    protected TextView txtSubInfo;

    @BindView(R.id.txtInfo)
    protected TextView txtInfo;

    @BindView(R.id.btnAction)
    protected TextView btnAction;

    @BindView(R.id.layoutProgress)
    protected RelativeLayout layoutProgress;

    @BindView(R.id.layoutInfo)
    protected RelativeLayout layoutInfo;

    @BindView(R.id.imgInfo)
    protected ImageView imgInfo;

    @BindView(R.id.txtInfoText)
    protected TextView txtInfoText;

    /**
     * Scroll state to store when closing and opening app.
     */
    private Parcelable recyclerViewScrollState = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initAdapter();
        initRecyclerView();
        initViews();
        loadData();
    }

    /**
     * Initialize the adapter which this list is going to display.
     */
    protected abstract void initAdapter();

    /**
     * Initialize the {@link #recyclerView}
     */
    protected abstract void initRecyclerView();

    /**
     * Here should implement views which each fragment should have.
     */
    protected void initViews() {

        // Empty click listeners make both overlays consume taps, so touches do not fall through to
        // the list underneath.
        layoutProgress.setOnClickListener(v -> {});

        layoutInfo.setOnClickListener(v -> {});
    }

    /**
     * It should be used to load contents of list.
     */
    protected abstract void loadData();

    void setLoading(boolean isLoading) {
        // Hiding the info overlay first means that both turning loading on and turning it off
        // remove any info message.
        clearInfo();
        if (isLoading)
            layoutProgress.setVisibility(View.VISIBLE);
        else
            layoutProgress.setVisibility(View.GONE);
    }

    void setInfo(int iconResId, String info) {
        // setLoading(false) also hides the info layout, which is made visible again at the end of
        // this method.
        setLoading(false);
        imgInfo.setImageDrawable(getResources().getDrawable(iconResId));
        txtInfoText.setText(info);
        layoutInfo.setVisibility(View.VISIBLE);
    }

    void clearInfo() {
        layoutInfo.setVisibility(View.GONE);
    }

    /**
     * Restores the saved scroll position of the list, if there is one.
     */
    protected void loadRestoredState() {
        // Does nothing when no state was restored, or when the list or its layout manager is
        // missing.
        if (recyclerViewScrollState != null && recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewScrollState);
        }
    }

    /**
     * Saves the scroll state of the list's layout manager.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Without a layout manager nothing is stored, and the later getParcelable call yields
        // null.
        if (recyclerView != null && recyclerView.getLayoutManager() != null)
            outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, recyclerView.getLayoutManager().onSaveInstanceState());
    }

    /**
     * Reads the saved scroll state, later used by {@link #loadRestoredState()}.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so the stored state is not yet available when loadData is
        // called. A null bundle resets the state, so a new view does not reuse an older position.
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            recyclerViewScrollState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
        } else {
            recyclerViewScrollState = null;
        }
    }
}
