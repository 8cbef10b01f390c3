// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.h_2 is CertificatePinner; l.h_2.a_2 its Builder: a(host, pins) = add, a() = build.
package l;

public class h_2 {
    final okhttp3.CertificatePinner pinner;

    h_2(okhttp3.CertificatePinner pinner) {
        this.pinner = pinner;
    }

    public static class a_2 {
        private final okhttp3.CertificatePinner.Builder builder = new okhttp3.CertificatePinner.Builder();

        public a_2 a(String host, String... pins) {
            builder.add(host, pins);
            return this;
        }

        public h_2 a() {
            return new h_2(builder.build());
        }
    }
}
