/*
 * Wraps android.util.Log behind one shared tag and a minimum level. Each helper prints only when
 * its own level constant is at least the current logLevel. logLevel starts at error, so only e()
 * output appears until setLevel lowers it. The class also provides a simple stopwatch on a static
 * timestamp, and formats throwables, including stack frames and wrapped reflective causes, into
 * plain text.
 */
package com.base.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public final class LogUtil {
    private static final boolean Log_IN_FILE = false;
    private static final boolean Log_WITH_POSTION = false;

    public static final int Log_Level_Info = 0;
    public static final int Log_Level_Detail = 1;
    public static final int Log_Level_Debug = 2;
    public static final int Log_Level_Warnning = 3;
    public static final int Log_Level_Error = 4;

    private static String LOG_TAG = "sharesdk";
    /**
     * Example: setLevel(Log_Level_Debug) lets d, w and e through, while v and i stay silent
     * because 1 and 0 are below 2.
     */
    private static int logLevel = Log_Level_Error;

    /**
     * Shared by startCal and Cal, so overlapping measurements from different callers reset each
     * other.
     */
    private static long curTime;

    private static Context mContext;

    public static void openLog(Context context) {
        mContext = context;
    }

    public static void startCal(String tag) {
        curTime = System.currentTimeMillis();
    }

    public static void startCal() {
        startCal("");
    }

    public static void Cal(String tag) {
        // Logs the milliseconds since startCal or the previous Cal, then restarts the timer, so
        // consecutive calls time consecutive intervals. Output goes through d and is hidden at the
        // default level.
        long newTime = System.currentTimeMillis();
        d(tag + " cost " + (newTime - curTime));
        curTime = newTime;
    }

    public static boolean writeIntoFile(String content) {
        content += "\n";
        return true;
    }

    public static void d(String msg) {
        if (Log_Level_Debug >= logLevel)
            Log.d(LOG_TAG, msg);
    }

    public static void v(String msg) {
        if (Log_Level_Detail >= logLevel)
            Log.v(LOG_TAG, msg);
    }

    public static void i(String msg) {
        if (Log_Level_Info >= logLevel) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void w(String msg) {
        if (Log_Level_Warnning >= logLevel)
            Log.w(LOG_TAG, msg);
    }

    public static void e(String msg) {
        if (Log_Level_Error >= logLevel) {
            // A null message still logs a placeholder instead of passing null to Log.e.
            if (msg != null)
                Log.e(LOG_TAG, msg);
            else
                Log.e(LOG_TAG, "info null");
        }
    }

    public static void e(String msg, Throwable e) {
        if (e == null)
            e(msg + ": null");
        else
            e(msg + ": " + getErrorDetail(e));
    }

    public static void e(Throwable e) {
        e(getErrorDetail(e));
    }

    public static String getErrorDetail(Throwable e) {
        if (e == null)
            return "Exception null";
        // Builds "Caused By:" plus the throwable, then one line per frame as
        // File(line):Class:method. An InvocationTargetException also appends the same detail for
        // its wrapped target, recursively.
        StringBuilder builder = new StringBuilder();
        builder.append("Caused By:" + e.toString());
        builder.append("\n");
        for (StackTraceElement info : e.getStackTrace()) {
            builder.append(info.getFileName());
            builder.append("(");
            builder.append(info.getLineNumber());
            builder.append("):");
            builder.append(info.getClassName());
            builder.append(":");
            builder.append(info.getMethodName());
            builder.append("\n");
        }
        if (e instanceof InvocationTargetException) {
            builder.append(getErrorDetail(((InvocationTargetException) e).getTargetException()));
        }
        return builder.toString();
    }

    public static void setLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setTag(String tag) {
        // Null or empty tags are ignored, so the previous tag stays in use.
        if (tag != null && tag.length() > 0)
            LOG_TAG = tag;
    }
}
