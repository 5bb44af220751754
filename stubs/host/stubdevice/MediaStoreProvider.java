// Stand-in for the device's media store (the MediaStore provider of the authority "media"), which Robolectric
// lacks: audio, video, playlist and playlist-member rows in an in-memory SQLite database, with the queries,
// inserts, updates (the member move of MediaStore.Audio.Playlists.Members.moveItem) and deletes the app makes.
package stubdevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;

public class MediaStoreProvider extends ContentProvider {
    private static final int AUDIO = 1, AUDIO_ID = 2, VIDEO = 3, VIDEO_ID = 4, PLAYLISTS = 5, PLAYLIST_ID = 6,
            MEMBERS = 7, MEMBER_ID = 8;
    private static final String[] TABLES = {null, "audio", "audio", "video", "video", "playlists", "playlists",
            "members", "members"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The * segment accepts any volume name, and all volumes share these tables. On a device
        // the internal and external volumes keep separate rows, so a row inserted under one
        // volume's URI shows up under the other's only in this stub.
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI("media", "*/audio/playlists/#/members/#", MEMBER_ID);
    }

    private static MediaStoreProvider current;
    private SQLiteOpenHelper helper;
    private long lastAdded;

    /**
     * Registers the stand-in for the authority "media", once per test.
     */
    public static synchronized void register() {
        if (!(ShadowContentResolver.getProvider(Uri.parse("content://media")) instanceof MediaStoreProvider)) {
            if (current != null) {
                current.helper.close();
            }
            current = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
    }

    /**
     * Adds a song (creating an empty file at the path when there is none) and returns its id.
     */
    public static long addSong(String title, String artist, File path, long durationMs) {
        ContentValues values = media(title, path, durationMs);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Adds a video (creating an empty file at the path when there is none) and returns its id.
     */
    public static long addVideo(String title, File path, long durationMs) {
        return add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media(title, path, durationMs));
    }

    static ContentValues media(String title, File path, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.DATA, path.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, path.getName());
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        return values;
    }

    private static long add(Uri uri, ContentValues values) {
        register();
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        try {
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values));
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                String media = "_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT, _display_name TEXT, "
                        + "duration INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, _size INTEGER";
                db.execSQL("CREATE TABLE audio (" + media + ", artist TEXT, album TEXT, is_music INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE video (" + media + ")");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT, "
                        + "date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, "
                        + "playlist_id INTEGER, play_order INTEGER)");
                // as on a device, a deleted song or playlist leaves no member rows behind
                db.execSQL("CREATE TRIGGER audio_cleanup AFTER DELETE ON audio BEGIN "
                        + "DELETE FROM members WHERE audio_id=old._id; END");
                db.execSQL("CREATE TRIGGER playlists_cleanup AFTER DELETE ON playlists BEGIN "
                        + "DELETE FROM members WHERE playlist_id=old._id; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /**
     * The selection narrowed to the row or playlist the URI names.
     */
    private static String where(Uri uri, int match, String selection) {
        String where;
        switch (match) {
            case AUDIO_ID:
            case VIDEO_ID:
            case PLAYLIST_ID:
            case MEMBER_ID:
                where = "_id=" + ContentUris.parseId(uri);
                break;
            case MEMBERS:
                where = "playlist_id=" + uri.getPathSegments().get(3);
                break;
            default:
                return selection;
        }
        if (match == MEMBER_ID) {
            where += " AND playlist_id=" + uri.getPathSegments().get(3);
        }
        return selection == null ? where : "(" + selection + ") AND " + where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        return helper.getReadableDatabase().query(TABLES[match], projection, where(uri, match, selection),
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null, while the platform media provider reports a MIME type for
        // these media and playlist URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        ContentValues row = new ContentValues(values);
        if (match == MEMBERS) {
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        } else if (match != AUDIO && match != VIDEO && match != PLAYLISTS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        if (match != MEMBERS && !row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            // seconds, each row later than the one added before it
            lastAdded = Math.max(System.currentTimeMillis() / 1000, lastAdded + 1);
            row.put(MediaStore.MediaColumns.DATE_ADDED, lastAdded);
        }
        long id = helper.getWritableDatabase().insert(TABLES[match], null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match == MEMBER_ID && "true".equals(uri.getQueryParameter("move"))) {
            return move(Long.parseLong(uri.getPathSegments().get(3)), (int) ContentUris.parseId(uri),
                    values.getAsInteger(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
        }
        return helper.getWritableDatabase().update(TABLES[match], values, where(uri, match, selection), selectionArgs);
    }

    /**
     * Moves the member at position from (0-based, in play order) to position to, as the device's provider does.
     */
    private int move(long playlist, int from, int to) {
        if (from == to) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        long fromOrder = playOrderAt(db, playlist, from), toOrder = playOrderAt(db, playlist, to);
        if (fromOrder < 0 || toOrder < 0) {
            return 0;
        }
        String inList = " AND playlist_id=" + playlist;
        db.beginTransaction();
        try {
            db.execSQL("UPDATE members SET play_order=-1 WHERE play_order=" + fromOrder + inList);
            if (from < to) {
                db.execSQL("UPDATE members SET play_order=play_order-1 WHERE play_order<=" + toOrder
                        + " AND play_order>" + fromOrder + inList);
            } else {
                db.execSQL("UPDATE members SET play_order=play_order+1 WHERE play_order>=" + toOrder
                        + " AND play_order<" + fromOrder + inList);
            }
            db.execSQL("UPDATE members SET play_order=" + toOrder + " WHERE play_order=-1" + inList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return Math.abs(to - from) + 1;
    }

    private static long playOrderAt(SQLiteDatabase db, long playlist, int position) {
        try (Cursor cursor = db.query("members", new String[]{"play_order"}, "playlist_id=" + playlist,
                null, null, null, "play_order", position + ",1")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        return helper.getWritableDatabase().delete(TABLES[match], where(uri, match, selection), selectionArgs);
    }
}
