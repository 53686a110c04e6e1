// Stand-in for the ad SDK's helper com.dorrelor.common.util.Json (outside code): a small working
// replacement that turns a JSON object into a map of strings.
package com.dorrelor.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Json {
    public static Map<String, String> jsonStringToMap(String jsonString) throws JSONException {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }
}
