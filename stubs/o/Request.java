// Stand-in for the renamed HTTP client "o" used by the gecko client: hands every call on to okhttp3.
package o;

public class Request {
    final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    public static class RequestBuilder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public RequestBuilder url(String url) {
            builder.url(url);
            return this;
        }

        public RequestBuilder post(RequestBody body) {
            builder.post(body.body);
            return this;
        }

        public RequestBuilder get() {
            builder.get();
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
