package com.callavel.music.utils;

import java.util.Locale;

public class Localization {

    private Localization() {
    }

    /**
     * @param seconds a duration in seconds; negative values (unknown duration) count as 0
     * @return "m:ss", or "h:mm:ss" from one hour on
     */
    public static String getDurationString(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
