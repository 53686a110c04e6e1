/*
 * Implements the gecko network layer with two OkHttp clients: a post client with 10-second
 * timeouts and a download client that allows 30 seconds for reads and writes. doPost sends JSON
 * and wraps the headers, code, message and, for a 200 only, the body text in a GeckoResponse.
 * downloadFile streams a GET response into the given buffer in 2048-byte chunks and wraps any
 * failure in a RuntimeException naming the code and URL.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.i;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.DownloadBuffer;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.CloseableUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DefaultGeckoNetwork implements GeckoNetwork {
    protected OkHttpClient postClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS).build();

    protected OkHttpClient downloadClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS).build();

    @Override
    public GeckoResponse doPost(String url, String body) throws Exception {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Response response = postClient.newCall(request).execute();
        // The body is read only for code 200; other codes still return normally with a null body,
        // so callers must check the code.
        return new GeckoResponse(toMap(response.headers()),
                response.code() == HttpURLConnection.HTTP_OK ? response.body().string() : null,
                response.code(), response.message());
    }

    @Override
    public void downloadFile(String url, long offset, DownloadBuffer output) throws Exception {
        BufferedInputStream inputStream = null;
        Closeable closeable = null;
        int code = 0;
        try {
            Request request = new Request.Builder().get().url(url).build();
            Response response = downloadClient.newCall(request).execute();
            // Saved at once so the error message can report it; it stays 0 when the call itself
            // throws, as on a timeout.
            code = response.code();

            // The stream is opened and registered for closing before the status check, so a
            // non-200 response is still closed by the finally block.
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
            // Both a non-200 status and an IO error surface here, with the original exception kept
            // as the cause.
            throw new RuntimeException("downloadFile failed, code: " + code + ", url:" + url + ", caused by:" + e.getMessage(), e);
        } finally {
            CloseableUtils.closeQuietly(closeable);
        }
    }

    private Map<String, String> toMap(Headers headers) {
        if (headers == null) {
            return null;
        }
        Map<String, String> headerMap = new HashMap<>();
        for (String name : headers.names()) {
            // headers.get returns the last value for a name, so a repeated header keeps only that
            // one.
            headerMap.put(name, headers.get(name));
        }
        return headerMap;
    }
}
