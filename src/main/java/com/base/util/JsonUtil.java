/*
 * Reads typed values out of JSON without throwing: most getters come as a JSONObject form and a
 * String form, where the String form parses the text and delegates. A caller-supplied default, or
 * null for maps and objects, is returned when the source is empty or unparsable, the key is
 * absent, or the value cannot be converted. parseKeyAndValueToMap flattens one object level into a
 * String map. readContentFormTextFile loads a whole text file in a given charset, skipping a
 * leading UTF-8 byte order mark.
 */
package com.base.util;

import com.base.util.collection.MapUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类
 */

public final class JsonUtil {

    /**
     * default_value is unboxed before the try, so it must not be null. A null jsonObject throws
     * inside the try and is caught, yielding the default; org.json also accepts the strings "true"
     * and "false" here.
     */
    public static boolean getBoolean(JSONObject jsonObject, String param, Boolean default_value) {
        boolean bn = default_value;
        try {
            if (jsonObject.has(param)) {
                bn = jsonObject.getBoolean(param);
            }
        } catch (Exception e) {
            LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);
        }
        return bn;
    }

    /**
     * An empty source or text that is not a JSON object both give default_value.
     */
    public static boolean getBoolean(String source, String param, Boolean default_value) {
        if (StringUtil.isEmpty(source)) {
            return default_value;
        }

        try {
            return getBoolean(new JSONObject(source), param, default_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return default_value;
    }

    /**
     * A numeric string such as "1.5" converts to 1.5; a non-numeric value throws inside the try
     * and the default is returned, which must be non-null as it is unboxed.
     */
    public static double getDouble(JSONObject jsonObject, String param, Double default_value) {
        if (jsonObject == null || StringUtil.isEmpty(param))
            return default_value;
        try {
            if (jsonObject.has(param)) {
                return jsonObject.getDouble(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return default_value;
    }

    public static double getDouble(String source, String param, Double default_value) {
        if (StringUtil.isEmpty(source)) {
            return default_value;
        }
        try {
            return getDouble(new JSONObject(source), param, default_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return default_value;
    }

    /**
     * org.json truncates doubles and parses numeric strings here, so 3.9 becomes 3 and "12"
     * becomes 12.
     */
    public static int getInt(JSONObject jsonObject, String param, int default_value) {
        int rv = default_value;
        try {
            if (jsonObject.has(param)) {
                rv = jsonObject.getInt(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);
        }
        return rv;
    }

    public static int getInt(String source, String param, int default_value) {
        if (StringUtil.isEmpty(source)) {
            return default_value;
        }

        try {
            return getInt(new JSONObject(source), param, default_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return default_value;
    }

    /**
     * Unlike the other getters there is no has() check: a missing key or a non-array value makes
     * getJSONArray throw, and the caught exception leads to default_value.
     */
    public static int[] getIntArray(JSONObject jsonObject, String param, int[] default_value) {
        int[] rv = default_value;
        if (jsonObject == null || StringUtil.isEmpty(param))
            return rv;
        try {

            JSONArray jsonArray = jsonObject.getJSONArray(param);
            if (jsonArray != null) {
                rv = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    rv[i] = jsonArray.getInt(i);
                }
            }
            return rv;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rv;
    }

    /**
     * A present key whose value is not an array throws and falls back to default_value.
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String param, JSONArray default_value) {
        if (jsonObject == null || StringUtil.isEmpty(param))
            return default_value;

        try {
            if (jsonObject.has(param)) {
                return jsonObject.getJSONArray(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return default_value;
    }

    public static JSONArray getJSONArray(String source, String key, JSONArray defaultValue) {
        if (StringUtil.isEmpty(source)) {
            return defaultValue;
        }

        try {
            return getJSONArray(new JSONObject(source), key, defaultValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Same pattern as getInt: missing key keeps default_value, and any conversion failure is
     * caught and logged.
     */
    public static long getLong(JSONObject jsonObject, String param, long default_value) {
        long rv = default_value;
        try {
            if (jsonObject.has(param)) {
                rv = jsonObject.getLong(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);
        }
        return rv;
    }

    public static long getLong(String source, String param, long default_value) {
        if (StringUtil.isEmpty(source))
            return default_value;
        try {
            return getLong(new JSONObject(source), param, default_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return default_value;
    }

    /**
     * The value is fetched as a string and parsed again, so both a nested object, whose getString
     * result is its JSON text, and a string holding JSON text give a map; a missing key gives
     * null.
     */
    public static Map<String, String> getMap(JSONObject jsonObject, String param) {
        String body = getString(jsonObject, param, null);
        return parseKeyAndValueToMap(body);
    }

    /**
     * Unlike the other String forms, null gives null and "" gives an empty map, while unparsable
     * text gives null.
     */
    public static Map<String, String> getMap(String source, String param) {
        if (source == null) {
            return null;
        }
        if (source.length() == 0) {
            return new HashMap<>();
        }
        try {
            return getMap(new JSONObject(source), param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null rather than a default when the key is absent or the value is not an object.
     */
    public static JSONObject getObject(JSONObject jsonObject, String param) {
        if (jsonObject == null || StringUtil.isEmpty(param))
            return null;

        try {
            if (jsonObject.has(param)) {
                return jsonObject.getJSONObject(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return null;
    }

    public static JSONObject getObject(String source, String key) {
        if (StringUtil.isEmpty(source)) {
            return null;

        }
        try {
            return getObject(new JSONObject(source), key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * org.json coerces non-string values here, so 5 comes back as "5" and true as "true".
     */
    public static String getString(JSONObject jsonObject, String param, String default_value) {
        if (jsonObject == null || StringUtil.isEmpty(param))
            return default_value;
        try {
            if (jsonObject.has(param)) {
                return jsonObject.getString(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return default_value;
        }
        return default_value;
    }

    public static String getString(String source, String key, String default_value) {
        if (StringUtil.isEmpty(source)) {
            return default_value;
        }
        try {
            return getString(new JSONObject(source), key, default_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return default_value;
    }

    /**
     * Each element is coerced to a string, so [1,true] becomes {"1","true"}; a missing key or
     * non-array value leaves default_value.
     */
    public static String[] getStringArray(JSONObject jsonObject, String param, String[] default_value) {
        if (jsonObject == null || StringUtil.isEmpty(param))
            return default_value;
        String[] rv = default_value;

        try {
            JSONArray jsonArray = jsonObject.getJSONArray(param);
            if (jsonArray != null) {

                rv = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    rv[i] = jsonArray.getString(i);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rv;
    }

    public static String[] getStringArray(String source, String key, String[] default_value) {
        if (StringUtil.isEmpty(source)) {
            return default_value;
        }

        try {
            return getStringArray(new JSONObject(source), key, default_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return default_value;
    }

    /**
     * json字符串中解析出键值对Map
     *
     * @param body 要解析的json字符串
     * @return body内容为空或解析错误时返回null，否则返回键值对Map
     */
    public static Map<String, String> parseKeyAndValueToMap(String body) {
        if (StringUtil.isEmpty(body))
            return null;
        try {
            return parseKeyAndValueToMap(new JSONObject(body));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * json字符串中解析出键值对Map，只有键值对的简单格式的json使用此方法，否在body中所有对象都会转为String
     *
     * @return jsonObject为null返回null，否则返回键值对Map
     */
    public static Map<String, String> parseKeyAndValueToMap(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        Map<String, String> valueMap = new HashMap<>();
        @SuppressWarnings("unchecked")
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            MapUtils.putMapNotEmptyKey(valueMap, key, getString(jsonObject, key, ""));
        }
        return valueMap;
    }

    /**
     * Returns null for a missing file, a read error, or a failure while closing. An unknown
     * charset name makes Charset.forName throw an unchecked exception that is not caught here.
     */
    public static String readContentFormTextFile(String fn, String charset) {
        FileInputStream fis = null;
        BufferedReader reader = null;
        StringBuilder sb = null;

        try {
            fis = new FileInputStream(fn);

            BufferedInputStream bis = new BufferedInputStream(fis);
            // skip a UTF-8 BOM if present
            byte[] bom = new byte[3];
            // mark(3) lets reset rewind the three probed bytes when they are not a BOM; a file
            // shorter than three bytes leaves zeros in bom, so it too is rewound.
            bis.mark(3);
            bis.read(bom);
            if (bom[0] != (byte) 0xEF || bom[1] != (byte) 0xBB || bom[2] != (byte) 0xBF) {
                bis.reset();
            }
            // Decoding starts after any skipped BOM, so no U+FEFF character appears at the front
            // of the result.
            reader = new BufferedReader(new InputStreamReader(bis, Charset.forName(charset)));
            sb = new StringBuilder();
            char[] buffer = new char[4096];

            int count;
            while ((count = reader.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, count));
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sb = null;
        } catch (IOException e) {
            e.printStackTrace();
            sb = null;
        } finally {
            // Closing the reader closes the whole stream chain down to fis; closing fis again
            // afterwards has no further effect.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed close discards everything already read, so the method returns null.
                sb = null;
            }
        }
        return sb != null ? sb.toString() : null;
    }
}
