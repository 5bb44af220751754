/*
 * Filters a mixed list of streams, playlists, files and videos for a GeneralAdapter, using a
 * case-insensitive substring match. performFiltering builds the result from normalList, and
 * publishResults gives that list to the adapter through setFilterItems and then redraws it. Items
 * of any other type are dropped whenever the constraint is non-empty.
 */
package com.callavel.music.ui.adapters;

import android.widget.Filter;

import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.models.VideoData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class SerializableFilter extends Filter {
    private GeneralAdapter adapter;
    private ArrayList<Serializable> normalList;


    public SerializableFilter(ArrayList<Serializable> normalList, GeneralAdapter adapter) {
        this.adapter = adapter;
        this.normalList= normalList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        //If there's nothing to filter on, return the original data for your list
        if(constraint == null || constraint.length() <= 0)
        {
            // With no constraint, the original list object itself is returned, not a copy.
            results.values = normalList;
            results.count = normalList.size();
        }
        else
        {
            ArrayList<Serializable> filterResultsData = new ArrayList<>();

            // Both sides are upper-cased, so the query "rock" matches the title "Classic ROCK";
            // the match may be anywhere in the text, not only at its start.
            String prefixString = constraint.toString().toUpperCase();

            for (int i = 0; i < normalList.size(); i++) {
                Serializable model = normalList.get(i);
                if (model instanceof StreamData) {
                    StreamData stream = (StreamData) model;

                    // A stream matches on its title or its channel title, while playlists, files
                    // and videos match only on their title or name.
                    if (stream.title.toUpperCase().contains(prefixString) ||
                            stream.channelTitle.toUpperCase().contains(prefixString))
                        filterResultsData.add(model);
                } else if (model instanceof PlaylistData) {
                    PlaylistData playlist = (PlaylistData) model;
                    if (playlist.title.toUpperCase().contains(prefixString))
                        filterResultsData.add(model);
                } else if (model instanceof File) {
                    File file = (File) model;
                    if (file.getName().toUpperCase().contains(prefixString))
                        filterResultsData.add(model);
                } else if (model instanceof VideoData) {

                    VideoData video = (VideoData) model;


                    if (video.getTitle().toUpperCase().contains(prefixString))
                        filterResultsData.add(model);

                }
            }

            results.count = filterResultsData.size();
            results.values = filterResultsData;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A failure while handing over the list is only logged, and the adapter is still redrawn
        // with whatever items it already had.
        try{
            adapter.setFilterItems((ArrayList<Serializable>) results.values);
        }catch(Exception e){
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
    }
}
