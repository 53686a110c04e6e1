package com.bytedance.sdk.openadsdk.preload.geckox.i;

/**
 * Network layer of the gecko client: posts JSON and downloads into a buffer.
 */
public interface b_2 {
    c_2 a(String url, String body) throws Exception;

    void a(String url, long offset, com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.b_2 output) throws Exception;
}
