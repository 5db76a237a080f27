/* Stand-in for orhanobut Logger: writes to android.util.Log. */
package com.orhanobut.logger;

import android.util.Log;

public class AndroidLogAdapter implements LogAdapter {
    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        // Writes the bare message, without the library's boxed pretty format.
        Log.println(priority, tag == null ? "PRETTY_LOGGER" : tag, message);
    }
}
