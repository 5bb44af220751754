/*
 * Keeps a highlight colour and a default colour given at construction, plus a song ActionListener
 * that callers set and read back. The listener's three callbacks separate a plain selection, an
 * options tap and a long hold on a stream item, and each passes the item with the view that was
 * touched.
 */
package com.callavel.music.ui.holderbuilders;

import android.content.Context;
import android.view.View;

import com.callavel.music.backend.models.StreamData;
import com.callavel.music.ui.holders.StreamDataHolder;

public class StreamDataBuilder {
    private int highlightedColor;
    private int defaultColor;
    private ActionListener actionListener;

    /**
     * Both colours are stored as plain ints exactly as passed and are not checked.
     */
    public StreamDataBuilder(int highlightedColor, int defaultColor) {
        this.highlightedColor = highlightedColor;
        this.defaultColor = defaultColor;
    }

    public ActionListener getActionListener() {
        // Returns null until setActionListener has been called.
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void buildStreamData(Context context, StreamDataHolder holder, StreamData data, StreamData currentData) {
    }

    /**
     * Interaction callbacks for songs
     */
    public interface ActionListener {

        void onSelected(StreamData data, View view);

        void onOptionsSelected(StreamData data, View view);

        void onHeld(StreamData data, View view);
    }
}
