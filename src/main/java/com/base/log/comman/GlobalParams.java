/*
 * Keeps a process-wide, insertion-ordered map of parameters behind the class lock; toJson copies
 * it into a new JSONObject for each batch.
 */
package com.base.log.comman;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Params carried by every batch EventSender posts.
 */
public class GlobalParams {
    private static final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public static synchronized void put(String key, Object value) {
        params.put(key, value);
    }

    public static synchronized boolean remove(String key) {
        if (!params.containsKey(key)) {
            return false;
        }
        params.remove(key);
        return true;
    }

    static synchronized JSONObject toJson() {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            try {
                // An entry whose value cannot be put is skipped, so one bad value does not drop
                // the rest.
                o.put(e.getKey(), JSONObject.wrap(e.getValue()));
            } catch (Exception ex) {
            }
        }
        return o;
    }
}
