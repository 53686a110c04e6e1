/*
 * Keeps pending events both on disk and in memory. add writes each event's data and check flag as
 * JSON under the next counter value in a private SharedPreferences file, then records the event
 * against that number in an insertion-ordered map. open must run first, because add returns at
 * once while sp is null; open rebuilds the map from disk in ascending numeric key order and moves
 * the counter past the highest key. loadEvents returns a copy of the events, and discard or
 * removeEvents delete both the map entry and its stored key.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.log.comman.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Events waiting for upload. Each is written to SharedPreferences under a rising number, so they
 * survive a restart and load back in the order added; in memory each event keeps its number.
 */
public class EventStore {
    private static final EventStore instance = new EventStore();

    private SharedPreferences sp;
    private long nextId;
    /**
     * Insertion order makes loadEvents return events oldest first; each value is the key the event
     * is stored under.
     */
    private final Map<Event, Long> events = new LinkedHashMap<Event, Long>();

    public static EventStore getInstance() {
        return instance;
    }

    /**
     * Loads the events left from earlier runs. An entry that can't be read is dropped.
     */
    public synchronized void open(Context context) {
        sp = context.getSharedPreferences("jm_event_store", Context.MODE_PRIVATE);
        events.clear();
        nextId = 0;
        List<Long> ids = new ArrayList<Long>();
        // Keys that do not parse as numbers are skipped and stay on disk untouched.
        for (String k : sp.getAll().keySet()) {
            try {
                ids.add(Long.parseLong(k));
            } catch (NumberFormatException e) {
            }
        }
        // Sorting as numbers matters: as strings, "10" would come before "9" and replay out of
        // order.
        Collections.sort(ids);
        SharedPreferences.Editor editor = sp.edit();
        for (Long id : ids) {
            // Set before the entry is parsed, so even a dropped entry's number is never reused;
            // keys 3 and 7 leave nextId at 8.
            nextId = id + 1;
            try {
                JSONObject stored = new JSONObject(sp.getString(String.valueOf(id), ""));
                JSONObject data = stored.getJSONObject("data");
                Event ev = new Event(data.optString("ev"), context);
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    ev.add(k, data.get(k));
                }
                ev.setOnCheck(stored.optBoolean("on_check"));
                events.put(ev, id);
            } catch (Exception e) {
                // Removals are queued on one editor and written by the single commit after the
                // loop.
                editor.remove(String.valueOf(id));
            }
        }
        editor.commit();
    }

    public synchronized void add(Event ev) {
        if (ev == null || sp == null) {
            return;
        }
        try {
            JSONObject stored = new JSONObject();
            stored.put("data", ev.getData());
            stored.put("on_check", ev.isOnCheck());
            // The disk write happens before the map put and the increment, so if building the JSON
            // throws, the counter does not move and the event is not kept.
            sp.edit().putString(String.valueOf(nextId), stored.toString()).commit();
            events.put(ev, nextId++);
        } catch (Exception e) {
        }
    }

    public synchronized int size() {
        return events.size();
    }

    public synchronized List<Event> loadEvents() {
        return new ArrayList<Event>(events.keySet());
    }

    /**
     * Each element is cast to Event, so a list holding anything else throws ClassCastException
     * partway through.
     */
    public synchronized void removeEvents(List list) {
        for (Object ev : list) {
            discard((Event) ev);
        }
    }

    public synchronized void discard(Event ev) {
        Long id = events.remove(ev);
        if (id != null && sp != null) {
            sp.edit().remove(String.valueOf(id)).commit();
        }
    }
}
