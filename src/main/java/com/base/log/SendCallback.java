/*
 * Receives the result of one EventSender batch. On success it removes exactly that batch from
 * EventStore. On failure every event gets the same try timestamp, and events past their try limit
 * are discarded. If none were discarded, a resend is posted to the main thread after 20 seconds.
 */
package com.base.log;

import android.content.Context;

import com.base.log.comman.Event;
import com.base.log.comman.EventSender;
import com.base.util.ThreadUtil;

import java.util.List;

import store.EventStore;

class SendCallback implements EventSender.SendListener {
    final EventTracker tracker;
    final List events;
    final Context context;
    SendCallback(EventTracker tracker, List events, Context context) {
        this.tracker = tracker;
        this.events = events;
        this.context = context;
    }


    @Override
    public void onSendSuccess() {
        EventStore.getInstance().removeEvents(events);
    }

    @Override
    public void onSendFailure(Exception e) {
        long tryTime = System.currentTimeMillis();
        boolean discarded = false;
        for(Object ev : events) {
            ((Event)ev).increaseTryTime(tryTime);
            // A single discarded event in the batch cancels the timed retry for the whole batch.
            if(((Event)ev).touchMaxTryTime()){
                EventStore.getInstance().discard((Event)ev);
                discarded = true;
            }
        }
        if (!discarded) {
            ThreadUtil.runOnMainThread(new ResendRunnable(this), 20000L);
        }
    }
}
