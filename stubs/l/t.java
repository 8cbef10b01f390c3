// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.t is FormBody (a RequestBody); l.t.a_2 its Builder: a(name, value) = add, a() = build.
package l;

public class t extends d0 {
    t(okhttp3.FormBody body) {
        super(body);
    }

    public static class a_2 {
        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public t a() {
            return new t(builder.build());
        }
    }
}
