// Stand-in for the device's media scanner (MediaScannerConnection.scanFile), as a Robolectric shadow registered in
// src/test/resources/robolectric.properties: records each scanned audio or video file in the media store stand-in
// (MediaStoreProvider; title = file name without extension) and calls the listener back with its path and uri,
// which Robolectric's own shadow never does.
package stubdevice;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "ogg", "oga", "opus", "wav", "flac", "wma");
    private static final List<String> VIDEO = Arrays.asList("mp4", "webm", "3gp", "mkv", "avi", "mov");

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        MediaStoreProvider.register();
        for (int i = 0; i < paths.length; i++) {
            String mime = mimeTypes == null || i >= mimeTypes.length ? null : mimeTypes[i];
            Uri uri = scan(context.getContentResolver(), new File(paths[i]), mime);
            if (callback != null) {
                // The listener runs on the calling thread before scanFile returns, unlike Android,
                // where scanFile connects to the scanner service and reports each path later,
                // asynchronously.
                callback.onScanCompleted(paths[i], uri);
            }
        }
    }

    private static Uri scan(ContentResolver resolver, File file, String mime) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        Uri table;
        if (mime != null ? mime.startsWith("audio/") : AUDIO.contains(extension)) {
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (mime != null ? mime.startsWith("video/") : VIDEO.contains(extension)) {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            // Files that are neither audio nor video get a null uri in this stub, while Android's
            // scanner also indexes other media such as images.
            return null;
        }
        if (!file.isFile()) {
            return null;
        }
        try (Cursor cursor = resolver.query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
        }
        ContentValues values = MediaStoreProvider.media(dot < 0 ? name : name.substring(0, dot), file, 0);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        if (table == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        }
        return resolver.insert(table, values);
    }
}
