/*
 * Builds analytics events and routes them to EventService's worker thread. trackEvent,
 * trackEventJson and trackOnlineTime create an Event. dispatchEvent either buffers it before init
 * or passes it to runInService as action 0; runInService stamps a sequential event_index and
 * enqueues an intent. On the worker, handleIntent adds action-0 events to EventStore and flushes
 * at 20, while action 1 sends the whole store through EventSender with a SendCallback. initialize
 * opens the store, schedules repeating action 1 uploads and replays anything buffered before it.
 */
package com.base.log;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.base.device.FingerInfo;
import com.base.log.comman.Event;
import com.base.log.comman.EventSender;
import com.base.log.comman.UploadScheduler;
import com.base.log.config.ApplicationContextHolder;
import com.base.log.exception.ApiException;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import store.EventStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    /**
     * Read and set under the EventTracker class lock on the dispatch paths; false means dispatched
     * work is buffered.
     */
    private static Boolean initialized = false;
    /**
     * Events and action codes that arrive before initialize; they are replayed once it finishes.
     */
    private List<Event> pendingEvents = new LinkedList<Event>();
    private List<Integer> pendingIndexes = new LinkedList<Integer>();

    private void dispatchEvent(Context context, Event event) {
        synchronized (EventTracker.class) {
            if (!initialized) {
                pendingEvents.add(event);
            } else {
                runInService(context, 0, event);
            }
        }
    }

    private void initialize(final Context context) {
        if(initialized) {
            return;
        }
        synchronized (EventTracker.class) {
            // Flushing the sender comes before the store is opened and before the scheduler is
            // reset and armed.
            flushEvents(context);
            EventStore.getInstance().open(context);
            UploadScheduler.getInstance().reset();
            final Context appContext = context.getApplicationContext();
            // Each scheduled run dispatches action 1, which sends every stored event.
            UploadScheduler.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    dispatchAction(appContext, 1);
                }
            });
            initialized = true;
        }
        // Replay happens after initialized is true, so dispatchEvent forwards to the service
        // instead of adding back into the list being iterated.
        for (Event e : pendingEvents) {
            dispatchEvent(context, e);
        }
        for(Integer action : pendingIndexes) {
            dispatchAction(context, action);
        }
        pendingEvents.clear();
        pendingIndexes.clear();
    }

    public static void init(Context context) {
        TrackerHolder.instance.initialize(context);
    }

    final void sendStoredEvents(Context context) {
        // Off the worker thread the call is rerouted as action 1, so loading and sending always
        // happen on the worker; an empty store sends nothing.
        if (!EventService.isOnWorkerThread()) {
            dispatchAction(context, 1);
            return;
        }
        List<Event> evList = EventStore.getInstance().loadEvents();
        if (evList.size() > 0) {
            EventSender.getInstance().send(context, evList, new SendCallback(this, evList, context));
        }
    }

    public void incrementEventIndex(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "PREF_EVENT", Context.MODE_PRIVATE);
            int index = sp.getInt("KEY_EVENT_INDEX", 0);
            // Wraps to 0 instead of overflowing; otherwise a stored 5 becomes 6. Failures are
            // swallowed and the index is left unchanged.
            if (index == Integer.MAX_VALUE) {
                index = 0;
            } else {
                index++;
            }
            sp.edit()
                    .putInt("KEY_EVENT_INDEX", index)
                    .commit();
        } catch (Exception e) {
        }
    }

    public void flushEvents(Context context) {
        EventSender.getInstance().flush(context);
    }

    public static EventTracker getInstance() {
        return TrackerHolder.instance;
    }

    /**
     * Without a held application context the event is dropped; times is passed through as the
     * duration attribute.
     */
    public void trackOnlineTime(long times) {
        Context context = ApplicationContextHolder.get();
        if(context == null){
            return;
        }
        Event event = new Event("online_time", context);
        Map<String, Object> map = new HashMap<String, Object>();
        addDeviceInfo(context, map);
        event.add(map);
        event.add("duration", times);
        dispatchEvent(context, event);
    }

    /**
     * Returns -1 for a null context or a failed read, and 0 when no index has been stored yet.
     */
    public int getEventIndex(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "PREF_EVENT", Context.MODE_PRIVATE);
            return sp.getInt("KEY_EVENT_INDEX", 0);
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Each value is put under its key even when the lookup returned null.
     */
    private void addDeviceInfo(Context context, Map<String, Object> map) {
        String imei = FingerInfo.getFinger(context).getImei(context);
        String androidId = FingerInfo.getFinger(context).getAndroid_id(context);
        String macAddress = FingerInfo.getFinger(context).getMacAddress();
        String idfa = FingerInfo.getFinger(context).getIdfa();
        String oaid = FingerInfo.getFinger(context).getOAID();
        map.put("imei", imei);
        map.put("android_id", androidId);
        map.put("mac", macAddress);
        map.put("idfa", idfa);
        map.put("oaid", oaid);
    }

    /**
     * The "ev" key names the event and is removed, and every other key becomes an attribute:
     * {"ev":"login","level":3} yields event "login" with level 3. A missing or blank ev, or bad
     * JSON, is rethrown as ApiException.
     */
    public void trackEventJson(String json) throws ApiException {
        final Context context = ApplicationContextHolder.get();
        try {
            JSONObject object = new JSONObject(json);
            String ev = object.getString("ev");
            if (StringUtil.isBlank(ev)) {
                throw new JSONException("ev must not be empty");
            }
            Event event = new Event(ev, context);
            object.remove("ev");
            Iterator<?> keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                event.add(key, object.get(key));
            }
            dispatchEvent(context, event);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("EventFail: "+json);
            throw ApiException.getJsonException(e.getMessage(), ApiException.getString(e));
        }
    }


    static class TrackerHolder {
        static EventTracker instance = new EventTracker();
    }

    /**
     * A null map is replaced; otherwise device info is written into the caller's own map before it
     * is added to the event.
     */
    public void trackEvent(String eventId, Map<String, Object> map) {
        final Context context = ApplicationContextHolder.get();
        if(map == null) {
            map = new HashMap<String, Object>();
        }
        addDeviceInfo(context, map);
        Event event = new Event(eventId, context);
        event.add(map);
        dispatchEvent(context, event);
    }

    private void flushIfFull(Context context) {
        // Checked after each stored event, so the batch is sent when the store reaches 20 events.
        if (EventStore.getInstance().size() >= 20) {
            sendStoredEvents(context);
        }
    }

    /**
     * Action 1 is the only code passed here; before init it is buffered like events.
     */
    private void dispatchAction(Context context, int action) {
        synchronized (EventTracker.class) {
            if (!initialized) {
                pendingIndexes.add(action);
            } else {
                runInService(context, action, null);
            }
        }
    }

    /**
     * Packs the action and the optional event into an intent and hands it to EventService.
     */
    private void runInService(Context context, int action, Event event) {
        // Every exception is caught and only logged, so callers never see a failed enqueue.
        try {
            if (context == null) {
                LogUtil.d("runInService context null");
                return;
            }
            Intent intent = new Intent();
            if (event != null) {
                intent.putExtra("analyze_event", event);
                if (event.isOnCheck()) {
                    intent.putExtra("analyze_oncheck", event.isOnCheck());
                }
            }
            intent.putExtra("analyze_action", action);
            // Stamping happens on the calling thread before the intent is queued.
            stampEventIndex(context, event);
            EventService.getInstance().enqueueIntent(intent, context);
        } catch (Exception e) {
            Log.e("djtest", "runInServiceException");
        }

    }

    /**
     * Assigns only once per event: a stored 7 is given to the event and the stored value becomes
     * 8. The instance lock keeps concurrent callers from reading the same index.
     */
    public synchronized void stampEventIndex(Context context, Event event) {
        if (event == null) {
            return;
        }
        if (event.getData().opt("event_index") == null) {
            event.add("event_index", getEventIndex(context));
            incrementEventIndex(context);
        }
    }

    /**
     * Decode an intent passed to the background worker
     */
    public void handleIntent(Intent intent, Context context) {
        // A missing action reads as -1, and like any code other than 0 or 1 it is ignored.
        int action = intent.getIntExtra("analyze_action", -1);
        switch (action) {
            case 0:
                Event ev = intent.getParcelableExtra("analyze_event");
                if (ev != null && intent.getBooleanExtra("analyze_oncheck", false)) {
                    ev.setOnCheck(true);
                }
                // The on-check flag from the extra is reapplied before the event is stored, then
                // the size threshold is checked.
                EventStore.getInstance().add(ev);
                flushIfFull(context);
                break;
            case 1:
                sendStoredEvents(context);
                break;
        }
    }
}
