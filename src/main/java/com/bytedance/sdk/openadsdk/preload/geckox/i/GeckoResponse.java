package com.bytedance.sdk.openadsdk.preload.geckox.i;

import java.util.Map;

/**
 * Result of a JSON post: response headers, body (null unless the code was 200), code and message.
 */
public class GeckoResponse {
    public final Map<String, String> headers;
    public final String body;
    public final int code;
    public final String message;

    public GeckoResponse(Map<String, String> headers, String body, int code, String message) {
        this.headers = headers;
        this.body = body;
        this.code = code;
        this.message = message;
    }
}
