/* Stand-in for orhanobut Logger: an adapter decides whether a message is logged and writes it. */
package com.orhanobut.logger;

public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
