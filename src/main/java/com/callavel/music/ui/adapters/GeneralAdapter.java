/*
 * Feeds a RecyclerView with a mixed list of Serializable items, picking a row type and holder for
 * each from the item's runtime class and, for notifications and playlists, one of its fields. When
 * load-more is on, one extra footer row follows the items and is bound to a separate footer object
 * whose state updateLoadState changes. As a playback event listener, the adapter tracks the stream
 * currently playing and redraws the old and new stream rows so their holders can show the
 * highlight. Holders receive the click listener when they are created, and getFilter hands a
 * lazily built filter the item list.
 */
package com.callavel.music.ui.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.callavel.music.PM;
import com.callavel.music.PlaybackEvents;
import com.callavel.music.R;
import com.callavel.music.backend.models.ActionButtonData;
import com.callavel.music.backend.models.BannerAdData;
import com.callavel.music.backend.models.BannerData;
import com.callavel.music.backend.models.FileBackData;
import com.callavel.music.backend.models.HeaderData;
import com.callavel.music.backend.models.NotificationData;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.PlaylistFooterData;
import com.callavel.music.backend.models.PlaylistHeaderData;
import com.callavel.music.backend.models.PlaylistsData;
import com.callavel.music.backend.models.SearchBarData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.models.VideoData;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.holders.ActionButtonHolder;
import com.callavel.music.ui.holders.AdHolder;
import com.callavel.music.ui.holders.BannerHolder;
import com.callavel.music.ui.holders.BaseItemHolder;
import com.callavel.music.ui.holders.EmptyViewHolder;
import com.callavel.music.ui.holders.FileBackHolder;
import com.callavel.music.ui.holders.FileHolder;
import com.callavel.music.ui.holders.HeaderItemHolder;
import com.callavel.music.ui.holders.HorizontalPlaylistItemHolder;
import com.callavel.music.ui.holders.LocalPlaylistHolder;
import com.callavel.music.ui.holders.NotificationItemHolder;
import com.callavel.music.ui.holders.PlaylistFooterHolder;
import com.callavel.music.ui.holders.PlaylistHeaderHolder;
import com.callavel.music.ui.holders.PlaylistItemHolder;
import com.callavel.music.ui.holders.SearchBarHolder;
import com.callavel.music.ui.holders.StreamDataHolder;
import com.callavel.music.ui.holders.VideoHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class GeneralAdapter extends RecyclerView.Adapter<BaseItemHolder> implements Filterable, PM.PlaybackEventListener {
    /**
     * Row view types returned by getItemViewType and matched in onCreateViewHolder; each value
     * must stay distinct.
     */
    public static final int ITEM_LARGE_NOTIFICATION = 0;
    public static final int ITEM_SMALL_NOTIFICATION = 1;
    public static final int ITEM_PLAYLISTS = 2;
    public static final int ITEM_HEADER = 3;
    public static final int ITEM_PLAYLIST = 4;
    public static final int ITEM_EMPTY = 5;
    public static final int ITEM_BANNER = 6;
    public static final int ITEM_SEARCH_BAR = 7;
    public static final int ITEM_PLAYLIST_HEADER = 8;
    public static final int ITEM_PLAYLIST_FOOTER = 9;
    public static final int ITEM_STREAM_DATA = 10;
    public static final int ITEM_LOCAL_PLAYLIST = 11;
    public static final int ITEM_ACTION_BUTTON = 12;
    public static final int ITEM_AD = 13;
    public static final int ITEM_FILE = 14;
    public static final int ITEM_VIDEO = 15;
    public static final int ITEM_FILE_BACK = 16;

    private MusicActivity musicActivity;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private SerializableFilter filter;

    /**
     * Backs every row except the footer; setFilterItems swaps in a different list object.
     */
    private ArrayList<Serializable> items;
    private boolean loadMoreEnabled = false;
    private PlaylistFooterData playlistFooterData = null;
    /**
     * Given to holders only when they are created, so setting it after rows exist leaves those
     * holders with the listener they already had.
     */
    private GeneralClickListener generalClickListener;

    /**
     * Colours and icons handed to StreamDataHolder on each bind; the colours stay -1 only until
     * the constructor sets them.
     */
    private int highlightedColor = -1;
    private int defaultColor = -1;
    /**
     * Stream from the latest metadata event, or null; used to find which row to highlight.
     */
    private StreamData currentStreamData = null;

    private Drawable optionsDrawable, listDrawable, networkDrawable;

    public ArrayList<Serializable> getItems() {
        return items;
    }

    public GeneralAdapter(MusicActivity musicActivity) {
        this.musicActivity = musicActivity;

        items = new ArrayList<>();

        highlightedColor = musicActivity.getResources().getColor(R.color.colorAccent);
        // The default colour is opaque white, parsed from a hex string.
        defaultColor = Color.parseColor("#FFFFFF");

        optionsDrawable = musicActivity.getResources().getDrawable(R.drawable.ic_options);
        listDrawable = musicActivity.getResources().getDrawable(R.drawable.ic_drag_handle_white_24dp);
        networkDrawable = musicActivity.getResources().getDrawable(R.drawable.ic_take);
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * Replaces the list reference rather than copying into it, so a list obtained earlier from
     * getItems no longer receives changes; every row is redrawn.
     */
    public void setFilterItems(ArrayList<Serializable> filterItems) {
        items = filterItems;
        notifyDataSetChanged();
    }

    /**
     * Only changes the row count that getItemCount reports and sends no notification itself.
     * Turning it on creates the footer data the first time; turning it off keeps that object for
     * later reuse.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        if (loadMoreEnabled && playlistFooterData == null) {
            playlistFooterData = new PlaylistFooterData(2);
        }
    }

    /**
     * Requires setLoadMoreEnabled(true) to have been called at least once, since the footer data
     * is null before that. The footer sits at index items.size(), so 20 items put it at position
     * 20.
     */
    public void updateLoadState(int loadState) {
        playlistFooterData.setState(loadState);
        notifyItemChanged(items.size());
    }

    public void setGeneralClickListener(GeneralClickListener generalClickListener) {
        this.generalClickListener = generalClickListener;
    }

    /**
     * Appends and reports one insertion at the last index, e.g. size 5 after the add gives
     * position 4.
     */
    public void addItem(Serializable item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItem(Serializable item, int index) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * Passing false leaves the RecyclerView unaware of the empty list, so the caller must notify
     * before the next layout.
     */
    public void clearItems(boolean notifyChanged) {
        items.clear();
        if (notifyChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * The insertion is reported from the old size, e.g. 10 existing items plus 3 new report
     * positions 10 to 12.
     */
    public void addItems(ArrayList<Serializable> additionalItems) {
        int size = items.size();
        items.addAll(additionalItems);
        notifyItemRangeInserted(size, additionalItems.size());
    }

    /**
     * Appends to the current items rather than replacing them, then redraws all rows without
     * animation.
     */
    public void refreshItems(ArrayList<Serializable> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public Serializable getAt(int index) {
        return items.get(index);
    }

    /**
     * addTo and removeAt change the list without notifying; the caller must send the matching
     * notification.
     */
    public void addTo(int index, Serializable song) {
        items.add(index, song);
    }

    public void removeAt(int index) {
        items.remove(index);
    }

    @Override
    public void onEventReceived(PlaybackEvents.Event event) {
        // The old row's index must be found before currentStreamData is replaced, or the
        // previously playing row would keep its highlight. Both rows are redrawn; a stream that is
        // not in the list gives -1 and is skipped, and when old and new are the same row it is
        // redrawn twice.
        if (event instanceof PlaybackEvents.MetaDataUpdateEvent) {
            int oldCurrentIndex = -1, newCurrentIndex = -1;
            PlaybackEvents.MetaDataUpdateEvent metaDataUpdateEvent = (PlaybackEvents.MetaDataUpdateEvent) event;
            if (currentStreamData != null) {
                oldCurrentIndex = getIndexOf(currentStreamData);
            }
            currentStreamData = metaDataUpdateEvent.getStreamData();
            if (currentStreamData != null) {
                newCurrentIndex = getIndexOf(currentStreamData);
            }

            if (oldCurrentIndex >= 0)
                notifyItemChanged(oldCurrentIndex);
            if (newCurrentIndex >= 0)
                notifyItemChanged(newCurrentIndex);
        } else if (event instanceof PlaybackEvents.ServiceStoppedEvent) {
            int oldCurrentIndex = -1;
            if (currentStreamData != null) {
                oldCurrentIndex = getIndexOf(currentStreamData);
            }
            currentStreamData = null;

            if (oldCurrentIndex >= 0)
                notifyItemChanged(oldCurrentIndex);
        }
    }

    /**
     * Linear search using equals over StreamData entries only; returns the first match or -1.
     */
    public int getIndexOf(StreamData sd) {
        for (int i = 0; i < items.size(); i++) {
            if ((items.get(i) instanceof StreamData) &&
                    items.get(i).equals(sd)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * addStreams, addFiles, addPlaylists and addVideos each append a typed list and report the
     * range from the old size, as addItems does.
     */
    public void addStreams(ArrayList<StreamData> sds) {
        int size = items.size();
        items.addAll(sds);
        notifyItemRangeInserted(size, sds.size());
    }

    public void addFiles(ArrayList<File> files) {
        int size = items.size();
        items.addAll(files);
        notifyItemRangeInserted(size, files.size());
    }

    public void addPlaylists(ArrayList<PlaylistData> playlistDatas) {
        int size = items.size();
        items.addAll(playlistDatas);
        notifyItemRangeInserted(size, playlistDatas.size());
    }

    public void addVideos(ArrayList<VideoData> videoDatas) {
        int size = items.size();
        items.addAll(videoDatas);
        notifyItemRangeInserted(size, videoDatas.size());
    }

    /**
     * Redraws all rows without changing the list.
     */
    public void refreshSongs() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order, so an item matching more than one instanceof gets the type of the
        // first match; StreamData is tested before all the others.
        if (position < items.size()) {
            Serializable item = items.get(position);
            if (item instanceof StreamData) {
                return ITEM_STREAM_DATA;
            } else if (item instanceof NotificationData) {
                // Type 0 gives the large layout; 1 and every other value give the small one.
                switch (((NotificationData) item).type) {
                    case 0:
                        return ITEM_LARGE_NOTIFICATION;
                    case 1:
                        return ITEM_SMALL_NOTIFICATION;
                    default:
                        return ITEM_SMALL_NOTIFICATION;
                }
            } else if (item instanceof PlaylistsData) {
                return ITEM_PLAYLISTS;
            } else if (item instanceof HeaderData) {
                return ITEM_HEADER;
            } else if (item instanceof PlaylistData) {
                // NETWORK and FILE sources use different layouts; any other source type falls back
                // to the empty row.
                switch (((PlaylistData) item).sourceType) {
                    case NETWORK:
                        return ITEM_PLAYLIST;
                    case FILE:
                        return ITEM_LOCAL_PLAYLIST;
                    default:
                        return ITEM_EMPTY;
                }
            } else if (item instanceof BannerData) {
                return ITEM_BANNER;
            } else if (item instanceof SearchBarData) {
                return ITEM_SEARCH_BAR;
            } else if (item instanceof PlaylistHeaderData) {
                return ITEM_PLAYLIST_HEADER;
            } else if (item instanceof ActionButtonData) {
                return ITEM_ACTION_BUTTON;
            } else if (item instanceof BannerAdData) {
                return ITEM_AD;
            } else if (item instanceof VideoData) {
                return ITEM_VIDEO;
            } else if (item instanceof File) {
                return ITEM_FILE;
            } else if (item instanceof FileBackData) {
                return ITEM_FILE_BACK;
            }
        } else if (loadMoreEnabled && position == items.size()) {
            return ITEM_PLAYLIST_FOOTER;
        }
        return ITEM_EMPTY;
    }

    @NonNull
    @Override
    public BaseItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_LARGE_NOTIFICATION:
                return new NotificationItemHolder(prepareHolder(R.layout.item_home_large_notification, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_SMALL_NOTIFICATION:
                return new NotificationItemHolder(prepareHolder(R.layout.item_home_small_notification, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_PLAYLISTS:
                return new HorizontalPlaylistItemHolder(prepareHolder(R.layout.item_home_horizontal_recycler_item, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_HEADER:
                return new HeaderItemHolder(prepareHolder(R.layout.item_header, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_PLAYLIST:
                return new PlaylistItemHolder(prepareHolder(R.layout.item_playlist, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_BANNER:
                return new BannerHolder(prepareHolder(R.layout.item_banner, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_SEARCH_BAR:
                return new SearchBarHolder(prepareHolder(R.layout.item_search_bar, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_PLAYLIST_HEADER:
                return new PlaylistHeaderHolder(prepareHolder(R.layout.item_list_header, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_PLAYLIST_FOOTER:
                return new PlaylistFooterHolder(prepareHolder(R.layout.item_list_footer, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_STREAM_DATA:
                return new StreamDataHolder(prepareHolder(R.layout.item_stream_data, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_LOCAL_PLAYLIST:
                return new LocalPlaylistHolder(prepareHolder(R.layout.item_local_playlist, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_ACTION_BUTTON:
                return new ActionButtonHolder(prepareHolder(R.layout.item_action_button, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_AD:
                // The ad holder is the only one created without the click listener.
                return new AdHolder(prepareHolder(R.layout.item_banner_ad, parent));
            case ITEM_FILE:
                return new FileHolder(prepareHolder(R.layout.item_file, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_VIDEO:
                return new VideoHolder(prepareHolder(R.layout.item_video, parent))
                        .setGeneralClickListener(generalClickListener);
            case ITEM_FILE_BACK:
                return new FileBackHolder(prepareHolder(R.layout.item_file_back, parent))
                        .setGeneralClickListener(generalClickListener);
            // ITEM_EMPTY and any unmatched type use the empty layout.
            default:
                return new EmptyViewHolder(prepareHolder(R.layout.item_empty, parent))
                        .setGeneralClickListener(generalClickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemHolder holder, int position) {
        if (position < items.size()) {
            // StreamDataHolder is only created for ITEM_STREAM_DATA, which getItemViewType returns
            // only for StreamData items, so this cast matches the item; the holder also gets the
            // current stream and both colours to decide the highlight.
            if (holder instanceof StreamDataHolder) {
                ((StreamDataHolder) holder).bind(musicActivity, (StreamData) items.get(position),
                        currentStreamData, highlightedColor, defaultColor,
                        networkDrawable, listDrawable, optionsDrawable);
            } else {
                holder.bind(musicActivity, items.get(position));
            }
        } else if (loadMoreEnabled && position == items.size()) {
            // The footer row binds the shared footer data, not a list item; any other holder at
            // this position is left unbound.
            if (holder instanceof PlaylistFooterHolder) {
                holder.bind(musicActivity, playlistFooterData);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer while load-more is on, e.g. 20 items give 21 rows.
        if (loadMoreEnabled) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    /**
     * Inflates without attaching so RecyclerView can add the view itself with the parent's layout
     * params.
     */
    private View prepareHolder(int layout, ViewGroup parent) {
        return LayoutInflater.from(musicActivity).inflate(layout, parent, false);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Built once, with the list held at that moment and this adapter.
            filter = new SerializableFilter(getItems(), this);
        }
        return filter;
    }

    /**
     * Receives the item behind a row together with the view involved, for the two kinds of
     * interaction a holder reports.
     */
    public interface GeneralClickListener {
        void onClick(Serializable serializable, View view);

        void onHeld(Serializable serializable, View view);
    }
}
