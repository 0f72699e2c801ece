/*
 * Every public method here funnels into write with a priority, an optional tag, message, throwable
 * and format arguments; the many names are synonyms that differ only in priority and in which of
 * these they pass. The enabled flag and the log file are static volatile fields shared by all
 * threads and read on each call, so a change applies to the next line written. write builds the
 * text once and hands that same text to the system log and, when a file is set, to append, which
 * serialises file writes across threads.
 */
package com.oblatia.sdk.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The SDK's log: each level writes to android.util.Log. Messages with arguments are formatted with
 * String.format; a trailing Throwable argument is printed with its stack trace. While logging is
 * off (setEnabled(false)) only warnings and errors are written. With a log file set, each line
 * written is also appended to it.
 */
public class LogUtils {

    /**
     * Tag used when a call passes none or passes null, both in the system log and in the file.
     */
    private static final String DEFAULT_TAG = "LogUtils";
    /**
     * Starts true, so every level is written until setEnabled(false) is called.
     */
    private static volatile boolean enabled = true;
    private static volatile File logFile;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * The file each line is also appended to; null writes to the system log only.
     */
    public static void setLogFile(File file) {
        logFile = file;
    }

    // verbose
    public static void v(String tag, String msg, Object... args) {
        write(Log.VERBOSE, tag, msg, null, args);
    }

    public static void verbose(String tag, String msg, Object... args) {
        write(Log.VERBOSE, tag, msg, null, args);
    }

    // debug
    public static void d(String msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void d(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, null, args);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void debug(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, null, args);
    }

    public static void log(String msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void log(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, null, args);
    }

    public static void logFormat(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, null, args);
    }

    public static void logDebug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void logMessage(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void print(String msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void print(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, null, args);
    }

    public static void s(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, null, args);
    }

    public static void trace(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, null, args);
    }

    /** Durations: written under the tag with a "timing" mark so they can be filtered. */
    public static void timing(String tag, String msg, Object... args) {
        // The mark is put in front of the format string itself, so it goes through String.format
        // too: timing(t, "took %d ms", 12) writes "[timing] took 12 ms".
        write(Log.DEBUG, tag, "[timing] " + msg, null, args);
    }

    // info
    public static void i(String msg) {
        write(Log.INFO, null, msg, null);
    }

    public static void i(String tag, String msg, Object... args) {
        write(Log.INFO, tag, msg, null, args);
    }

    public static void info(String tag, String msg, Object... args) {
        write(Log.INFO, tag, msg, null, args);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    // warn
    public static void w(String tag, String msg, Object... args) {
        write(Log.WARN, tag, msg, null, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        write(Log.WARN, tag, msg, null, args);
    }

    public static void warn(String tag, Throwable tr) {
        write(Log.WARN, tag, null, tr);
    }

    public static void warning(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    /** Something worth reporting: written as a warning. */
    public static void report(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    // error
    public static void e(String tag, String msg, Object... args) {
        write(Log.ERROR, tag, msg, null, args);
    }

    public static void error(String msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void error(String tag, String msg, Object... args) {
        write(Log.ERROR, tag, msg, null, args);
    }

    public static void error(String tag, Throwable tr) {
        write(Log.ERROR, tag, null, tr);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void printError(String msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void printError(String tag, Throwable tr) {
        write(Log.ERROR, tag, null, tr);
    }

    public static void exception(String tag, Throwable tr) {
        write(Log.ERROR, tag, null, tr);
    }

    public static void printException(String tag, Throwable tr) {
        write(Log.ERROR, tag, null, tr);
    }

    public static void logException(String tag, Throwable tr) {
        write(Log.ERROR, tag, null, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void logThrowable(String tag, Throwable tr) {
        write(Log.ERROR, tag, null, tr);
    }

    // fatal
    public static void fatal(String tag, String msg) {
        // ASSERT is above WARN, so fatal lines pass the enabled check and appear with the letter
        // 'A' in the file.
        write(Log.ASSERT, tag, msg, null);
    }

    public static void fatal(String tag, String msg, Throwable tr) {
        write(Log.ASSERT, tag, msg, tr);
    }

    private static void write(int priority, String tag, String msg, Throwable tr, Object... args) {
        // While disabled, VERBOSE, DEBUG and INFO are dropped; WARN, ERROR and ASSERT always pass.
        if (!enabled && priority < Log.WARN) {
            return;
        }
        // A null message, as from the Throwable-only overloads, becomes "", so the stack trace is
        // then written with no leading line break.
        String text = msg == null ? "" : msg;
        // This applies only when no throwable was passed directly: e("T", "failed %s", "x", ex)
        // leaves args ["x"] and tr set to ex, giving "failed x" and then the stack trace.
        if (tr == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            // a trailing throwable is the error to print, not a format argument
            tr = (Throwable) args[args.length - 1];
            args = Arrays.copyOf(args, args.length - 1);
        }
        // Formatting runs only when there are arguments, so a message with a literal % and no
        // arguments is written as it stands.
        if (args != null && args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (IllegalFormatException e) {
                // A mismatch between format and arguments doesn't throw: "n=%d" with "x" becomes
                // "n=%d [x]".
                text = text + " " + Arrays.toString(args);
            }
        }
        if (tr != null) {
            // The stack trace follows the message on its own line; with no message it is the whole
            // text.
            text = text + (text.isEmpty() ? "" : "\n") + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
        // The field is read once, so a concurrent setLogFile(null) can't take effect between the
        // null check and the append.
        File file = logFile;
        if (file != null) {
            append(file, priority, tag == null ? DEFAULT_TAG : tag, text);
        }
    }

    /**
     * Being synchronized on the class keeps lines from different threads from interleaving; the
     * file is opened in append mode for each line and closed again by try-with-resources.
     */
    private static synchronized void append(File file, int priority, String tag, String text) {
        try (FileWriter writer = new FileWriter(file, true)) {
            // Each line holds epoch milliseconds, a level letter, the tag and the text; the letter
            // is "VDIWEA" at priority minus VERBOSE (2), so ERROR (6) gives index 4, 'E', and the
            // clamp keeps any other priority within 0..5.
            writer.write(System.currentTimeMillis() + " " + "VDIWEA".charAt(Math.max(0, Math.min(5, priority - Log.VERBOSE))) + "/" + tag + ": " + text + "\n");
        } catch (IOException e) {
            // A failed write is reported to the system log only, not to the caller, and that line
            // is missing from the file.
            Log.println(Log.WARN, DEFAULT_TAG, "log file not written: " + e.getMessage());
        }
    }
}
