package core;

import java.util.ArrayList;
import java.util.List;

import event.EventListener;

/**
 * Registry of the analytics listeners the app registers at start.
 */
public class AnalyticsRegistry {
    public static final List<EventListener> listeners = new ArrayList<>();

    public static void register(EventListener listener) {
        listeners.add(listener);
    }
}
