// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.z is OkHttpClient: a(request) = newCall. l.z.a_2 is its Builder: a(pinner) = certificatePinner, a() = build.
package l;

public class z {
    final okhttp3.OkHttpClient client;

    z(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    public f_2 a(c0 request) {
        return new f_2(client.newCall(request.request));
    }

    public static class a_2 {
        private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        public a_2 a(h_2 pinner) {
            builder.certificatePinner(pinner.pinner);
            return this;
        }

        public z a() {
            return new z(builder.build());
        }
    }
}
