/*
 * Holds one analytics event as a JSON object plus upload bookkeeping, and can be passed through a
 * Parcel. The public constructor stamps the event id and creation time; add() merges further
 * fields, converting values with JSONObject.wrap. increaseTryTime counts attempts and records
 * their time, and touchMaxTryTime turns true once that count reaches MAX_TRY_TIME.
 */
package com.base.log.comman;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event: its fields (with "ev", the event id, and "ts", the time made) and the
 * number of failed uploads.
 */
public class Event implements Parcelable {
    /**
     * With 3, touchMaxTryTime is false after two increments and true after the third.
     */
    static final int MAX_TRY_TIME = 3;

    private final JSONObject data;
    private int tryTime;
    private long lastTryTime;
    private boolean onCheck;

    public Event(String eventId, Context context) {
        data = new JSONObject();
        add("ev", eventId);
        add("ts", System.currentTimeMillis());
    }

    private Event(JSONObject data) {
        this.data = data;
    }

    public void add(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            add(e.getKey(), e.getValue());
        }
    }

    public void add(String key, Object value) {
        try {
            Object wrapped = JSONObject.wrap(value);
            // wrap returns null for values it cannot convert, so such a value is stored as its
            // toString text; a null value stays null, which JSONObject.put treats as removing the
            // key.
            data.put(key, wrapped == null && value != null ? String.valueOf(value) : wrapped);
        } catch (JSONException e) {
        }
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isOnCheck() {
        return onCheck;
    }

    public void setOnCheck(boolean onCheck) {
        this.onCheck = onCheck;
    }

    public void increaseTryTime(long now) {
        tryTime++;
        lastTryTime = now;
    }

    public boolean touchMaxTryTime() {
        return tryTime >= MAX_TRY_TIME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR: JSON text, try count, last try
        // time, then the flag as an int.
        dest.writeString(data.toString());
        dest.writeInt(tryTime);
        dest.writeLong(lastTryTime);
        dest.writeInt(onCheck ? 1 : 0);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            JSONObject data;
            try {
                // Unparsable JSON yields an empty object rather than a failure, so the event keeps
                // its counters but loses its fields.
                data = new JSONObject(in.readString());
            } catch (JSONException e) {
                data = new JSONObject();
            }
            Event ev = new Event(data);
            ev.tryTime = in.readInt();
            ev.lastTryTime = in.readLong();
            ev.onCheck = in.readInt() == 1;
            return ev;
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
