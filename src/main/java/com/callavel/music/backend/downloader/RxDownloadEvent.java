/*
 * Describes changes to a DownloadItem for a Listener. Append carries the index at which an item
 * was added, while Update and Remove carry only the item. Each static factory just constructs the
 * matching subclass.
 */
package com.callavel.music.backend.downloader;

import com.callavel.music.backend.downloader.items.DownloadItem;

public abstract class RxDownloadEvent {
    private DownloadItem downloadItem;
    public RxDownloadEvent(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }
    public DownloadItem getDownloadItem() {
        return downloadItem;
    }

    /**
     * The index is stored as given, with no range check.
     */
    public static Append append(DownloadItem downloadItem, int index) {
        return new Append(downloadItem, index);
    }

    public static Update update(DownloadItem downloadItem) {
        return new Update(downloadItem);
    }

    public static Remove remove(DownloadItem downloadItem) {
        return new Remove(downloadItem);
    }

    public static class Append extends RxDownloadEvent {
        private int index;
        public Append(DownloadItem downloadItem, int index) {
            super(downloadItem);
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public static class Update extends RxDownloadEvent {
        public Update(DownloadItem downloadItem) {
            super(downloadItem);
        }
    }

    public static class Remove extends RxDownloadEvent {
        public Remove(DownloadItem downloadItem) {
            super(downloadItem);
        }
    }

    /**
     * A single callback receives all three kinds of event, so the runtime subclass is the only
     * sign of which change occurred.
     */
    public interface Listener {
        void onDownloadEvent(RxDownloadEvent event);
    }
}
