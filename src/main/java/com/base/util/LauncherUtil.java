/*
 * Tracks app launch statistics in a preferences store named "launch_pre". onLauncher is meant to
 * run once per launch: it updates a total launch counter, the last launch timestamp, the number of
 * distinct calendar days with a launch, and the current streak of consecutive days. It also sets
 * first-launch flags for the app and for the installed version code. The getters read the same
 * keys back with fixed defaults, and the setters write them directly. onLauncher overwrites the
 * last launch time, so getNotLaunchDayCount reports the gap since the previous launch only if it
 * is called before onLauncher in the same launch.
 */
package com.base.util;

import android.content.Context;
import android.util.Log;

import com.base.util.io.PreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class LauncherUtil {
    /**
     * Durations in milliseconds. 24*60*60*1000 is 86,400,000, which fits in int arithmetic before
     * it is widened to long.
     */
    public static final long TIME_ONEDAY = 24 * 60 * 60 * 1000;
    public static final long TIME_ONEHOUSE = 60 * 60 * 1000;
    public static final long TIME_ONEMINUTE = 60 * 1000;

    public static final String PRE_NAME = "launch_pre";
    static final String KEY_FIRST_LAUNCH = "first_launch";
    static final String KEY_LAUNCH_DAY_COUNT = "launch_day_count";
    static final String KEY_CONTINU_LAUNCH_DAY_COUNT = "continu_launch_day_count";
    static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";
    public static final String KEY_LAST_SHARE_TIME = "last_share_time";


    /**
     * Total launches so far, stored under the literal key "lc_count" rather than a constant. Any
     * failure in the preference read yields 0, as if the app had never launched.
     */
    public static int getLauncherCount(Context context) {
        try {
            return PreferencesUtil.getInt(context, PRE_NAME, "lc_count", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getContinuLauncherDayCount(Context context) {
        // Defaults to 1, so before any streak has been written a single launch counts as a one-day
        // streak.
        return PreferencesUtil.getInt(context, PRE_NAME, KEY_CONTINU_LAUNCH_DAY_COUNT, 1);
    }

    public static long getLastLaunchTime(Context context) {
        return PreferencesUtil.getLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, 0L);
    }

    /**
     * 获取自从上次启动以来，过去了多少天
     */
    public static int getNotLaunchDayCount(Context context) {
        // Counts whole days since the stored last launch, truncated, so a 47-hour gap gives 1. A
        // clock set back gives a non-positive gap and returns 0. With no stored time, the default
        // 0 makes the result the number of days since the epoch.
        long oldTime = PreferencesUtil.getLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, 0L);
        long curTime = System.currentTimeMillis();
        long time = curTime - oldTime;
        if (time <= 0) {
            return 0;
        }
        return (int) (time / TIME_ONEDAY);
    }

    public static int getLauncherDayCount(Context context) {
        return PreferencesUtil.getInt(context, PRE_NAME, KEY_LAUNCH_DAY_COUNT, 0);
    }

    public static boolean isFirstLaunchApp(Context context) {
        // Stays true until setNotFirstLaunchCursion writes false, which onLauncher does on the
        // first run.
        return PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FIRST_LAUNCH, true);
    }

    public static boolean isFirstLaunchCurVersion(Context context) {
        try {
            // The per-version key appends the version code, so version code 12 uses
            // "first_launch12" and each new version code starts as a first launch again. If the
            // package lookup throws, the method reports true.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FIRST_LAUNCH + versionCode, true);
        } catch (Exception e) {
            StackTraceElement[] traceElements = new Throwable().getStackTrace();
            LogUtil.e(traceElements[0].toString() + " Exception ", e);
        }
        return true;
    }

    /**
     * Compares year, month and day of month in the default time zone's calendar. So 23:59 and
     * 00:01 of the next day are different dates even though they are two minutes apart.
     */
    private static boolean isSameDate(long time1, long time2) {
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean isYesterday(long time1, long time2) {
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        // date3 becomes the midnight that starts date2's day, made by formatting to yyyy-MM-dd and
        // parsing back. If parsing fails, it stays the current time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date2);
        Date date3 = new Date();
        try {
            date3 = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The gap from time1 to that midnight decides the result: 0 < gap <= one day means time1
        // fell on the previous calendar day. Last launch yesterday at 22:00 and now today at 09:00
        // gives a 2-hour gap, so true. Last launch two days ago at 23:00 gives 25 hours, so false.
        long time = date3.getTime() - date1.getTime();
        if (time <= 0) {
            return false;
        }
        return time > 0 && time <= TIME_ONEDAY;
    }


    public static void onLauncher(Context context) {
        try {
            //记录启动次数
            int c = getLauncherCount(context);
            // The launch counter is incremented first, independently of the day logic below.
            PreferencesUtil.putInt(context, PRE_NAME, "lc_count", c + 1);
            long curTime = System.currentTimeMillis();
            // The previous launch time must be read before the next line replaces it with now,
            // because the same-day and yesterday checks compare against it.
            long lastTime = PreferencesUtil.getLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, 0L);
            PreferencesUtil.putLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, curTime);
            //记录启动天数
            if (isFirstLaunchApp(context)) {
                // First run: the day count starts at 1 and the first-launch flags are cleared so
                // later runs take the else branch. The streak key stays unwritten and reads as 1
                // by default.
                PreferencesUtil.putLong(context, PRE_NAME, KEY_LAST_LAUNCH_TIME, curTime);
                setLauncherDayCount(context, 1);
                setNotFirstLaunchCursion(context);
            } else {
                // Later runs change the day counts only when the calendar date differs from the
                // previous launch, so several launches on one day add nothing here.
                int dayC = getLauncherDayCount(context);
                //判断当天。
                boolean sameDay = isSameDate(lastTime, curTime);
                if (!sameDay) {
                    setLauncherDayCount(context, dayC + 1);
                    //判断昨天
                    boolean isYesterday = isYesterday(lastTime, curTime);
                    // Launching on consecutive days extends the streak, for example from 3 to 4. A
                    // gap of a full day or more resets it to 1.
                    if (isYesterday) {
                        int continuDayCount = getContinuLauncherDayCount(context);
                        setContinuLauncherDayCount(context, continuDayCount + 1);
                    } else {
                        setContinuLauncherDayCount(context, 1);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including errors, is caught here, so callers never see an exception
            // from launch tracking. Writes made before the failure remain.
            e.printStackTrace();
        }
    }

    public static void setContinuLauncherDayCount(Context context, int count) {
        Log.d("DialogAskToRate", "setContinuLauncherDayCount---------" + count);
        PreferencesUtil.putInt(context, PRE_NAME, KEY_CONTINU_LAUNCH_DAY_COUNT, count);
    }

    public static void setLauncherDayCount(Context context, int count) {
        PreferencesUtil.putInt(context, PRE_NAME, KEY_LAUNCH_DAY_COUNT, count);
    }

    public static void setNotFirstLaunchCursion(Context context) {
        // Clears both the app-wide flag and the flag for the current version code. If the version
        // lookup fails, only the app-wide flag is written.
        PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FIRST_LAUNCH, false);
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FIRST_LAUNCH + versionCode, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
