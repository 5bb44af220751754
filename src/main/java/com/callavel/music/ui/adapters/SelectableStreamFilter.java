/*
 * Filters a list of streams by a search string and fills the adapter's songList with the matches.
 * normalList is the unfiltered list and is never changed. Each publish clears and refills
 * songList, then notifies the adapter.
 */
package com.callavel.music.ui.adapters;

import android.widget.Filter;

import com.callavel.music.backend.models.StreamData;

import java.util.ArrayList;

public class SelectableStreamFilter extends Filter {
    private SelectableStreamAdapter adapter;
    private ArrayList<StreamData> normalList;


    public SelectableStreamFilter(ArrayList<StreamData> normalList, SelectableStreamAdapter adapter) {
        this.adapter = adapter;
        this.normalList = normalList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        //If there's nothing to filter on, return the original data for your list
        if (constraint == null || constraint.length() <= 0) {
            // An empty or null constraint returns a copy of every stream. A copy gives the adapter
            // a list that is separate from normalList.
            results.values = new ArrayList<>(normalList);
            results.count = normalList.size();
        } else {
            ArrayList<StreamData> filterResultsData = new ArrayList<>();

            // Matching ignores case because both sides are uppercased. It finds the text anywhere
            // in the string, so "beat" matches a title "The Beatles".
            String prefixString = constraint.toString().toUpperCase();

            for (int i = 0; i < normalList.size(); i++) {
                StreamData stream = normalList.get(i);
                // A stream matches on its title or its channel title. A null field simply does not
                // match.
                if ((stream.title != null && stream.title.toUpperCase().contains(prefixString)) ||
                        (stream.channelTitle != null && stream.channelTitle.toUpperCase().contains(prefixString)))
                    filterResultsData.add(stream);
            }

            results.count = filterResultsData.size();
            results.values = filterResultsData;
        }

        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A failed copy is only printed, and the adapter is still notified with whatever songList
        // holds.
        try {
            adapter.songList.clear();
            adapter.songList.addAll((ArrayList<StreamData>) results.values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
    }
}
