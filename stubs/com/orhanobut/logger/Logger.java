/* Stand-in for orhanobut Logger: hands each message to every adapter that finds it loggable. */
package com.orhanobut.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    private static final List<LogAdapter> ADAPTERS = new ArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static void e(String message, Object... args) {
        String text = args.length == 0 ? message : String.format(message, args);
        for (LogAdapter adapter : ADAPTERS) {
            if (adapter.isLoggable(Log.ERROR, null)) {
                adapter.log(Log.ERROR, null, text);
            }
        }
    }
}
