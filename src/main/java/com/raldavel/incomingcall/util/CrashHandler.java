/*
 * Installs one process-wide uncaught-exception handler that writes the stack trace to the log,
 * then forwards to the handler captured in init. It has no effect until init runs.
 */
package com.raldavel.incomingcall.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs every uncaught exception, then hands it on to the handler that was in place before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly, so every getInstance call returns the same handler.
     */
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (a new Application in the same process) must not hand on to itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtil.e(Log.getStackTraceString(throwable));
        // With no earlier handler, nothing is forwarded and the thread ends after the log.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
