/*
 * Checks DefaultGeckoNetwork against a MockWebServer bound to 127.0.0.1. doPost sends a JSON body
 * and returns status code, message, headers and a body, and downloadFile streams a GET response
 * through a write callback. The failure cases show that only a 200 yields a body, and that
 * download errors surface as RuntimeException messages naming the status code and URL.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeckoClientTest {
    private final MockWebServer server = new MockWebServer();
    private final DefaultGeckoNetwork client = new DefaultGeckoNetwork();

    @Before
    public void start() throws IOException {
        // Port 0 takes any free port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    @Test
    public void postsJsonAndDownloadsIntoTheOutput() throws Exception {
        server.enqueue(new MockResponse().setHeader("X-Gecko", "v1").setBody("{\"ok\":1}"));
        GeckoResponse result = client.doPost(server.url("/check").toString(), "{\"q\":2}");
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"q\":2}", post.getBody().readUtf8());
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("v1", result.headers.get("X-Gecko"));
        assertEquals("{\"ok\":1}", result.body);
        assertEquals(200, result.code);
        assertEquals("OK", result.message);

        byte[] data = new byte[5000];
        // 5000 bytes of a repeating pattern, so any lost, duplicated or reordered chunk shows in
        // the comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(data)));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk the client reads is handed to the callback as an array, offset and length.
        client.downloadFile(server.url("/pkg.zip").toString(), 0, (b, off, len) -> out.write(b, off, len));
        assertEquals("GET", server.takeRequest().getMethod());
        assertEquals(data.length, out.size());
        assertEquals(java.util.Arrays.toString(data), java.util.Arrays.toString(out.toByteArray()));
    }

    @Test
    public void bodyOnlyOn200AndFailuresNameCodeAndUrl() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        GeckoResponse result = client.doPost(server.url("/check").toString(), "{}");
        // A 404 gives a null body even though the server sent one.
        assertNull(result.body);
        assertEquals(404, result.code);

        server.enqueue(new MockResponse().setResponseCode(500).setBody("error page"));
        String url = server.url("/pkg.zip").toString();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            client.downloadFile(url, 0, (b, off, len) -> out.write(b, off, len));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("downloadFile failed, code: 500, url:" + url));
            // On a 500 nothing reaches the callback.
            assertEquals(0, out.size());
        }

        server.enqueue(new MockResponse().setBody("data"));
        try {
            // A write that throws an IOException on a 200 response is reported with the code, the
            // URL and the cause's message.
            client.downloadFile(url, 0, (b, off, len) -> { throw new IOException("disk full"); });
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("code: 200, url:" + url) && e.getMessage().contains("disk full"));
        }

        // With the server down no response arrives, and the message reports code 0.
        server.shutdown();
        try {
            client.downloadFile(url, 0, (b, off, len) -> { });
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("downloadFile failed, code: 0, url:" + url));
        }
    }
}
