// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.f0 is ResponseBody: y() = string.
package l;

import java.io.IOException;

public class f0 {
    private final okhttp3.ResponseBody body;

    f0(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public String y() throws IOException {
        return body.string();
    }
}
