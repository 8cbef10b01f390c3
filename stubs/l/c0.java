// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.c0 is Request; l.c0.a_2 its Builder: b(url) = url, a(name, value) = header, b(name, value) = addHeader,
// b() = get, a(body) = post, a() = build.
package l;

public class c0 {
    final okhttp3.Request request;

    c0(okhttp3.Request request) {
        this.request = request;
    }

    public static class a_2 {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public a_2 b(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public a_2 b(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public a_2 b() {
            builder.get();
            return this;
        }

        public a_2 a(d0 body) {
            builder.post(body.body);
            return this;
        }

        public c0 a() {
            return new c0(builder.build());
        }
    }
}
