// Replacement for mobile-ffmpeg (runs the machine's ffmpeg): one progress report, taken from a
// "time=HH:MM:SS.xx" status line that ffmpeg writes to stderr.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Output time written so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
