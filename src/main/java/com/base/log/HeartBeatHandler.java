/*
 * A main-looper handler that reports online time on a growing schedule. Ticks come at 10, 20 and
 * 30 seconds, then every 60 seconds, and each tick sends an online_time event with the cumulative
 * seconds. stopHeartBeat cancels the pending tick and subtracts the elapsed time, so the next
 * startHeartBeat waits only the remainder.
 */
package com.base.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.base.util.LogUtil;

public class HeartBeatHandler extends Handler {
    private static String TAG= "XXLOG";

    private static HeartBeatHandler instance = new HeartBeatHandler(Looper.getMainLooper());

    /**
     * Delays between ticks, in seconds; index advances through them and then stays at the last
     * entry.
     */
    private final int[] intervals = new int[]{10,20,30,60}; // seconds;
    int index = 0;
    int maxIndex = intervals.length-1;
    private long nextInterval = intervals[index]*1000;
    private long lastTime = 0;
    private long durationSeconds = 0;
    HeartBeatHandler(Looper looper){
        super(looper);
    }

    public static HeartBeatHandler getInstance(){
        return instance;
    }
    public void startHeartBeat(){
        lastTime = System.currentTimeMillis();
        this.sendEmptyMessageDelayed(19,nextInterval);
        LogUtil.d(TAG+"onReStartHeartBeat");
        LogUtil.d(TAG+"onReStartHeartBeat--nextTimeHeartSeconds: " + nextInterval);
    }
    public void stopHeartBeat(){
        this.removeMessages(19);
        long used = System.currentTimeMillis() - lastTime;
        // With a 20000 ms interval stopped after 5000 ms, the next start waits 15000 ms.
        nextInterval-=used;
        LogUtil.d(TAG+"onStopHeartBeat");
        LogUtil.d(TAG+"useHeartSeconds: " + used);
        LogUtil.d(TAG+"nextTimeHeartSeconds: " + nextInterval);
    }

    @Override
    public void handleMessage(Message msg) {

        // Adds the nominal interval rather than measured time, so after four ticks the reported
        // total is 10+20+30+60 = 120.
        durationSeconds += intervals[index];
        LogUtil.d(TAG+"durtaion: " + durationSeconds);
        LogUtil.d(TAG+"curPos: " + index);
        // Do  heartbeat handle
        EventTracker.getInstance().trackOnlineTime(durationSeconds);

        lastTime = System.currentTimeMillis();
        if(index<maxIndex){
            index++;
        }
        nextInterval = intervals[index]*1000;
        this.sendEmptyMessageDelayed(19,nextInterval);
        super.handleMessage(msg);
    }
}
