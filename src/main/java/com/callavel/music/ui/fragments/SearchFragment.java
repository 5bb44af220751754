/*
 * Shows one of two lists on a single screen: recyclerViewSuggestions while the box is being
 * edited, and recyclerView once a query is searched. onSearch cancels any running request and
 * shows either the stored history or the backend's suggestions. search saves the query, resets
 * paging and loads the first page through load, and loadMore fetches later pages with nextToken.
 * suggestionDisposable and searchDisposable each hold the one live request of their kind, and each
 * new action disposes the older one so a late answer cannot overwrite newer content. The footer is
 * set to 1 while a page loads, 0 after a failure or when more pages exist, and 2 once nextToken is
 * null.
 */
package com.callavel.music.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import com.callavel.music.PM;
import com.callavel.music.R;
import com.callavel.music.backend.database.DatabaseClient;
import com.callavel.music.backend.database.models.SearchHistory;
import com.callavel.music.backend.models.PlaylistFooterData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.playqueue.SinglePlayQueue;
import com.callavel.music.network.ApiManager;
import com.callavel.music.network.responses.SearchResponse;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.adapters.SuggestionAdapter;
import com.callavel.music.ui.listeners.OnScrollBelowItemsListener;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The search screen opened from home's search bar: while typing it lists the backend's suggestions
 * (the search history when the box is empty), and on a search it lists the found songs page by page.
 */
public class SearchFragment extends BaseSearchListFragment {

    /**
     * onSearch and search each show one list and hide the other.
     */
    @BindView(R.id.recyclerViewSuggestions)
    protected RecyclerView recyclerViewSuggestions;

    private GeneralAdapter generalAdapter;
    private SuggestionAdapter suggestionAdapter;

    // the searched query and the token of its next page (null when all pages are loaded)
    private String query = null;
    private String nextToken = null;

    private Disposable suggestionDisposable = null;
    /**
     * Also serves as loadMore's busy flag: a request that is not yet disposed counts as a page
     * still loading.
     */
    private Disposable searchDisposable = null;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_search_results;
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.SEARCH;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView.
        PM.register(generalAdapter);
    }

    @Override
    public void onDestroyView() {
        // Cancelling both requests here keeps their callbacks from touching the adapters and views
        // after the view is gone.
        PM.unregister(generalAdapter);
        dispose(suggestionDisposable);
        dispose(searchDisposable);
        super.onDestroyView();
    }

    @Override
    protected void initAdapter() {
        generalAdapter = new GeneralAdapter(getMusicActivity());
        generalAdapter.setGeneralClickListener(new GeneralAdapter.GeneralClickListener() {
            @Override
            public void onClick(Serializable serializable, View view) {
                // Tapping a stream's action icon opens its details sheet; any other tap on it
                // plays the stream alone through a single-item queue. A footer tap asks for the
                // next page, subject to loadMore's checks.
                if (serializable instanceof StreamData) {
                    if (view.getId() == R.id.imgAction) {
                        VideoDetailsFragment
                                .newInstance((StreamData) serializable)
                                .show(getMusicActivity().getSupportFragmentManager(), "STREAM_DATA_FRAGMENT");
                    } else {
                        SinglePlayQueue singlePlayQueue = new SinglePlayQueue((StreamData) serializable);
                        NavigationHelper.enqueueOnBackgroundPlayer(getActivity(), singlePlayQueue, true);
                    }
                } else if (serializable instanceof PlaylistFooterData) {
                    loadMore();
                }
            }

            @Override
            public void onHeld(Serializable serializable, View view) {
            }
        });

        suggestionAdapter = new SuggestionAdapter(getMusicActivity(), new SuggestionAdapter.SuggestionListener() {
            @Override
            public void onClick(String suggestion) {
                // A tapped suggestion is searched right away; onTake only fills the box and moves
                // the cursor to its end.
                etxtSearch.setText(suggestion);
                search(suggestion);
            }

            @Override
            public void onTake(String suggestion) {
                etxtSearch.setText(suggestion);
                etxtSearch.setSelection(suggestion.length());
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        itemDecorator.setDrawable(getResources().getDrawable(R.drawable.divider_recycler_view_light));
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setAdapter(generalAdapter);
        // Scrolling past the items asks for another page; loadMore's checks make repeated scroll
        // events do nothing while a page is loading or when no page is left.
        recyclerView.addOnScrollListener(new OnScrollBelowItemsListener() {
            @Override
            public void onScrolledDown(RecyclerView recyclerView) {
                loadMore();
            }
        });

        recyclerViewSuggestions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerViewSuggestions.setAdapter(suggestionAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();

        etxtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's search key searches the box's text; returning true consumes that
            // action, while other actions return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etxtSearch.getText().toString());
                return true;
            }
            return false;
        });

        // the search screen is its search bar
        openSearchBar();
    }

    @Override
    protected void loadData() {
        // Uses the box's current text, so an empty box starts with the search history.
        onSearch(etxtSearch.getText().toString());
    }

    /**
     * Called on every change of the box: lists the suggestions for its text, or the search history when empty.
     */
    @Override
    protected void onSearch(String text) {
        // Editing cancels both a suggestion request and a page request, clears the loading state
        // and goes back to the suggestions list; the results, query and nextToken stay until the
        // next search.
        dispose(suggestionDisposable);
        dispose(searchDisposable);
        setLoading(false);
        recyclerView.setVisibility(View.GONE);
        recyclerViewSuggestions.setVisibility(View.VISIBLE);

        // A box holding only spaces counts as empty and shows the history.
        if (text.trim().isEmpty()) {
            // An error, or a finish without any result, shows an empty suggestion list.
            suggestionDisposable = DatabaseClient.getInstance(getMusicActivity()).getAppDatabase().searchHistoryDao().getHistories()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(histories -> {
                        ArrayList<String> queries = new ArrayList<>();
                        for (SearchHistory history : histories) {
                            queries.add(history.query);
                        }
                        suggestionAdapter.refreshSuggestions(queries);
                    }, error -> suggestionAdapter.refreshSuggestions(new ArrayList<>()),
                            () -> suggestionAdapter.refreshSuggestions(new ArrayList<>()));
        } else {
            // firstOrError keeps only the first response; an empty stream becomes an error, which
            // shows an empty list, just as a failed request or an unsuccessful response does.
            suggestionDisposable = ApiManager.api.getSuggestions(text)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .firstOrError()
                    .subscribe(response -> {
                        if (response.success) {
                            suggestionAdapter.refreshSuggestions(response.content.suggestions);
                        } else {
                            suggestionAdapter.refreshSuggestions(new ArrayList<>());
                        }
                    }, error -> suggestionAdapter.refreshSuggestions(new ArrayList<>()));
        }
    }

    /**
     * Saves the query in the search history and lists the first page of its songs; an empty query searches nothing.
     */
    private void search(String text) {
        // A query of only spaces is ignored and leaves the screen as it is.
        if (text.trim().isEmpty())
            return;

        dispose(suggestionDisposable);
        dispose(searchDisposable); // a page still loading belongs to the last query
        hideKeyboard();
        recyclerViewSuggestions.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Saving the history runs on the io scheduler and is kept in neither disposable, so
        // leaving the screen does not cancel it; its errors are ignored.
        Completable.fromAction(() -> DatabaseClient.getInstance(getMusicActivity()).getAppDatabase()
                .searchHistoryDao().insert(new SearchHistory(text)))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, error -> {});

        // A null nextToken blocks loadMore until the first page sets it, and load-more stays off
        // until showPage turns it back on.
        query = text;
        nextToken = null;
        generalAdapter.setLoadMoreEnabled(false);
        generalAdapter.clearItems(true);
        setLoading(true);

        load(ApiManager.api.getSearchResults(query), response -> {
            // An unsuccessful or empty first page shows the no-music message; a request error
            // shows the network message.
            if (response.success && response.content.songs.size() > 0) {
                showPage(response);
                setLoading(false);
            } else {
                setInfo(R.drawable.ic_record, getString(R.string.no_music_found));
            }
        }, () -> setInfo(R.drawable.ic_wifi, getString(R.string.network_list_error)));
    }

    /**
     * Loads the next page of the searched query, when there is one and no page is loading.
     */
    private void loadMore() {
        // Does nothing before the first page arrives, after the last page, or while a page request
        // is still live.
        if (nextToken == null || (searchDisposable != null && !searchDisposable.isDisposed()))
            return;

        // Sets the footer to loading; an unsuccessful response or an error sets it back to 0, so a
        // later scroll or footer tap retries the same token.
        generalAdapter.updateLoadState(1);
        load(ApiManager.api.getSearchResultsForPage(query, nextToken), response -> {
            if (response.success) {
                showPage(response);
            } else {
                generalAdapter.updateLoadState(0);
            }
        }, () -> generalAdapter.updateLoadState(0));
    }

    private void load(Flowable<SearchResponse> request, Consumer<SearchResponse> onResponse, Runnable onError) {
        // Each page request replaces searchDisposable; firstOrError reduces the stream to one
        // response, and both outcomes run on the main thread.
        searchDisposable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .subscribe(onResponse, error -> onError.run());
    }

    /**
     * Appends a page of songs (a song the server marks as a ringtone stays one) and shows the footer's state.
     */
    private void showPage(SearchResponse response) {
        // A non-null token leaves the footer at 0 and lets loadMore request that page; a null
        // token sets it to 2, after which loadMore returns at once.
        nextToken = response.content.next;
        generalAdapter.setLoadMoreEnabled(true);
        generalAdapter.updateLoadState(nextToken == null ? 2 : 0);
        generalAdapter.refreshItems(new ArrayList<>(response.content.songs));
    }

    /**
     * Leaving the search bar leaves the search screen.
     */
    @Override
    protected void closeSearchBar() {
        hideKeyboard();
        // The back press is skipped when getMusicActivity returns null.
        if (getMusicActivity() != null)
            getMusicActivity().onBackPressed();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(etxtSearch.getWindowToken(), 0);
    }

    /**
     * Null-tolerant, for requests that were never started.
     */
    private static void dispose(Disposable disposable) {
        if (disposable != null)
            disposable.dispose();
    }
}
