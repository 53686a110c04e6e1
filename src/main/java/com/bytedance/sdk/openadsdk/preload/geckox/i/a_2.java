package com.bytedance.sdk.openadsdk.preload.geckox.i;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class a_2 implements b_2 {
    protected OkHttpClient a = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS).build();

    protected OkHttpClient b = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS).build();

    @Override
    public c_2 a(String url, String body) throws Exception {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Response response = a.newCall(request).execute();
        return new c_2(a(response.headers()),
                response.code() == HttpURLConnection.HTTP_OK ? response.body().string() : null,
                response.code(), response.message());
    }

    @Override
    public void a(String url, long offset, com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.b_2 output) throws Exception {
        BufferedInputStream inputStream = null;
        Closeable closeable = null;
        int code = 0;
        try {
            Request request = new Request.Builder().get().url(url).build();
            Response response = b.newCall(request).execute();
            code = response.code();

            inputStream = new BufferedInputStream(response.body().byteStream());
            closeable = inputStream;
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception(response.message());
            }
            byte[] buf = new byte[2048];
            int count;
            while ((count = inputStream.read(buf, 0, buf.length)) != -1) {
                output.write(buf, 0, count);
            }
        } catch (Exception e) {
            throw new RuntimeException("downloadFile failed, code: " + code + ", url:" + url + ", caused by:" + e.getMessage(), e);
        } finally {
            com.bytedance.sdk.openadsdk.preload.geckox.utils.b_2.a(closeable);
        }
    }

    private Map<String, String> a(Headers headers) {
        if (headers == null) {
            return null;
        }
        Map<String, String> headerMap = new HashMap<>();
        for (String name : headers.names()) {
            headerMap.put(name, headers.get(name));
        }
        return headerMap;
    }
}
