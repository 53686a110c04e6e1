/*
 * Calls sendStoredEvents again with the tracker and context of a SendCallback; off the worker
 * thread that call is rerouted as action 1.
 */
package com.base.log;

class ResendRunnable implements Runnable {
        final SendCallback callback;

        ResendRunnable(SendCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.tracker.sendStoredEvents(callback.context);
        }
    }
