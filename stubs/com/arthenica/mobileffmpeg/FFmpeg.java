// Replacement for mobile-ffmpeg: runs the machine's ffmpeg (Debian package) with the same
// arguments, reports each "time=" progress line of its stderr to the statistics callback, blocks
// until it ends and returns its exit code (0 on success). stdin is /dev/null, so ffmpeg never
// waits for an answer at the console.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final String TAG = "mobile-ffmpeg";
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private FFmpeg() {
    }

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        Process process;
        try {
            process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
        } catch (IOException e) {
            Log.e(TAG, "cannot start ffmpeg", e);
            // A start or read failure gives 1 here; the library runs ffmpeg inside the app
            // process, so it has no such case.
            return 1;
        }
        try (Reader err = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)) {
            // Status lines end in '\r', log lines in '\n'.
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = err.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    handleLine(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            handleLine(line.toString());
            return process.waitFor();
        } catch (IOException e) {
            Log.e(TAG, "reading ffmpeg output failed", e);
            process.destroy();
            return 1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    /** Splits the command on spaces, as mobile-ffmpeg does; quotes group words and are dropped. */
    public static int execute(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inArgument = false;
        char quote = 0;
        for (char ch : command.toCharArray()) {
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                } else {
                    current.append(ch);
                }
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
                inArgument = true;
            } else if (ch == ' ') {
                if (inArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(ch);
                inArgument = true;
            }
        }
        if (inArgument) {
            arguments.add(current.toString());
        }
        return execute(arguments.toArray(new String[0]));
    }

    private static void handleLine(String line) {
        if (line.isEmpty()) {
            return;
        }
        Matcher m = TIME.matcher(line);
        if ((line.startsWith("frame=") || line.startsWith("size=")) && m.find()) {
            long ms = Long.parseLong(m.group(2)) * 3600000L
                    + Long.parseLong(m.group(3)) * 60000L
                    + Math.round(Double.parseDouble(m.group(4)) * 1000);
            // Only the time is reported in this stub, unlike the library, whose statistics also
            // carry frame number, fps, size, bitrate and speed.
            Config.reportStatistics(new Statistics((int) (m.group(1).isEmpty() ? ms : -ms)));
        } else {
            Log.d(TAG, line);
        }
    }
}
