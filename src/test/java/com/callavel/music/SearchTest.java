/*
 * Drives the search screen of MusicActivity under Robolectric the way a user would, and checks
 * what the screen shows. setUp starts the server through Launcher, clears the Constants flag,
 * launches the activity, empties the search-history table and opens search from the home list.
 * Each test types or submits queries and then polls with Launcher.idleUntil until a list or view
 * reaches the expected state. The private helpers read the current fragment's views, laying
 * RecyclerViews out at a fixed size first so that view holders exist. The history helper reads the
 * DAO off the main thread after idling.
 */
package com.callavel.music;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.callavel.music.backend.database.DatabaseClient;
import com.callavel.music.backend.database.dao.SearchHistoryDao;
import com.callavel.music.backend.database.models.SearchHistory;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.backend.player.BackgroundPlayerService;
import com.callavel.music.backend.player.playqueue.PlayQueue;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.adapters.GeneralAdapter;
import com.callavel.music.ui.fragments.ConfigFragment;
import com.callavel.music.ui.fragments.HomeFragment;
import com.callavel.music.ui.fragments.SearchFragment;
import com.callavel.music.ui.fragments.VideoDetailsFragment;
import com.callavel.music.utils.Constants;
import com.callavel.music.utils.NavigationHelper;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubdevice.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * LOVE_PAGE_1 is the first page of results for "love". LOVE_ALL is that page followed by the
     * next two titles, which is the order the paging test expects once everything has loaded.
     */
    private static final List<String> LOVE_PAGE_1 = Arrays.asList("Summer Love", "Love Me Slowly", "Endless Love", "Love in the Rain", "Lovers Road");
    private static final List<String> LOVE_ALL = Arrays.asList("Summer Love", "Love Me Slowly", "Endless Love", "Love in the Rain", "Lovers Road",
            "First Love Letter", "Marimba Love Ringtone");

    /**
     * Replaced in every setUp. The helpers reach the current fragment through its support fragment
     * manager.
     */
    private MusicActivity activity;

    @Before
    public void setUp() throws Exception {
        // Some tests call Launcher.stopServer, so the server is started again here and in
        // tearDown. This way every test begins with it running.
        Launcher.startServer();
        // This runs before Launcher.launch so that the activity being created reads the reset
        // value.
        Constants.getInstance().got = false; // a fresh process
        activity = Launcher.launch();
        SearchHistoryDao dao = dao();
        // The delete runs on the io scheduler and blocks until it finishes, so every test starts
        // with no history rows. The exact-list checks in histories() depend on this.
        Completable.fromAction(dao::deleteAll).subscribeOn(Schedulers.io()).blockingAwait();
        openSearch();
    }

    @After
    public void tearDown() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void typingSuggestsAndATappedSuggestionIsSavedAndSearched() {
        type("love");
        // Suggestions arrive asynchronously, so the test polls until five rows are bound rather
        // than asserting right away.
        Launcher.idleUntil(() -> suggestions().size() == 5);
        assertEquals(LOVE_PAGE_1, suggestions());
        // While suggestions are shown, the results list stays hidden.
        assertEquals(View.GONE, view(R.id.recyclerView).getVisibility());

        // Index 1 of LOVE_PAGE_1 is "Love Me Slowly". The tap fills the box synchronously, which
        // is why the next assert needs no idle.
        suggestionView(1).findViewById(R.id.txtSuggestion).performClick();
        assertEquals("Love Me Slowly", searchBox().getText().toString());
        Launcher.idleUntil(() -> songTitles().size() == 1);
        assertEquals(Collections.singletonList("Love Me Slowly"), songTitles());
        assertEquals(View.GONE, view(R.id.recyclerViewSuggestions).getVisibility());
        // The history row is written asynchronously, so the test polls for it instead of asserting
        // once.
        Launcher.idleUntil(() -> histories().equals(Collections.singletonList("Love Me Slowly")));
    }

    @Test
    public void theKeyboardSearchActionSearchesAndAnEmptyQuerySearchesNothing() {
        // Submitting the empty box leaves the suggestions visible and never shows progress, so no
        // search has started.
        searchBox().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launcher.idle();
        assertEquals(View.VISIBLE, view(R.id.recyclerViewSuggestions).getVisibility());
        assertEquals(View.GONE, view(R.id.layoutProgress).getVisibility());
        // A query of three spaces counts as empty. It yields no results and stores no history.
        type("   ");
        searchBox().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launcher.idle();
        assertEquals(0, adapter().getItems().size());
        assertTrue(histories().isEmpty());

        search("love");
        assertEquals(LOVE_PAGE_1, songTitles());
        // The submitted query itself, "love", is stored, not any suggestion.
        Launcher.idleUntil(() -> histories().equals(Collections.singletonList("love")));
    }

    @Test
    public void anEmptyBoxListsTheHistoryUntilConfigClearsIt() {
        search("love");
        Launcher.idleUntil(() -> histories().size() == 1);
        search("rain");
        Launcher.idleUntil(() -> histories().size() == 2);
        // Clearing the box lists the stored queries newest first, so "rain" comes before "love".
        view(R.id.btnClear).performClick();
        Launcher.idleUntil(() -> suggestions().size() == 2);
        assertEquals(Arrays.asList("rain", "love"), suggestions());
        // Index 1 is "love", and searching it again fills the results with the five titles of page
        // one.
        suggestionView(1).findViewById(R.id.txtSuggestion).performClick();
        Launcher.idleUntil(() -> songTitles().size() == 5);

        // back home, to Config, clear, and back to the search screen
        view(R.id.btnCloseSearch).performClick();
        Launcher.idle();
        assertTrue(fragment() instanceof HomeFragment);
        RecyclerView home = (RecyclerView) view(R.id.recyclerView);
        // The home list must be laid out before findViewHolderForAdapterPosition can return the
        // row at position 0, which holds btnConfig.
        layout(home);
        home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnConfig).performClick();
        Launcher.idle();
        assertTrue(fragment() instanceof ConfigFragment);
        activity.findViewById(R.id.btnClearSearchHistory).performClick();
        // Deleting the history is asynchronous, so the test waits for the confirmation text in the
        // notification view.
        Launcher.idleUntil(() -> activity.getString(R.string.search_history_deleted)
                .equals(((TextView) activity.findViewById(R.id.txtNotification)).getText().toString()));
        activity.onBackPressed();
        Launcher.idle();
        openSearch();
        // After Config has cleared the history, an empty box has nothing to list.
        assertTrue(suggestions().isEmpty());
    }

    @Test
    public void theTakeArrowPutsASuggestionIntoTheBoxWithoutSearching() {
        type("rain");
        Launcher.idleUntil(() -> suggestions().size() == 1);
        // Only "Love in the Rain" matches "rain", so row 0 is that title.
        suggestionView(0).findViewById(R.id.btnTake).performClick();
        assertEquals("Love in the Rain", searchBox().getText().toString());
        // The cursor is placed at the end of the text: its length is 16, so the selection starts
        // at 16.
        assertEquals("Love in the Rain".length(), searchBox().getSelectionStart());
        // The suggestions refresh for the new text and then list only that title, while no search
        // runs and no history is written.
        Launcher.idleUntil(() -> suggestions().equals(Collections.singletonList("Love in the Rain")));
        assertEquals(View.VISIBLE, view(R.id.recyclerViewSuggestions).getVisibility());
        assertEquals(View.GONE, view(R.id.recyclerView).getVisibility());
        assertTrue(histories().isEmpty());

        // a row tapped while the list is refreshed has no position: the tap is dropped
        View take = suggestionView(0).findViewById(R.id.btnTake);
        ShadowChoreographer.setPaused(true); // no frame: the list is not laid out again yet
        type("love");
        // The adapter already reports five items while the stale row is still attached, because no
        // frame has been drawn.
        Launcher.idleUntil(() -> ((RecyclerView) view(R.id.recyclerViewSuggestions)).getAdapter().getItemCount() == 5);
        take.performClick();
        ShadowChoreographer.setPaused(false);
        // The dropped tap leaves the typed text untouched.
        assertEquals("love", searchBox().getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAllAreLoaded() throws Exception {
        search("love");
        // After the first page, the last row is a footer offering to load more.
        assertEquals(activity.getString(R.string.results_load_more), footerText());
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        // itemView(0) lays the results list out 200 px tall, since it uses a GeneralAdapter on
        // SearchFragment. A scroll of 2000 then reaches the footer and asks for the next page.
        itemView(0);
        list.scrollBy(0, 2000);
        // The footer switches to its loading text at once, before the page arrives.
        assertEquals(activity.getString(R.string.results_loading_more), footerText());
        Launcher.idleUntil(() -> songTitles().size() == 7);
        assertEquals(LOVE_ALL, songTitles());
        // Seven titles means both pages are in, and the footer reports that all are loaded.
        assertEquals(activity.getString(R.string.results_all_loaded), footerText());

        // no next page: scrolling and tapping the footer load nothing more
        itemView(0);
        list.scrollBy(0, 2000);
        footerView().performClick();
        Launcher.idle();
        assertEquals(LOVE_ALL, songTitles());

        // the same search again while a page loads: that page belongs to the last search and is dropped
        search("love");
        itemView(0);
        list.scrollBy(0, 2000);
        assertEquals(activity.getString(R.string.results_loading_more), footerText());
        searchBox().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launcher.idleUntil(() -> view(R.id.layoutProgress).getVisibility() == View.GONE);
        Thread.sleep(500); // as long as the old page takes to come
        Launcher.idle();
        // Only the new search's first page remains. If the old page had been appended, there would
        // be seven titles.
        assertEquals(LOVE_PAGE_1, songTitles());
    }

    @Test
    public void aFailedPageLeavesTheFooterToTapAgain() throws Exception {
        search("love");
        // With the server stopped, the footer tap starts a load that fails.
        Launcher.stopServer();
        footerView().performClick();
        // After the failure, the footer goes back to "load more" and the five loaded titles are
        // kept.
        Launcher.idleUntil(() -> activity.getString(R.string.results_load_more).equals(footerText()));
        assertEquals(LOVE_PAGE_1, songTitles());

        Launcher.startServer();
        // Tapping the footer again retries the same page, which now succeeds.
        footerView().performClick();
        assertEquals(activity.getString(R.string.results_loading_more), footerText());
        Launcher.idleUntil(() -> songTitles().size() == 7);
        assertEquals(activity.getString(R.string.results_all_loaded), footerText());
    }

    @Test
    public void aResultPlaysInTheBackgroundAndItsIconOpensItsDetails() {
        search("marimba");
        // The first result of "marimba" is a ringtone stream.
        StreamData ringtone = (StreamData) adapter().getItems().get(0);
        assertEquals(StreamData.SourceType.RINGTONE, ringtone.sourceType);

        View row = itemView(0);
        // Tapping the row starts BackgroundPlayerService with a PlayQueue extra whose current item
        // is the tapped stream, "s12", and asks for that item to be selected once appended.
        row.performClick();
        Intent play = shadowOf(activity).getNextStartedService();
        assertEquals(BackgroundPlayerService.class.getName(), play.getComponent().getClassName());
        PlayQueue queue = (PlayQueue) play.getSerializableExtra(NavigationHelper.EXTRA_PLAY_QUEUE);
        assertEquals("s12", queue.getItem().remoteID);
        assertTrue(play.getBooleanExtra(NavigationHelper.EXTRA_SELECT_ON_APPEND, false));

        // The row's icon does not play anything. It opens a VideoDetailsFragment added under the
        // tag "STREAM_DATA_FRAGMENT".
        row.findViewById(R.id.imgAction).performClick();
        Launcher.idle();
        Fragment details = activity.getSupportFragmentManager().findFragmentByTag("STREAM_DATA_FRAGMENT");
        assertTrue(details instanceof VideoDetailsFragment);
    }

    @Test
    public void aFailingServerOrNoMatchShowsTheInfoView() throws Exception {
        search("nothing like this");
        // When a query matches nothing, the info view appears with the no-music text and the
        // adapter is empty.
        assertEquals(activity.getString(R.string.no_music_found), infoText());
        assertEquals(0, adapter().getItemCount());
        type("love");
        // Typing hides the info view right away, before any suggestions arrive.
        assertEquals(View.GONE, view(R.id.layoutInfo).getVisibility());
        Launcher.idleUntil(() -> suggestions().size() == 5);

        Launcher.stopServer();
        type("lovers");
        // With the server stopped, suggestions come back empty rather than keeping the earlier
        // five.
        Launcher.idleUntil(() -> suggestions().isEmpty());
        searchBox().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launcher.idleUntil(() -> view(R.id.layoutInfo).getVisibility() == View.VISIBLE);
        // A failed search shows the network error text instead of the no-match text.
        assertEquals(activity.getString(R.string.network_list_error), infoText());
        assertEquals(0, adapter().getItemCount());
    }

    // ---- the user's steps ----

    private void openSearch() {
        // Position 1 of the home list is the search bar. The test checks that it shares the
        // "search_box" transition name with the search layout it opens.
        RecyclerView home = (RecyclerView) view(R.id.recyclerView);
        layout(home);
        View bar = home.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("search_box", bar.getTransitionName());
        bar.performClick();
        Launcher.idle();
        // The first idle commits the fragment change. The second runs the pending work before the
        // layout's visibility is read.
        assertTrue(fragment() instanceof SearchFragment);
        Launcher.idle();
        assertEquals(View.VISIBLE, view(R.id.layoutSearch).getVisibility());
        assertEquals("search_box", view(R.id.layoutSearch).getTransitionName());
    }

    /**
     * This only sets the text. Callers wait for its effects themselves.
     */
    private void type(String text) {
        searchBox().setText(text);
    }

    /**
     * This returns once the progress layout is hidden, so the search has finished or failed.
     */
    private void search(String text) {
        type(text);
        searchBox().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launcher.idleUntil(() -> view(R.id.layoutProgress).getVisibility() == View.GONE);
    }

    // ---- what the screen shows ----

    private Fragment fragment() {
        // The fragment currently held in fragmentHolder. Every view lookup below goes through it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    private View view(int id) {
        // Ids resolve within the current fragment's view only, so a view the fragment does not
        // hold comes back null.
        return fragment().getView().findViewById(id);
    }

    private EditText searchBox() {
        return (EditText) view(R.id.etxtSearch);
    }

    /**
     * This lays the list out first, because findViewHolderForAdapterPosition returns null for rows
     * that are not laid out. The 800 px height lets every suggestion be bound.
     */
    private List<String> suggestions() {
        RecyclerView list = (RecyclerView) view(R.id.recyclerViewSuggestions);
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtSuggestion)).getText().toString());
        return texts;
    }

    private View suggestionView(int position) {
        RecyclerView list = (RecyclerView) view(R.id.recyclerViewSuggestions);
        layout(list);
        // A position outside the laid-out rows has no holder, so .itemView throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private GeneralAdapter adapter() {
        return (GeneralAdapter) ((RecyclerView) view(R.id.recyclerView)).getAdapter();
    }

    private List<String> songTitles() {
        List<String> titles = new ArrayList<>();
        // Non-stream items, such as the footer, are skipped. The count is therefore the number of
        // songs only.
        for (Serializable item : adapter().getItems())
            if (item instanceof StreamData)
                titles.add(((StreamData) item).title);
        return titles;
    }

    private View itemView(int position) {
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        // The scroll must come before layout, so that the requested row is attached when its
        // holder is looked up.
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View footerView() {
        // The footer is taken to be the last adapter item.
        return itemView(adapter().getItemCount() - 1);
    }

    private String footerText() {
        return ((TextView) footerView().findViewById(R.id.txtTitle)).getText().toString();
    }

    private String infoText() {
        // The info view is asserted visible before its text is read, so stale text in a hidden
        // view cannot pass.
        assertEquals(View.VISIBLE, view(R.id.layoutInfo).getVisibility());
        return ((TextView) view(R.id.txtInfoText)).getText().toString();
    }

    // a small screen: every suggestion fits, the results list scrolls
    private void layout(RecyclerView view) {
        // Only the results list on SearchFragment gets 200 px, for example after search("love"),
        // where the footer lies below the fold. Suggestions and the home list get 800 px.
        int height = view.getAdapter() instanceof GeneralAdapter && fragment() instanceof SearchFragment ? 200 : 800;
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private List<String> histories() {
        // The helper idles first so main-looper work queued before the read runs. It then queries
        // on the io scheduler and blocks for the rows.
        Launcher.idle();
        List<String> queries = new ArrayList<>();
        for (SearchHistory history : dao().getHistories().subscribeOn(Schedulers.io()).blockingGet())
            queries.add(history.query);
        return queries;
    }

    private SearchHistoryDao dao() {
        return DatabaseClient.getInstance(activity).getAppDatabase().searchHistoryDao();
    }
}
