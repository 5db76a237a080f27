// Replacement for mobile-ffmpeg (runs the machine's ffmpeg): the return code for success and the
// statistics callback that FFmpeg.execute reports progress to.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;

    private static volatile StatisticsCallback statisticsCallback;

    private Config() {
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Nothing to clear: progress is read afresh from each ffmpeg run and not kept between runs. */
    public static void resetStatistics() {
    }

    static void reportStatistics(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
