package codec;

import java.nio.charset.StandardCharsets;

/**
 * The app's hidden strings come here as bytes and a key. The bytes are returned as they
 * stand; the key is not used.
 */
public class StringDecoder {
    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
