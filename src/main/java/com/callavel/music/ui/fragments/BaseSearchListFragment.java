/*
 * Adds a search bar that can be opened and closed on top of a list screen. initViews wires the
 * search, close and clear buttons and forwards every change of the search text to the subclass's
 * onSearch. Opening scales the header and action buttons out and the search field in, then focuses
 * the field and shows the keyboard a moment later. Closing reverses the swap, empties the text,
 * drops focus and hides the keyboard. isSearchBarOpened reports which of the two states was last
 * set.
 */
package com.callavel.music.ui.fragments;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.callavel.music.R;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.extra.Scale;

public abstract class BaseSearchListFragment extends BaseListFragment {

    private boolean isSearchBarOpened = false;

    @BindView(R.id.layoutSearch)
    protected RelativeLayout layoutSearch;

    @BindView(R.id.btnClear)
    protected ImageButton btnClear;

    @BindView(R.id.btnCloseSearch)
    protected ImageButton btnCloseSearch;

    @BindView(R.id.btnSearch)
    protected ImageButton btnSearch;

    @BindView(R.id.etxtSearch)
    protected EditText etxtSearch;

    @Override
    protected void initViews() {
        // Keeps the base behaviour that makes the progress and info overlays consume clicks.
        super.initViews();

        btnSearch.setOnClickListener(v -> {

            openSearchBar();
        });

        btnCloseSearch.setOnClickListener(v -> {

            closeSearchBar();
        });

        btnClear.setOnClickListener(v -> {
            // With text present the clear button only empties it; pressed again on an empty field,
            // it closes the bar, so two presses close a filled search.
            if (etxtSearch.getText().length() <= 0)
                closeSearchBar();
            else
                etxtSearch.setText("");
        });

        etxtSearch.setHint(R.string.search);

        etxtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires on every edit, including the setText("") calls from the clear button and
                // closeSearchBar, so onSearch receives an empty query whenever the search is
                // cleared or closed.
                onSearch(s.toString());
            }
        });
    }

    protected abstract void onSearch(String query);

    protected void openSearchBar() {

        // The transition captures the current state, so the visibility changes below animate as a
        // 250 ms scale to or from 0; btnSearch is not among the targets, so it is not scaled.
        TransitionManager.beginDelayedTransition(
                root,

                new Scale(0F).setDuration(250).
                        addTarget(layoutSearch).
                        addTarget(btnAction).
                        addTarget(btnBack).
                        addTarget(layoutHeader));

        // show edit text to search letters
        layoutSearch.setVisibility(View.VISIBLE);

        // hide buttons and header
        btnAction.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        layoutHeader.setVisibility(View.GONE);

        // open keyboard
        new Handler().postDelayed(() -> {

            // Runs 100 ms after the visibility changes above; focus and the keyboard are requested
            // only while the field's own visibility is VISIBLE.
            if (etxtSearch.getVisibility() == View.VISIBLE) {

                etxtSearch.requestFocus();

                InputMethodManager imm = ((InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE));

                if (imm != null) {

                    imm.showSoftInput(etxtSearch, InputMethodManager.SHOW_FORCED);
                }
            }

        }, 100);

        // Set right away, before the delayed keyboard step has run.
        isSearchBarOpened = true;
    }

    protected void closeSearchBar() {

        TransitionManager.beginDelayedTransition(
                root,

                new Scale(0F).setDuration(250).
                        addTarget(layoutSearch).
                        addTarget(btnAction).
                        addTarget(btnBack).
                        addTarget(layoutHeader));

        // hide search bar
        layoutSearch.setVisibility(View.GONE);

        // show buttons and header
        btnAction.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.VISIBLE);
        layoutHeader.setVisibility(View.VISIBLE);

        // clear the search bar text
        etxtSearch.setText("");

        // clear the search bar focus
        etxtSearch.clearFocus();

        // close the keyboard
        InputMethodManager imm = (InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden using the search field's window token; the step is skipped if the
        // service lookup returns null.
        if (imm != null)
            imm.hideSoftInputFromWindow(etxtSearch.getWindowToken(), 0);

        isSearchBarOpened = false;
    }

    public boolean isSearchBarOpened() {
        return isSearchBarOpened;
    }
}
