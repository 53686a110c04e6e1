/*
 * Callbacks for an analytics sink: an event name alone, with one label, with a string map, or with
 * a map and an integer duration.
 */
package event;

import android.content.Context;

import java.util.Map;

/**
 * Analytics sink: each event form the app tracks.
 */
public interface EventListener {
    void onEvent(Context context, String event);

    void onEvent(Context context, String event, String label);

    void onEvent(Context context, String event, Map<String, String> map);

    void onEventValue(Context context, String event, Map<String, String> map, int duration);
}
