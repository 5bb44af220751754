/*
 * Shows a bottom-sheet dialog for one StreamData item with play and download actions. newInstance
 * stores the item in the arguments bundle, and onCreateDialog reads it back, inflates and binds
 * the layout, fills in the title, channel and thumbnail, and attaches every click listener. The
 * Play and Download labels reveal their hidden option rows with a scale transition. The playback
 * and audio-download actions hand the item to NavigationHelper or RxDownloader and then dismiss
 * the sheet, while video download opens a child option list. onStart expands the sheet using the
 * behavior captured in onCreateDialog.
 */
package com.callavel.music.ui.fragments;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.callavel.music.R;
import com.callavel.music.backend.downloader.RxDownloader;
import com.callavel.music.backend.downloader.items.yt.RingtoneDownloadItem;
import com.callavel.music.backend.downloader.items.yt.YtAudioDownloadItem;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.playqueue.SinglePlayQueue;
import com.callavel.music.utils.GlideApp;
import com.callavel.music.utils.GlideRequest;
import com.callavel.music.utils.NavigationHelper;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.extra.Scale;

public class VideoDetailsFragment extends BottomSheetDialogFragment {

    @BindView(R.id.btnPlayVideo)
    protected ImageView btnPlayVideo;
    @BindView(R.id.btnPlayOnBackground)
    protected LinearLayout btnPlayBackground;
    @BindView(R.id.btnPlayOnPopup)
    protected LinearLayout btnPlayPopup;
    @BindView(R.id.btnPlayOnFullScreen)
    protected LinearLayout btnPlayFullscreen;
    @BindView(R.id.btnDownloadAudio)
    protected LinearLayout btnDownloadAudio;
    @BindView(R.id.btnDownloadVideo)
    protected LinearLayout btnDownloadVideo;
    @BindView(R.id.btnPlay)
    protected TextView btnPlay;
    @BindView(R.id.btnDownload)
    protected TextView btnDownload;
    @BindView(R.id.layoutPlay)
    protected LinearLayout layoutPlay;
    @BindView(R.id.layoutDownload)
    protected LinearLayout layoutDownload;
    @BindView(R.id.root)
    protected LinearLayout root;

    /**
     * Bundle key under which newInstance stores the serialized StreamData and onCreateDialog reads
     * it back.
     */
    private static final String ARG_STREAM_DATA = "ARG_STREAM_DATA";
    /**
     * Set from the arguments in onCreateDialog; it stays null when no arguments were supplied, and
     * then the title, thumbnail and ringtone visibility setup is skipped.
     */
    StreamData streamData;
    /**
     * Behavior of the sheet's parent container, captured in onCreateDialog; onStart uses it, so it
     * depends on the dialog having been created first.
     */
    private BottomSheetBehavior mBehavior;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; data
     * arrives through newInstance's arguments instead.
     */
    public VideoDetailsFragment() {
    }

    /**
     * Passing the item through the arguments Bundle rather than a field lets it survive the
     * fragment being re-created.
     */
    public static VideoDetailsFragment newInstance(StreamData streamData) {
        VideoDetailsFragment fragment = new VideoDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STREAM_DATA, streamData);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            streamData = (StreamData) getArguments().getSerializable(ARG_STREAM_DATA);
        }
        // The cast holds because BottomSheetDialogFragment's dialog is a BottomSheetDialog.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_video_details, null);
        bottomSheetDialog.setContentView(view);

        // Binding must come after inflation; before it every @BindView field below is null.
        ButterKnife.bind(this, view);
        if (streamData != null) {
            // Ringtones are audio only, so fullscreen, popup, video download and the large play
            // button are hidden, leaving background play and audio download.
            if (streamData.sourceType == StreamData.SourceType.RINGTONE) {
                btnPlayFullscreen.setVisibility(View.GONE);
                btnPlayPopup.setVisibility(View.GONE);
                btnDownloadVideo.setVisibility(View.GONE);

                btnPlayVideo.setVisibility(View.GONE);
            }
            TextView titleTextView = view.findViewById(R.id.titleTextView);
            titleTextView.setText(streamData.title);

            final TextView channelTextView = view.findViewById(R.id.channelTextView);
            channelTextView.setText(streamData.channelTitle);

            // The low-resolution art is loaded as a thumbnail request, shown while the
            // high-resolution image loads and then cross-faded away.
            GlideRequest<Drawable> thumbnailLoad = GlideApp.with(getActivity()).load(streamData.artLow);

            GlideApp.with(getActivity())
                    .load(streamData.artHigh)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .thumbnail(thumbnailLoad)
                    .centerCrop()
                    .into((ImageView) view.findViewById(R.id.imgThumbnail));
        }


        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // The inflated view's parent is the sheet container whose background was made transparent
        // just above; its behavior is kept for onStart.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());


        // Same action as the fullscreen button: a one-item queue on the main player, then the
        // sheet closes.
        btnPlayVideo.setOnClickListener(v -> {
            SinglePlayQueue singlePlayQueue = new SinglePlayQueue(streamData);
            NavigationHelper.playOnMainPlayer(getActivity(), singlePlayQueue);
            dismiss();
        });

        // Swaps the label for the layoutPlay row, scaling in from 0 over 250 ms; nothing here
        // hides the row again.
        btnPlay.setOnClickListener(v -> {
            TransitionManager.beginDelayedTransition(root, new Scale(0f).setDuration(250));
            btnPlay.setVisibility(View.GONE);
            layoutPlay.setVisibility(View.VISIBLE);
        });

        btnDownload.setOnClickListener(v -> {
            TransitionManager.beginDelayedTransition(root, new Scale(0f).setDuration(250));
            btnDownload.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.VISIBLE);
        });

        btnPlayBackground.setOnClickListener(v -> {
            SinglePlayQueue singlePlayQueue = new SinglePlayQueue(streamData);
            NavigationHelper.enqueueOnBackgroundPlayer(getActivity(), singlePlayQueue, true);
            dismiss();
        });

        btnPlayPopup.setOnClickListener(v -> {
            SinglePlayQueue singlePlayQueue = new SinglePlayQueue(streamData);
            NavigationHelper.enqueueOnPopupPlayer(getActivity(), singlePlayQueue, true);
            dismiss();
        });

        btnPlayFullscreen.setOnClickListener(v -> {
            SinglePlayQueue singlePlayQueue = new SinglePlayQueue(streamData);
            NavigationHelper.playOnMainPlayer(getActivity(), singlePlayQueue);
            dismiss();
        });

        // The download item type follows the source: RINGTONE gives a RingtoneDownloadItem,
        // anything else a YtAudioDownloadItem, both keyed by remoteID and title with the
        // low-resolution art as thumbnail.
        btnDownloadAudio.setOnClickListener(v -> {
            if (streamData.sourceType == StreamData.SourceType.RINGTONE) {
                RxDownloader.enqueue(getActivity(), new RingtoneDownloadItem(streamData.remoteID, streamData.title)
                        .setThumbnail(streamData.artLow)
                );
            } else {
                RxDownloader.enqueue(getActivity(), new YtAudioDownloadItem(streamData.remoteID, streamData.title)
                        .setThumbnail(streamData.artLow)
                );
            }
            dismiss();
        });

        // Unlike the other actions this does not dismiss; the option list is shown as a child
        // fragment over this sheet.
        btnDownloadVideo.setOnClickListener(v -> {
            VideoOptionListDialogFragment videoOptionListDialogFragment = VideoOptionListDialogFragment.newInstance(streamData);
            videoOptionListDialogFragment.show(getChildFragmentManager(),
                    "VideoOptionsListDialogFragment");
        });
        return bottomSheetDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully expanded so all rows are visible without dragging.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Scales by xdpi over DENSITY_DEFAULT (160); for example, at 320 xdpi, 16 dp gives round(16 ×
     * 2) = 32 px.
     */
    private int convertDpToPx(int dp) {
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
