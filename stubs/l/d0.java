// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.d0 is RequestBody: a(type, content) = create.
package l;

public class d0 {
    final okhttp3.RequestBody body;

    d0(okhttp3.RequestBody body) {
        this.body = body;
    }

    public static d0 a(y type, String content) {
        return new d0(okhttp3.RequestBody.create(type == null ? null : type.type, content));
    }
}
