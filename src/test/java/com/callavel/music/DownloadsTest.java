/*
 * Robolectric tests for downloads. They launch MusicActivity against a stub server and drive it
 * through the UI: open a row's details dialog, press download, then check the notification bar,
 * the queue, the counters and the files written under DEFAULT_APP_DIR. StubServer.failing names
 * switch the server into failing or odd modes; with no names it answers normally. setUp resets the
 * static downloader state, wipes the app folder and grants storage permission. The last two tests
 * call the audio and video source managers directly and read their results.
 */
package com.callavel.music;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.callavel.music.backend.downloader.RxDownloader;
import com.callavel.music.backend.downloader.datasources.RxDataSource;
import com.callavel.music.backend.downloader.datasources.RxFailedDataSource;
import com.callavel.music.backend.downloader.datasources.RxLoadedDataSource;
import com.callavel.music.backend.downloader.items.DownloadItem;
import com.callavel.music.backend.downloader.items.yt.YtAudioDownloadItem;
import com.callavel.music.backend.downloader.sourcemanagers.RxAudioSourceManager;
import com.callavel.music.backend.downloader.sourcemanagers.RxAudioSourceManager.AudioSourcePriority;
import com.callavel.music.backend.downloader.sourcemanagers.RxVideoSourceManager;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubdevice.Launcher;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Positions of two rows in the home list's RecyclerView, whose items are s01 and s03 as the
     * comment says. downloadAudio and openDetails click the action button of that row.
     */
    private static final int SUMMER_LOVE = 14, MIDNIGHT_DRIVE = 15; // s01, s03 on the home feed
    /**
     * Set from Launcher.launch() in each test; every view helper reads through it, so helpers work
     * only after launch.
     */
    private MusicActivity activity;

    @Before
    public void setUp() throws Exception {
        Launcher.startServer();
        StubServer.failing();
        // The Constants singleton and RxDownloader are static, so they outlive a test in the same
        // JVM. Resetting them and deleting the app folder lets each test see a first start.
        Constants.getInstance().got = false; // a fresh process
        RxDownloader.dispose();
        delete(new File(Constants.DEFAULT_APP_DIR)); // a fresh device
        // Both storage permissions start granted; downloadWaitsForStoragePermission denies WRITE
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        StubServer.failing();
        // AUDIO_SOURCE_DOWNLOAD_PRIORITY is a mutable static that tests replace. It is restored to
        // the default API, CONVERT, REC order so later tests are not affected.
        Constants.AUDIO_SOURCE_DOWNLOAD_PRIORITY = new int[]{AudioSourcePriority.API, AudioSourcePriority.CONVERT, AudioSourcePriority.REC};
    }

    @Test
    public void audioDownloadShowsItsProgressAndLandsInTheAudioFolder() throws Exception {
        activity = Launcher.launch();
        // "slow" keeps the download running long enough for the progress text to show before it
        // completes.
        StubServer.failing("slow");
        DownloadItem item = downloadAudio(SUMMER_LOVE);
        // Progress reads as a percent sign followed by digits, such as "%42".
        Launcher.idleUntil(() -> text(R.id.txtDownloadProgress).matches("%\\d+"));
        assertEquals(View.VISIBLE, activity.layoutDownload.getVisibility());
        assertEquals("Summer Love", text(R.id.txtDownloadTitle));
        awaitNotification("Summer Love downloaded");
        assertEquals(DownloadItem.ProgressType.COMPLETED, item.getProgressType());
        assertEquals(View.GONE, activity.layoutDownload.getVisibility());
        // The stub file's first line names the source that served it and the file, so "api
        // s01.mp3" shows the API source was used.
        assertEquals("api s01.mp3", firstLine(new File(Constants.DEFAULT_AUDIO_DIR, "Summer Love.mp3")));
        // The home counter shows one download. Tab3's screen then shows it in its audio counter.
        assertEquals("1", text(R.id.txtCounter));
        activity.findViewById(R.id.Tab3).performClick();
        Launcher.idle();
        assertEquals("1", text(R.id.txtAudioCounter));
    }

    @Test
    public void eachAudioSourceDownloadsAndAFailingOneFallsBackToTheNext() throws Exception {
        activity = Launcher.launch();
        File file = new File(Constants.DEFAULT_AUDIO_DIR, "Summer Love.mp3");
        // Each order starts with a different source. The expected name is picked by indexing
        // "convert", "rec", "api" with order[0], so the check depends on CONVERT, REC and API
        // having the values 0, 1 and 2.
        int[][] orders = {{AudioSourcePriority.API, AudioSourcePriority.CONVERT, AudioSourcePriority.REC},
                {AudioSourcePriority.CONVERT, AudioSourcePriority.REC, AudioSourcePriority.API},
                {AudioSourcePriority.REC, AudioSourcePriority.API, AudioSourcePriority.CONVERT}};
        for (int[] order : orders) {
            Constants.AUDIO_SOURCE_DOWNLOAD_PRIORITY = order;
            completed(downloadAudio(SUMMER_LOVE));
            assertEquals(new String[]{"convert", "rec", "api"}[order[0]] + " s01.mp3", firstLine(file));
        }
        Constants.AUDIO_SOURCE_DOWNLOAD_PRIORITY = orders[0];
        // "source" makes the first source in orders[0] fail, so CONVERT serves the file. Adding
        // "convert" moves it on to REC.
        StubServer.failing("source");
        completed(downloadAudio(SUMMER_LOVE));
        assertEquals("convert s01.mp3", firstLine(file));
        StubServer.failing("source", "convert");
        completed(downloadAudio(SUMMER_LOVE));
        assertEquals("rec s01.mp3", firstLine(file));

        // With all three sources failing, the download ends FAILED and shows the failure
        // notification. The counter reads 5 after the five completed downloads and this failed
        // one.
        StubServer.failing("source", "convert", "hash");
        DownloadItem failed = downloadAudio(SUMMER_LOVE);
        awaitNotification("Summer Love could not be downloaded");
        assertEquals(DownloadItem.ProgressType.FAILED, failed.getProgressType());
        assertEquals("5", text(R.id.txtCounter));
    }

    @Test
    public void ringtoneSavesItsOwnFileUnderItsTitle() throws Exception {
        activity = Launcher.launch();
        // Row 1 of the home list is the search bar, as its comment says.
        itemView(1).performClick(); // the search bar
        Launcher.idle();
        EditText searchBox = activity.findViewById(R.id.etxtSearch);
        searchBox.setText("bell");
        searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait ends when the progress layout is hidden, which is when the search results are
        // shown.
        Launcher.idleUntil(() -> activity.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        itemView(0).findViewById(R.id.imgAction).performClick(); // Classic Bell Ringtone (s11)
        Launcher.idle();
        // Video download is hidden for the ringtone, and audio download is used instead.
        assertEquals(View.GONE, details().getDialog().findViewById(R.id.btnDownloadVideo).getVisibility());
        completed(clickDownloadAudio());
        assertEquals("ringtone s11.mp3", firstLine(new File(Constants.DEFAULT_AUDIO_DIR, "Classic Bell Ringtone.mp3")));
    }

    @Test
    public void videoDownloadListsTheOptionsAndSavesTheChosenOne() throws Exception {
        activity = Launcher.launch();
        openDetails(SUMMER_LOVE);
        // The download button reveals the audio and video choices. The video choice opens the
        // options sheet as a child fragment of the details dialog.
        details().getDialog().findViewById(R.id.btnDownload).performClick();
        details().getDialog().findViewById(R.id.btnDownloadVideo).performClick();
        Launcher.idle();
        DialogFragment options = (DialogFragment) details().getChildFragmentManager().findFragmentByTag("VideoOptionsListDialogFragment");
        RecyclerView list = options.getDialog().findViewById(R.id.recyclerView);
        // Options arrive asynchronously, and the test waits until both are listed.
        Launcher.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The second option is 360p. Choosing it adds a queue item whose title is the stream title
        // plus " - 360p".
        View option = Launcher.itemView(list, 1);
        assertEquals("360p", ((TextView) option.findViewById(R.id.txtOptionTitle)).getText().toString());
        option.performClick();
        Launcher.idle();
        DownloadItem item = last();
        assertEquals("Summer Love - 360p", item.getTitle());
        completed(item);
        // Video files go to DEFAULT_VIDEO_DIR, named after the title and quality.
        assertEquals("api s01-360.mp4", firstLine(new File(Constants.DEFAULT_VIDEO_DIR, "Summer Love 360p.mp4")));
        assertEquals("1", text(R.id.txtCounter));

        StubServer.failing("source", "rec"); // no source offers an option: the options sheet says so and closes
        details().getDialog().findViewById(R.id.btnDownloadVideo).performClick();
        awaitNotification(activity.getString(R.string.open_error_now));
        // After the error notification the options sheet is removed, so the lookup by tag finds
        // nothing.
        assertEquals(null, details().getChildFragmentManager().findFragmentByTag("VideoOptionsListDialogFragment"));
        // The failed attempt adds nothing, so the video counter still shows only the 360p file.
        activity.findViewById(R.id.Tab3).performClick();
        Launcher.idle();
        assertEquals("1", text(R.id.txtVideoCounter));
    }

    @Test
    public void queueWaitsForTheRunningDownloadAndTheDownloadsScreenCancelsIt() throws Exception {
        activity = Launcher.launch();
        // Row 4 opens the downloads screen. With an empty queue it shows only the info layout and
        // its empty-state text.
        itemView(4).performClick(); // "Now downloading"
        Launcher.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutInfo).getVisibility());
        assertEquals("Herhangi bir indirmeniz yok", text(R.id.txtInfoText));
        // Going back restores the home list, so itemView positions refer to it again.
        activity.onBackPressed();
        Launcher.idle();

        // "slow" keeps the first download running. The second one waits in the queue as PENDING
        // and announces it.
        StubServer.failing("slow");
        DownloadItem first = downloadAudio(SUMMER_LOVE);
        Launcher.idleUntil(() -> first.getProgress() > 0);
        DownloadItem second = downloadAudio(MIDNIGHT_DRIVE);
        awaitNotification("Midnight Drive was added to the download queue");
        assertEquals(DownloadItem.ProgressType.PENDING, second.getProgressType());

        // The downloads screen lists the queue in order: the running item first, with a progress
        // text, then the pending one.
        itemView(4).performClick();
        Launcher.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutInfo).getVisibility());
        assertEquals("Audio - Downloading", downloadRow(0, R.id.txtSubtitle));
        assertTrue(downloadRow(0, R.id.txtProgress).matches("%\\d+"));
        assertEquals("Midnight Drive", downloadRow(1, R.id.txtTitle));
        assertEquals("Audio - Pending", downloadRow(1, R.id.txtSubtitle));

        // Cancelling row 0 marks it Canceled at once. Resetting the server lets the second
        // download run at normal speed and complete.
        itemView(0).findViewById(R.id.btnCancel).performClick();
        StubServer.failing();
        assertEquals("Audio - Canceled", downloadRow(0, R.id.txtSubtitle));
        completed(second);
        assertEquals("Audio - Completed", downloadRow(1, R.id.txtSubtitle));
        assertEquals(DownloadItem.ProgressType.CANCELED, first.getProgressType());
        // The partial file is removed after the cancel rather than during the click, hence the
        // wait.
        Launcher.idleUntil(() -> !new File(Constants.DEFAULT_AUDIO_DIR, "Summer Love.mp3").exists()); // no partial file stays
        assertTrue(new File(Constants.DEFAULT_AUDIO_DIR, "Midnight Drive.mp3").exists());
    }

    @Test
    public void downloadWaitsForStoragePermission() throws Exception {
        // Only WRITE is denied, so the download's permission check fails and a request is made.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Launcher.launch();
        downloadAudio(SUMMER_LOVE);
        // An empty answer counts as a denial: the cancel notification shows and the queue is
        // emptied.
        answerPermission(new String[0], new int[0]); // an interrupted request answers nothing: nothing is granted
        awaitNotification(activity.getString(R.string.download_canceled_cause_of_permissions));
        assertTrue(RxDownloader.getQueue().isEmpty());

        // While the request is open, the item stays PENDING under
        // STORAGE_ALL_PERMISSIONS_REQUEST_CODE.
        DownloadItem denied = downloadAudio(SUMMER_LOVE);
        assertEquals(MusicActivity.STORAGE_ALL_PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(DownloadItem.ProgressType.PENDING, denied.getProgressType());
        answerPermission(PackageManager.PERMISSION_DENIED);
        awaitNotification(activity.getString(R.string.download_canceled_cause_of_permissions));
        assertTrue(RxDownloader.getQueue().isEmpty());

        DownloadItem granted = downloadAudio(SUMMER_LOVE);
        assertEquals(DownloadItem.ProgressType.PENDING, granted.getProgressType());
        // The shadow is granted before the answer so that a later permission check by the activity
        // also succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        completed(granted);

        // "slow" keeps Midnight Drive running. The new request for Summer Love is then denied,
        // which cancels the running item and deletes its file; the item stays CANCELED afterwards.
        StubServer.failing("slow"); // a denial while a download runs cancels that download too
        DownloadItem running = downloadAudio(MIDNIGHT_DRIVE);
        Launcher.idleUntil(() -> running.getProgress() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloadAudio(SUMMER_LOVE);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(DownloadItem.ProgressType.CANCELED, running.getProgressType());
        Launcher.idleUntil(() -> !new File(Constants.DEFAULT_AUDIO_DIR, "Midnight Drive.mp3").exists());
        assertEquals(DownloadItem.ProgressType.CANCELED, running.getProgressType());
    }

    @Test
    public void fileGoesToThePreferredFolderAndBadFilesFail() throws Exception {
        activity = Launcher.launch();
        File folder = new File(Constants.DEFAULT_APP_DIR, "Chosen");
        // The PREFS_DOWNLOAD_AUDIO_DIR preference overrides DEFAULT_AUDIO_DIR as the target
        // folder.
        activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("PREFS_DOWNLOAD_AUDIO_DIR", folder.getPath()).commit();
        completed(enqueue());
        assertTrue(new File(folder, "Summer Love.mp3").isFile());

        // "escape" makes the server's file name point outside the folder. The download fails with
        // that message and writes nothing in the parent folder.
        StubServer.failing("escape");
        assertEquals("File name is not inside the download directory. => ../Summer Love.mp3", failedWith(enqueue()));
        assertFalse(new File(Constants.DEFAULT_APP_DIR, "Summer Love.mp3").exists());
        // An empty body and an HTTP 500 both end FAILED. Each gives its own message, and the 500
        // writes no file.
        StubServer.failing("empty");
        assertEquals("ContentLength is 0", failedWith(enqueue()));
        StubServer.failing("files"); // an error page is no file
        assertEquals("Server answered 500", failedWith(enqueue()));
        assertFalse(new File(folder, "s01.mp3").exists());
        // Without Content-Disposition the file is named after the last segment of its address.
        StubServer.failing("nameless"); // no Content-Disposition: the file keeps the name in its address
        completed(enqueue());
        assertEquals("api s01.mp3", firstLine(new File(folder, "s01.mp3")));
    }

    @Test
    public void audioSourcesFailOnBadAnswersAndRecTimesOut() {
        // Each call asks one source for a stream, and blockingGet waits for its single result. REC
        // resolves s01 to its cdn.example address.
        int[] rec = {AudioSourcePriority.REC};
        assertTrue(((RxLoadedDataSource) RxAudioSourceManager.getSourceOf("s01", rec).blockingGet()).source.endsWith("/cdn.example/rec/s01.mp3"));
        // The unknown id "nope" makes each source fail with its own message.
        assertEquals("status is undefined", failure(RxAudioSourceManager.getSourceOf("nope", rec)));
        assertEquals("link is null", failure(RxAudioSourceManager.getSourceOf("nope", new int[]{AudioSourcePriority.CONVERT})));
        assertEquals("response is not successfull", failure(RxAudioSourceManager.getSourceOf("nope", new int[]{AudioSourcePriority.API})));
        // With "direct" the convert link is the file itself and still resolves.
        StubServer.failing("direct"); // the convert link is the file itself, with no redirect
        assertTrue(((RxLoadedDataSource) RxAudioSourceManager.getSourceOf("s01", new int[]{AudioSourcePriority.CONVERT}).blockingGet()).source.endsWith("/cdn.example/convert/s01.mp3"));
        // With "stuck", REC gets no answer and fails with "timeout".
        StubServer.failing("stuck");
        assertEquals("timeout", failure(RxAudioSourceManager.getSourceOf("s01", rec)));
    }

    @Test
    public void videoSourcesFallBackToRecAndReportFailures() {
        int[] apiThenRec = {AudioSourcePriority.API, AudioSourcePriority.REC};
        // The API source's two options end the walk, so REC is not asked.
        List<RxDataSource> api = RxVideoSourceManager.getSourceOf("s01", apiThenRec).toList().blockingGet();
        assertEquals(2, api.size()); // the first source with options ends the walk
        // With the API failing, its failure comes first, followed by REC's two options, 720p and
        // 360p.
        StubServer.failing("source");
        List<RxDataSource> rec = RxVideoSourceManager.getSourceOf("s01", apiThenRec).toList().blockingGet();
        assertEquals(3, rec.size());
        assertTrue(rec.get(0) instanceof RxFailedDataSource);
        assertEquals("720p (mp4)", ((RxLoadedDataSource) rec.get(1)).title);
        assertTrue(((RxLoadedDataSource) rec.get(2)).source.endsWith("/cdn.example/rec/s01-360.mp4"));
        // When every source fails, each gives one RxFailedDataSource. Only the first word of each
        // message is compared.
        StubServer.failing("source", "rec");
        List<String> errors = new ArrayList<>();
        for (RxDataSource source : RxVideoSourceManager.getSourceOf("s01", new int[]{AudioSourcePriority.API, AudioSourcePriority.CONVERT, AudioSourcePriority.REC}).toList().blockingGet())
            errors.add(((RxFailedDataSource) source).errorMessage.replaceFirst(" .*", ""));
        assertEquals(Arrays.asList("HTTP", "no", "HTTP"), errors);
        // With "wait", the conversion for s03 becomes ready only after a wait of more than 10 s.
        // blockingFirst skips failures and takes the first loaded option.
        StubServer.failing("source", "wait"); // a conversion ready after a wait of more than 10 s still counts
        assertEquals("720p (mp4)", ((RxLoadedDataSource) RxVideoSourceManager.getSourceOf("s03", apiThenRec)
                .filter(source -> source instanceof RxLoadedDataSource).blockingFirst()).title);
    }

    // ---- helpers ----

    private DownloadItem downloadAudio(int position) {
        // Opens the row's details and starts an audio download. It returns the queue item that was
        // added.
        openDetails(position);
        return clickDownloadAudio();
    }

    private void openDetails(int position) {
        itemView(position).findViewById(R.id.imgAction).performClick();
        Launcher.idle();
    }

    private DownloadItem clickDownloadAudio() {
        // btnDownload reveals the choices; btnDownloadAudio enqueues. The new item is the queue's
        // last.
        details().getDialog().findViewById(R.id.btnDownload).performClick();
        details().getDialog().findViewById(R.id.btnDownloadAudio).performClick();
        Launcher.idle();
        return last();
    }

    private DialogFragment details() {
        // The details dialog is looked up by its tag in the activity's fragment manager.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("STREAM_DATA_FRAGMENT");
    }

    private DownloadItem enqueue() {
        // Enqueues s01 directly, bypassing the UI.
        RxDownloader.enqueue(activity, new YtAudioDownloadItem("s01", "Summer Love"));
        return last();
    }

    private static DownloadItem last() {
        // The queue appends, so its last entry is the most recently enqueued item.
        return RxDownloader.getQueue().get(RxDownloader.getQueue().size() - 1);
    }

    private static void completed(DownloadItem item) {
        // Stops waiting on FAILED as well as COMPLETED, so a failed download is reported by the
        // assertion instead of waiting on a state that will not come.
        Launcher.idleUntil(() -> item.getProgressType() == DownloadItem.ProgressType.COMPLETED
                || item.getProgressType() == DownloadItem.ProgressType.FAILED);
        assertEquals(DownloadItem.ProgressType.COMPLETED, item.getProgressType());
    }

    /**
     * The mirror of completed(). It returns the message of the failed data source the item ended
     * with.
     */
    private static String failedWith(DownloadItem item) {
        Launcher.idleUntil(() -> item.getProgressType() == DownloadItem.ProgressType.FAILED
                || item.getProgressType() == DownloadItem.ProgressType.COMPLETED);
        assertEquals(DownloadItem.ProgressType.FAILED, item.getProgressType());
        return ((RxFailedDataSource) item.getRxDataSource()).errorMessage;
    }

    private static String failure(io.reactivex.Single<RxDataSource> source) {
        return ((RxFailedDataSource) source.blockingGet()).errorMessage;
    }

    private void answerPermission(int result) {
        // READ is answered as granted, and WRITE gets the given result.
        answerPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, result});
    }

    private void answerPermission(String[] permissions, int[] results) {
        // The answer is delivered the way the platform's permission dialog returns it. It uses
        // these extras and the "@android:requestPermissions:" target, which Activity hands to
        // onRequestPermissionsResult.
        Intent answer = new Intent() // as the permission dialog answers
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                MusicActivity.STORAGE_ALL_PERMISSIONS_REQUEST_CODE, Activity.RESULT_OK, answer);
        Launcher.idle();
    }

    /** Waits until the notification bar shows the text, skipping the notifications before it as a user taps them away. */
    private void awaitNotification(String expected) {
        // Each poll either finds the expected text showing, or taps the visible notification away
        // so the next queued one can appear.
        Launcher.idleUntil(() -> {
            if (expected.equals(text(R.id.txtNotification)) && activity.layoutNotification.getVisibility() == View.VISIBLE)
                return true;
            if (activity.currentNotification != null && activity.layoutNotification.getVisibility() == View.VISIBLE)
                activity.layoutNotification.performClick();
            return false;
        });
    }

    private String downloadRow(int position, int id) {
        return ((TextView) itemView(position).findViewById(id)).getText().toString();
    }

    private View itemView(int position) {
        // Uses the fragment now in fragmentHolder, so positions refer to whichever screen is
        // shown.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        return Launcher.itemView(fragment.getView().findViewById(R.id.recyclerView), position);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void delete(File file) {
        // Deletes children first because File.delete fails on a non-empty directory. listFiles is
        // null for a missing path or a plain file, and the loop then skips.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    private static String firstLine(File file) throws Exception {
        // Stub files are text, and their first line names the source and file that served them.
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).get(0);
    }
}
