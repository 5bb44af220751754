package com.callavel.music.utils;

import android.os.Environment;

import com.callavel.music.backend.downloader.sourcemanagers.RxAudioSourceManager.AudioSourcePriority;
import com.callavel.music.ui.activities.MusicActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Global settings: static source orders and addresses, plus one shared instance holding the
 * server's feeds.
 */
public class Constants {

    /**
     * Java system property naming a server that stands in for every outside address,
     * e.g. "http://127.0.0.1:8089". See {@link #url(String)}.
     */
    public static final String SERVER_PROPERTY = "music.server";

    public static final String DEFAULT_APP_DIR = Environment.getExternalStorageDirectory() + "/CallavelMusic";
    public static final String DEFAULT_AUDIO_DIR = DEFAULT_APP_DIR + "/Audio";
    public static final String DEFAULT_VIDEO_DIR = DEFAULT_APP_DIR + "/Video";

    /*
     * Source orders, each an array of RxAudioSourceManager.AudioSourcePriority values.
     * Not final: the splash screen replaces them with the server's a_d_p, a_l_p and v_d_p.
     */
    public static int[] AUDIO_SOURCE_DOWNLOAD_PRIORITY = {AudioSourcePriority.API, AudioSourcePriority.CONVERT, AudioSourcePriority.REC};
    public static int[] AUDIO_SOURCE_LISTEN_PRIORITY = {AudioSourcePriority.API, AudioSourcePriority.CONVERT, AudioSourcePriority.REC};
    public static int[] VIDEO_SOURCE_PRIORITY = {AudioSourcePriority.API, AudioSourcePriority.REC};

    /**
     * Computed once when the class loads. The music.server property must be set before Constants
     * is first used; setting it later changes nothing here.
     */
    public static String TUB_BASE_URL = url("https://www.tubeconvert.net/");
    public static String REC_BASE_URL = url("https://api.recordmp3.co/");
    public static String IP_API_COM_URL = url("http://ip-api.com/json");
    public static String IPAPI_CO_URL = url("https://ipapi.co/json/");

    private static Constants instance;

    /**
     * Cards of the home and discover lists, as the server sent them.
     */
    public ArrayList<Serializable> homeSource = new ArrayList<>();
    public ArrayList<Serializable> discoverSource = new ArrayList<>();

    /**
     * True once the server's home and discover content has been received.
     */
    public boolean got;

    public MusicActivity musicActivity;

    private Constants() {
    }

    /**
     * synchronized so that two threads never create separate instances.
     */
    public static synchronized Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    /**
     * The outside-address setting. When the system property {@value #SERVER_PROPERTY} is set,
     * returns its value + "/" + the address without its scheme
     * ("https://api.recordmp3.co/fetch?v=1" becomes "http://127.0.0.1:8089/api.recordmp3.co/fetch?v=1");
     * without it (on a device), the address itself.
     */
    public static String url(String address) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? address : server + "/" + address.replaceFirst("^https?://", "");
    }

    /**
     * Parses a comma-separated priority list such as "2,0,1".
     *
     * @return the parsed values, or fallback when value is missing or holds anything but AudioSourcePriority values
     */
    public static int[] parsePriority(String value, int[] fallback) {
        // Accepts single digits 0 to 2 joined by commas, with no spaces. "2,0,1" and "0,0" pass,
        // while "", "3" and "2, 0" return fallback.
        if (value == null || !value.matches("[012](,[012])*")) {
            return fallback;
        }
        String[] parts = value.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Cannot throw, because the pattern allows only single digits.
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }
}
