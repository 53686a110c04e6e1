package com.bytedance.sdk.openadsdk.preload.geckox.buffer.a;

import java.io.IOException;

/**
 * Sink a download is written into.
 */
public interface DownloadBuffer {
    void write(byte[] b, int off, int len) throws IOException;
}
