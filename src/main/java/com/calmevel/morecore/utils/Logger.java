/*
 * A singleton that sends the library's messages to android.util.Log at debug level, under the
 * caller's tag.
 */
package com.calmevel.morecore.utils;

import android.util.Log;

/**
 * Writes the library's debug lines to Android's log.
 */
public class Logger {

    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
