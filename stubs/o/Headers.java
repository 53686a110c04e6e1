// Stand-in for the renamed HTTP client "o" used by the gecko client: hands every call on to okhttp3.
package o;

import java.util.Set;

public class Headers {
    private final okhttp3.Headers headers;

    Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    public Set<String> names() {
        return headers.names();
    }

    public String get(String name) {
        return headers.get(name);
    }
}
