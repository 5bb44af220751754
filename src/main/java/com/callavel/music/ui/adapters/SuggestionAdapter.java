/*
 * Lists text suggestions and reports taps back through a SuggestionListener. Tapping the text
 * calls onClick and tapping the take button calls onTake, each with the suggestion at that row.
 * refreshSuggestions replaces the whole list and redraws it.
 */
package com.callavel.music.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.music.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    /**
     * The adapter owns this list; refreshSuggestions copies into it, so the caller's list can
     * change later without affecting the rows.
     */
    private ArrayList<String> suggestionList = new ArrayList<>();
    public Context context;
    private SuggestionListener suggestionListener;

    public SuggestionAdapter(Context context, SuggestionListener suggestionListener) {
        this.suggestionListener = suggestionListener;
        this.context = context;
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new SuggestionViewHolder(inflater.inflate(R.layout.item_suggestion, parent, false), suggestionListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        //Set title
        holder.text.setText(suggestionList.get(position));
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }

    /**
     * Clears before adding, so the list holds only the new suggestions; an empty argument leaves
     * no rows.
     */
    public void refreshSuggestions(List<String> suggestions) {
        suggestionList.clear();
        suggestionList.addAll(suggestions);
        notifyDataSetChanged();
    }

    /**
     * Declared as an inner class so its click handlers read suggestionList at tap time, not text
     * captured at bind time.
     */
    class SuggestionViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView take;
        SuggestionListener suggestionListener;

        SuggestionViewHolder(View itemView, SuggestionListener suggestionListener) {
            super(itemView);

            //Store suggestion listener
            this.suggestionListener = suggestionListener;

            //Get all views
            text = (TextView) itemView.findViewById(R.id.txtSuggestion);
            take = (ImageView) itemView.findViewById(R.id.btnTake);
            text.setOnClickListener(v -> {
                // A row being removed has no position, so the tap is ignored rather than reading
                // the list with an invalid index.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                String suggestion = suggestionList.get(getAdapterPosition());
                suggestionListener.onClick(suggestion);
            });

            // Uses the same position check as the text tap but reports onTake. The listener is
            // called without a null check, so a null listener would throw on either tap.
            take.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                String suggestion = suggestionList.get(getAdapterPosition());
                suggestionListener.onTake(suggestion);
            });
        }
    }


    public interface SuggestionListener {

        /**
         * Called when a suggestion is clicked
         *
         * @param suggestion : the clicked suggestion
         */
        void onClick(String suggestion);

        /**
         * Called when a suggestion is taken
         *
         * @param suggestion : the taken suggestion
         */
        void onTake(String suggestion);
    }
}
