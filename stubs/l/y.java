// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.y is MediaType: a(text) = parse.
package l;

public class y {
    final okhttp3.MediaType type;

    y(okhttp3.MediaType type) {
        this.type = type;
    }

    public static y a(String text) {
        return new y(okhttp3.MediaType.parse(text));
    }
}
