package com.base.log.comman;

import android.content.Context;

import com.base.log.config.ConfigManager;
import com.base.log.config.JMConfiguration;
import com.base.network.HeaderManager;
import com.base.util.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a batch of events as JSON to the configuration's post URL, with the global params and
 * HeaderManager's headers. Runs on the caller's thread (the tracker's worker thread), so one batch
 * finishes before the next starts.
 */
public class EventSender {
    private static final EventSender instance = new EventSender();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();

    public interface SendListener {
        void onSendSuccess();

        void onSendFailure(Exception e);
    }

    public static EventSender getInstance() {
        return instance;
    }

    /**
     * A 2xx answer is success; any other answer, a missing post URL or an IO error is failure.
     */
    public void send(Context context, List<Event> events, SendListener listener) {
        try {
            JMConfiguration config = ConfigManager.getInstance().getConfiguration();
            if (config == null || StringUtil.isBlank(config.getPostUrl())) {
                throw new IOException("no post url");
            }
            JSONArray list = new JSONArray();
            for (Event ev : events) {
                list.put(ev.getData());
            }
            JSONObject body = new JSONObject();
            body.put("cp_id", config.getCpId());
            body.put("game_id", config.getGameId());
            body.put("puid", config.getPUID());
            body.put("global", GlobalParams.toJson());
            body.put("events", list);
            Request.Builder builder = new Request.Builder().url(config.getPostUrl())
                    .post(RequestBody.create(JSON, body.toString()));
            for (Map.Entry<String, String> h : HeaderManager.getInstance().getHeaders().entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            Response response = client.newCall(builder.build()).execute();
            int code = response.code();
            response.close();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
        } catch (Exception e) {
            listener.onSendFailure(e);
            return;
        }
        listener.onSendSuccess();
    }

    /**
     * Cancels uploads still running, so a fresh start does not wait on them.
     */
    public void flush(Context context) {
        client.dispatcher().cancelAll();
    }
}
