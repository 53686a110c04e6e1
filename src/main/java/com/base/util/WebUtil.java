/*
 * Builds request signatures: MD5 over a map's entries sorted by key, SHA-256 over a JSON object
 * flattened into sorted key=value pairs, and a short MD5 token from concatenated strings. In each
 * case a secret pair is appended last and the digest is stored under the signature key or
 * returned. JSON flattening runs without recursion: getJsonObjectPair and getJsonArrayPair copy
 * scalar values into a JsonParseData and push nested objects and arrays onto its two stacks, and
 * pairJsonObjectToStringMap keeps popping those stacks until both are empty. Because the collected
 * pairs sit in a TreeMap, the order in which the stacks are drained never changes the signed text.
 */
package com.base.util;

import com.base.util.encrypt.MD5Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebUtil {

    /**
     * Lowercase hex digits for toHexString, indexed by a 4-bit nibble value from 0 to 15.
     */
    private static char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Callback with a success hook and an error hook; each receives the method name, and the error
     * hook also gets a numeric type and a message.
     */
    public interface ResultCallback {
        void onSucceed(String method);
        void onError(String method,int type,String errmsg);
    }

    /**
     * 生成SIGN-KEY的方法
     * @param args    参数列表
     * @return        sign
     */
    public static String productSign(String ...args){
        // Skips null arguments and any argument equal to "null" in any letter case, so ("a", null,
        // "NULL", "b") is hashed as "ab".
        StringBuilder sb = new StringBuilder();
        for(String s : args){
            if(null != s && !"null".equalsIgnoreCase(s)){
                sb.append(s);
            }
        }
        // The MD5 hex is 32 characters, and substring(8, 24) keeps the middle 16 characters,
        // indexes 8 through 23.
        return getMD5String(sb.toString()).substring(8, 24);
    }

    /**
     * 按照KEY排序后的MD5加密
     * param参数部分
     * @param requestParam 参数
     */
    public static void encrypt(Map<String,String> requestParam){
        // Signs with the secret name "key" and a fixed secret value, storing the result under
        // "sign".
        encrypt(requestParam, "key", "YOUR_MD5_SIGN_KEY");
    }


    /**
     * 按照KEY排序后的MD5加密
     * @param requestParam      参数
     * @param secret            要加密的KEY
     * @param secretValue       要加密的值
     */
    public static void encrypt(Map<String, String> requestParam, String secret, String secretValue) {
    	encrypt(requestParam, secret, secretValue, "sign");
    }
    
    /**
     * 按照KEY排序后的MD5加密
     * @param requestParam     参数
     * @param secret           要加密的KEY
     * @param secretValue      要加密的值
     * @param signName         存放签名的KEY
     */
    public static void encrypt(Map<String, String> requestParam, String secret, String secretValue, String signName) {
        // Does nothing, and adds no signature, when the map is null or any of the three names is
        // blank.
        if(requestParam == null
                || StringUtil.isBlank(secret)
                || StringUtil.isBlank(secretValue)
                || StringUtil.isBlank(signName)){
            return;
        }
        List<String> list = new ArrayList<String>(requestParam.keySet());
        // Natural String order compares UTF-16 code units, so uppercase keys sort before lowercase
        // ones: "B" comes before "a".
        Collections.sort(list, new Comparator<String>()
        {
            public int compare(String o1, String o2)
            {
                return (o1).compareTo(o2);
            }
        });
        Iterator<String> it = list.iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            String key = it.next();
            sb.append(key).append("=");
            // A null value is appended as the text "null". Any entry already under signName is
            // part of the hashed text before it is overwritten below.
            sb.append(requestParam.get(key)).append("&");
        }
        // Example: {b=2, a=1} with secret "key" and value v gives "a=1&b=2&key=v", whose uppercase
        // MD5 hex becomes the signature.
        sb.append(secret).append("=").append(secretValue);

        String sn = MD5Util.getMD5String(sb.toString()).toUpperCase();
        requestParam.put(signName,sn);

    
    }
    /**
     * json数据按照key排序 拼接成字符串 
     */
    public static void encryptSHA256(JSONObject m){
        encryptSHA256(m,"secret","YOUR_SHA256_SECRET");
    }
    /**
     * json数据按照key排序 拼接成字符串 
     */
    public static void encryptSHA256(JSONObject m, String secret,String secretValue) {
        encryptSHA256(m, secret, secretValue, "sign");
    }

    /**
     * json数据按照key排序 拼接成字符串，签名放入signName对应的KEY
     */
    public static void encryptSHA256(JSONObject m, String secret,String secretValue, String signName) {
        // A null secret skips signing entirely. A null secretValue is still appended, as "null".
        if(m != null
                && secret != null){
            SortedMap<String,String> list = pairJsonObjectToStringMap(m);
            StringBuilder sb = new StringBuilder();
            // If the flattening returns null, only the secret pair is hashed.
            if(list != null){
                Iterator<String> it = list.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    sb.append(key).append("=");
                    sb.append(list.get(key)).append("&");
                }
            }
            LogUtil.d("SHA256_JSON_before:"+sb.toString());
            sb.append(secret).append("=").append(secretValue);
            // bytesToHex produces uppercase hex, so this lowercases it. The result is written back
            // into m under signName.
            String sn = tryHashStringSha256(sb.toString()).toLowerCase();
            LogUtil.d("SHA256_JSON_after:"+sn);
            try {
                m.putOpt(signName, sn);
            } catch (JSONException e) {
                 e.printStackTrace();
            }
        }
    }

    /**
     * json数据按照key排序 拼接成字符串 
     */
    public static String  encryptSHA256ReturnSign(JSONObject m, String secret,String secretValue) {
        if(m != null
                && secret != null){
            try {
                // Re-parses the text stored under "data" and drops its own "sign", then writes the
                // object back into m so its fields flatten as data.*. This changes the caller's
                // object. If parsing fails, the failure is logged and m is signed as it is.
                JSONObject o = new JSONObject(m.getString("data"));
                o.remove("sign");
                m.put("data",o);
            } catch (JSONException e) {
                LogUtil.d("checkPurchasedItemsReturn_JSON_exchange_error:"+e.getMessage());
            }
            SortedMap<String,String> list = pairJsonObjectToStringMap(m);
            StringBuilder sb = new StringBuilder();
            if(list != null){
                Iterator<String> it = list.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    // Blank values are left out of the signed text, unlike in encryptSHA256.
                    if(StringUtil.isBlank(list.get(key))){
                        continue;
                    }
                    sb.append(key).append("=");
                    sb.append(list.get(key)).append("&");
                }
            }
            LogUtil.d("checkPurchasedItemsReturn_JSON_before:"+sb.toString());
            sb.append(secret).append("=").append(secretValue);
            String sn = tryHashStringSha256(sb.toString()).toLowerCase();
            LogUtil.d("checkPurchasedItemsReturn_JSON_after:"+sn);
            return sn;
        }
        // An empty string is returned when m or secret is null.
        return "";

    }

    /**
     * 解析Json里面所有的数据.结果放入一个SortedMap
     * 返回的数据，StringPair是string的sorted map
     */
    private static SortedMap<String,String> pairJsonObjectToStringMap(JSONObject obj){
        // Example: {"a":{"b":1},"c":[2,{"d":3}]}. The first pass stores nothing and stacks a and
        // c. Popping a adds a.b=1. Popping c adds c[0]=2 and stacks c[1]. Popping c[1] adds
        // c[1].d=3. The map then reads a.b, c[0], c[1].d.
        boolean wantStop = false;
        JsonParseData jpd = getJsonObjectPair("",obj);
        do{
            // Ends when the root was null or both stacks are drained. Each pass pops at most one
            // object and one array, and their children are merged back in.
            if(jpd == null || (jpd.getJsonObjectStack().isEmpty() && jpd.getJsonArrayStack().isEmpty() )){
                wantStop = true;
            }else{
                if(!jpd.getJsonObjectStack().isEmpty()){
                    JsonParseData.JsonObjStackData objStackData = jpd.getJsonObjectStack().pop();
                    if(objStackData != null)
                        jpd.add(getJsonObjectPair(objStackData.getKey(),objStackData.getJsonObject()));
                }
                if(!jpd.getJsonArrayStack().isEmpty()){
                    JsonParseData.JsonArrayStackData arrayStackData = jpd.getJsonArrayStack().pop();
                    if(arrayStackData != null)
                        jpd.add(getJsonArrayPair(arrayStackData.getKey(),arrayStackData.getJsonArray()));
                }
            }
        }while (!wantStop);
        // Flattened keys can collide, for example a literal key "a.b" and a nested b under a. The
        // value put last wins.
        return (jpd != null ?jpd.getStringPair():null);
    }

    /**
     * 获取JSONObject的所有key，将所有本级KEY放入一个MAP，下级JSONObject放入栈等待递归
     */
    private static JsonParseData getJsonObjectPair(String tableName,JSONObject json){
        if(json == null){
            return null;
        }
        if(tableName == null){
            tableName = "";
        }
        // A non-empty prefix gets one dot so child keys read prefix.key. The root uses an empty
        // prefix, so its keys stay bare.
        if(tableName.length()>0 && !tableName.endsWith(".")){
            tableName += ".";
        }
        JsonParseData jpd = new JsonParseData();
        Iterator iter = json.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Object object = json.opt(key);
            String curKey = tableName + key;
            // opt returns Java null only for absent keys. JSON null comes back as JSONObject.NULL
            // and is stored through toString as "null".
            if(object == null){
                continue;
            }else if (object instanceof JSONObject) {
                jpd.add(curKey,(JSONObject)object);
            }else if(object instanceof JSONArray){
                jpd.add(curKey,(JSONArray)object);
            }else{
                try {
                    jpd.add(curKey,object.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return jpd;
    }

    /**
     * 获取JSONArray的所有key，将所有本级KEY放入一个MAP，下级JSONObject放入栈等待递归
     */
    private static JsonParseData getJsonArrayPair(String tableName,JSONArray jsonArray){
        if(jsonArray == null){
            return null;
        }
        if(tableName == null){
            tableName = "";
        }
        // Removes one trailing dot so that elements read prefix[i] rather than prefix.[i].
        if(tableName.length()>0 && tableName.trim().endsWith(".")){
            tableName = tableName.substring(0,tableName.length()-1);
        }

        JsonParseData jpd = new JsonParseData();
        int len = jsonArray.length();
        for(int i=0;i<len;i++){
            String curthisKey = tableName+"["+i+"]";
            Object object = jsonArray.opt(i);
            if(object == null){
                continue;
            }else if (object instanceof JSONObject) {
                jpd.add(curthisKey,(JSONObject)object);
            }else if(object instanceof JSONArray){
                jpd.add(curthisKey,(JSONArray)object);
            }else{
                if(object instanceof String){
                    // Empty strings inside arrays are dropped, while empty strings held by object
                    // keys are kept.
                    if(((String)object).length() == 0){
                        continue;
                    }
                }
                try {
                    jpd.add(curthisKey,object.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return jpd;
    }

    private static MessageDigest getMessageDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Writes the high nibble first, so byte 0xA5 becomes "a5", two characters per byte.
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    private static String getMD5String(String s) {
        MessageDigest messageDigest = getMessageDigest();
        messageDigest.update(s.getBytes());
        byte[] byteDigest = messageDigest.digest();
        return toHexString(byteDigest);
    }
    
    private static String tryHashStringSha256(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            // Hashes the UTF-8 bytes. getMD5String instead uses the platform default charset.
            md.update(str.getBytes("UTF-8"));
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException ignore) {

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns null when SHA-256 or UTF-8 is unavailable.
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF removes sign extension, so byte -1 becomes 255 and is written as
            // "FF".
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 将JsonObject中的NULL的转为“”的这种方式将NULL给去掉
     */
    public static JSONObject putJsonParam(JSONObject json,String key,String value){
        // JSONObject.put with a null value removes the key, so null is mapped to "" to keep the
        // key present.
        return putJsonParam(json, key, (value == null ? "":(Object) value));
    }

    /**
     * 向JSONObject中放入参数，json为null时不做处理
     */
    public static JSONObject putJsonParam(JSONObject json,String key,Object value){
        // A null json is returned unchanged as null. A put failure is printed and the object is
        // returned as it was.
        if(json != null){
            try {
                json.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    static class JsonParseData {
        /**
         * The sorted map of flattened path to string value that is finally handed to the signers.
         */
        SortedMap<String,String> stringPair = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        /**
         * Objects and arrays found but not yet expanded, each paired with the path prefix for its
         * children.
         */
        Stack<JsonObjStackData> jsonObjectStack = new Stack<JsonObjStackData>();
        Stack<JsonArrayStackData> jsonArrayStack = new Stack<JsonArrayStackData>();

        public JsonParseData add(String key,String value){
            // Null keys or values are ignored rather than stored.
            if(key != null && value != null)
                stringPair.put(key,value);
            return this;
        }

        public Stack<JsonArrayStackData> getJsonArrayStack(){
            return jsonArrayStack;
        }

        public Stack<JsonObjStackData> getJsonObjectStack(){
            return jsonObjectStack;
        }

        public SortedMap<String, String> getStringPair(){
            return stringPair;
        }

        public JsonParseData add(String key,JSONObject obj){
            if(obj != null){
                jsonObjectStack.push(new JsonObjStackData(key, obj));
            }

            return this;
        }

        public JsonParseData add(String key,JSONArray array){
            if(array != null){
                jsonArrayStack.push(new JsonArrayStackData(key, array));
            }

            return this;
        }

        /**
         * Merges a child result into this one: its pairs overwrite matching keys, and its stack
         * entries are moved here in reversed order, emptying the child's stacks.
         */
        public JsonParseData add(JsonParseData target){
            if(target != null){
                stringPair.putAll(target.stringPair);
                while (!target.jsonObjectStack.isEmpty()){
                    JsonObjStackData osd = target.jsonObjectStack.pop();
                    if(osd != null)
                        jsonObjectStack.push(osd);
                }
                while (!target.jsonArrayStack.isEmpty()){
                    JsonArrayStackData osd = target.jsonArrayStack.pop();
                    if(osd != null)
                        jsonArrayStack.push(osd);
                }
            }

            return this;
        }

        static class JsonObjStackData{
            String key;
            JSONObject jsonObject;

            public JsonObjStackData(String key,JSONObject jsonObj){
                // A null key becomes "", so getKey never returns null and a later prefix build
                // starts empty.
                this.key = (key != null ? key:"");
                this.jsonObject = jsonObj;
            }

            public JSONObject getJsonObject(){
                return jsonObject;
            }

            public String getKey(){
                return key;
            }
        }

        static class JsonArrayStackData{
            String key;
            JSONArray jsonArray;

            public JsonArrayStackData(String key,JSONArray jsonArray){
                // A null key becomes "", just as in JsonObjStackData.
                this.key = (key != null ? key:"");
                this.jsonArray = jsonArray;
            }

            public JSONArray getJsonArray() {
                return jsonArray;
            }

            public String getKey(){
                return key;
            }
        }
    }
}
