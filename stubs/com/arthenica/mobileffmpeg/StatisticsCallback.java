// Replacement for mobile-ffmpeg (runs the machine's ffmpeg): receives each progress report of a
// running command, on the thread that runs FFmpeg.execute.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
