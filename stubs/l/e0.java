// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.e0 is Response: a() = body, C() = isSuccessful, y() = code.
package l;

public class e0 {
    private final okhttp3.Response response;

    e0(okhttp3.Response response) {
        this.response = response;
    }

    public f0 a() {
        return new f0(response.body());
    }

    public boolean C() {
        return response.isSuccessful();
    }

    public int y() {
        return response.code();
    }
}
