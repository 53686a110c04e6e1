package com.base.util.collection;

import java.util.Map;

public class MapUtils {

    /**
     * Puts only when the key is neither null nor empty.
     */
    public static void putMapNotEmptyKey(Map<String, String> map, String key, String value) {
        if (map != null && key != null && key.length() > 0) {
            map.put(key, value);
        }
    }
}
