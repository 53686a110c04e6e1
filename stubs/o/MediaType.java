// Stand-in for the renamed HTTP client "o" used by the gecko client: hands every call on to okhttp3.
package o;

public class MediaType {
    final okhttp3.MediaType type;

    MediaType(okhttp3.MediaType type) {
        this.type = type;
    }

    /** Null when the string is no media type, as okhttp3's parse. */
    public static MediaType parse(String string) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(string);
        return type == null ? null : new MediaType(type);
    }
}
