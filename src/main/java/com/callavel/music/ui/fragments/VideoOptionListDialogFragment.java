/*
 * Shows a bottom sheet that lists download options for one stream and enqueues the option the user
 * picks. newInstance stores the StreamData in the fragment's arguments, and onCreateDialog reads
 * it back, inflates and binds the layout, and subscribes to the video source lookup for the
 * stream's remote id. While the progress layout is visible no option has arrived yet. The first
 * loaded source hides it and expands the sheet, and each loaded source is added to the adapter. An
 * error, or completion with no option shown, posts an error notification and dismisses the sheet.
 * onDestroyView disposes the subscription.
 */
package com.callavel.music.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.downloader.RxDownloader;
import com.callavel.music.backend.downloader.datasources.RxFailedDataSource;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;
import com.callavel.music.backend.downloader.items.yt.YtVideoDownloadItem;
import com.callavel.music.backend.downloader.sourcemanagers.RxVideoSourceManager;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.ui.adapters.VideoOptionAdapter;
import com.callavel.music.utils.Constants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class VideoOptionListDialogFragment extends BottomSheetDialogFragment {

    private VideoOptionAdapter videoOptionAdapter;
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.layoutProgress)
    protected RelativeLayout layoutProgress;
    private static final String ARG_STREAM_DATA = "ARG_STREAM_DATA";
    /**
     * Stays null until onCreateDialog reads it from the arguments, and the click listener reads it
     * only when an option is picked.
     */
    private StreamData streamData;
    /**
     * Behavior of the sheet's container view, used to expand the sheet once options arrive.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Stays null when streamData is missing, because no subscription is made then.
     */
    private Disposable disposable;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, which
     * is why the data goes through arguments.
     */
    public VideoOptionListDialogFragment() {
    }

    public static VideoOptionListDialogFragment newInstance(StreamData streamData) {
        VideoOptionListDialogFragment videoOptionDialogFragment = new VideoOptionListDialogFragment();
        Bundle args = new Bundle();
        // putSerializable requires StreamData to be Serializable.
        args.putSerializable(ARG_STREAM_DATA, streamData);
        videoOptionDialogFragment.setArguments(args);
        return videoOptionDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_video_option_list_dialog, null);
        bottomSheetDialog.setContentView(view);

        // Binding must come before any use of recyclerView or layoutProgress below.
        ButterKnife.bind(this, view);
        videoOptionAdapter = new VideoOptionAdapter(getActivity());
        videoOptionAdapter.setVideoOptionListener(source -> {
            // The item name is built as the stream title, a dash, then the option title, so "Song"
            // and "720p" give "Song - 720p".
            RxDownloader.enqueue(getActivity(), new YtVideoDownloadItem(streamData.remoteID, streamData.title + " - " + source.title, source)
                    .setThumbnail(streamData.artLow)
            );
            dismiss();
        });


        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // The inflated view's parent is the sheet container, so its behavior controls the expanded
        // or collapsed state.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(videoOptionAdapter);
        if (getArguments() != null) {
            streamData = (StreamData) getArguments().getSerializable(ARG_STREAM_DATA);
        }
        // With no stream data, the sheet posts an error and returns without subscribing.
        if (streamData == null){
            PM.notification(R.drawable.ic_pause_white, getString(R.string.open_error_now),false);
            dismiss();
            return bottomSheetDialog;
        }
        // observeOn moves each emission to the main thread, because the handlers touch views and
        // the adapter.
        disposable = RxVideoSourceManager.getSourceOf(streamData.remoteID, Constants.VIDEO_SOURCE_PRIORITY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        source -> {
                            if (source instanceof RxLoadedDataSource){

                                // Only the first loaded source hides the progress layout and
                                // expands the sheet, and later ones only add options.
                                if(layoutProgress.getVisibility() == View.VISIBLE){
                                    layoutProgress.setVisibility(View.GONE);
                                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                }
                                videoOptionAdapter.addOption(((RxLoadedDataSource)source));
                                Log.w("RxVideoSourceManager", "got title: " + ((RxLoadedDataSource)source).title + " source: " + ((RxLoadedDataSource)source).source);
                            }else if(source instanceof RxFailedDataSource){
                                // A failed source is only logged, and the lookup goes on to other
                                // emissions.
                                Log.e("RxVideoSourceManager", ((RxFailedDataSource)source).errorMessage);
                            }
                        },
                        error -> {
                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null to the log.
                            Log.e("RxVideoSourceManager", String.valueOf(error.getMessage()));
                            PM.notification(R.drawable.ic_add_error, getString(R.string.open_error_now), false);
                            dismiss();
                        },
                        () -> {
                            // A still-visible progress layout at completion means no loaded source
                            // arrived.
                            if (layoutProgress.getVisibility() == View.VISIBLE) { // no source offered an option
                                PM.notification(R.drawable.ic_add_error, getString(R.string.open_error_now), false);
                                dismiss();
                            }
                        }
                );
        return bottomSheetDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops emissions from reaching views after they are destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
