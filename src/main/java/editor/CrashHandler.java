/*
 * Logs any uncaught exception under the package name, then passes it on. The constructor only
 * records the handler already in place; it does not install itself, so the caller must pass the
 * instance to Thread.setDefaultUncaughtExceptionHandler.
 */
package editor;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with its stack trace, then hands it to the default handler that was
 * in place before any CrashHandler, so a new CrashHandler per activity never chains to an older one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Static, so every instance delegates to the same recorded handler, not to one another.
     */
    private static Thread.UncaughtExceptionHandler platformHandler;
    private final String tag;

    public CrashHandler(Context context) {
        tag = context.getPackageName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipped when the current default is already a CrashHandler; otherwise a second instance
        // would delegate to the first and log twice.
        if (!(current instanceof CrashHandler)) {
            platformHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(tag, "Uncaught exception in thread " + thread.getName(), throwable);
        // When no earlier handler was recorded, the exception is only logged.
        if (platformHandler != null) {
            platformHandler.uncaughtException(thread, throwable);
        }
    }
}
