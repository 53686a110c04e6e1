// Stand-in for the renamed HTTP client "o" used by the gecko client: hands every call on to okhttp3.
package o;

public class RequestBody {
    final okhttp3.RequestBody body;

    RequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.type, content));
    }
}
