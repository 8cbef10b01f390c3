// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.f_2 is Call: c() = execute, a(callback) = enqueue.
package l;

import java.io.IOException;

public class f_2 {
    private final okhttp3.Call call;

    f_2(okhttp3.Call call) {
        this.call = call;
    }

    public e0 c() throws IOException {
        return new e0(call.execute());
    }

    public void a(final g_2 callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                callback.a(f_2.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                callback.a(f_2.this, new e0(response));
            }
        });
    }
}
