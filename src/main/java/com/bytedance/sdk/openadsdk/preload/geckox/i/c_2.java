package com.bytedance.sdk.openadsdk.preload.geckox.i;

import java.util.Map;

/**
 * Result of a JSON post: response headers, body (null unless the code was 200), code and message.
 */
public class c_2 {
    public final Map<String, String> a;
    public final String b;
    public final int c;
    public final String d;

    public c_2(Map<String, String> headers, String body, int code, String message) {
        this.a = headers;
        this.b = body;
        this.c = code;
        this.d = message;
    }
}
