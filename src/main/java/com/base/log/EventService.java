/*
 * Singleton that moves EventTracker work onto one background HandlerThread named "analyzeThread".
 * enqueueIntent wraps each intent with the application context into a message. The worker handler
 * unwraps it and calls EventTracker.handleIntent, so storing and sending run one at a time on that
 * thread. ensureWorkerThread recreates the thread if it has died. isOnWorkerThread lets
 * EventTracker decide whether a call must be rerouted through this queue.
 */
package com.base.log;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.base.log.comman.Event;

public class EventService {
    static class ServiceHolder{
        static EventService instance = new EventService();
    }
    /**
     * Pairs an intent with the context to pass to handleIntent; it is carried as the message
     * object.
     */
    class IntentHolder {
        Intent intent;
        Context context;
        public IntentHolder(Intent intent, Context context) {
            this.intent = intent;
            this.context = context;
        }
        public Context getContext() {
            return context;
        }
        public Intent getIntent() {
            return intent;
        }
    }
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    private void ensureWorkerThread() {
        // Double-checked under the class lock, so concurrent callers start at most one new thread
        // when the old one is missing or dead.
        if (workerThread == null || !workerThread.isAlive()) {
            synchronized (EventService.class) {
                if (workerThread == null || !workerThread.isAlive()) {
                    workerThread = new HandlerThread("analyzeThread");
                    workerThread.start();
                    workerHandler = new Handler(workerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            IntentHolder intentHolder = (IntentHolder)msg.obj;
                            EventTracker.getInstance().handleIntent(intentHolder.getIntent(),
                                    intentHolder.getContext());
                        }
                    };
                }
            }
        }
    }

    public static EventService getInstance(){
        return ServiceHolder.instance;
    }

    /**
     * Matches by substring, so any thread whose name contains that text also counts as the worker.
     */
    public static boolean isOnWorkerThread() {
        return Thread.currentThread().getName().contains(
                "analyzeThread");
    }

    private EventService() {
        ensureWorkerThread();
    }

    public void enqueueIntent(Intent intent, Context context) {
        ensureWorkerThread();
        Event ev = null;
        // Action-only intents carry no event, so the flag step can throw; any exception here is
        // printed and the intent is still queued below.
        try {
            ev = intent.getParcelableExtra("analyze_event");
            if (intent.getBooleanExtra("analyze_oncheck", false)) {
                ev.setOnCheck(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null intent already threw inside the try above; this check keeps it out of the queue.
        if (intent != null && context != null) {
            // The handler ignores the what code and only reads the holder; the application context
            // keeps the queued message from referencing the caller's context.
            Message msg = workerHandler.obtainMessage(101,
                    new IntentHolder(intent, context.getApplicationContext()));
            workerHandler.sendMessage(msg);
        }
    }

}
