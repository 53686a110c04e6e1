package com.bytedance.sdk.openadsdk.preload.geckox.i;

import com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.DownloadBuffer;

/**
 * Network layer of the gecko client: posts JSON and downloads into a buffer.
 */
public interface GeckoNetwork {
    GeckoResponse doPost(String url, String body) throws Exception;

    void downloadFile(String url, long offset, DownloadBuffer output) throws Exception;
}
