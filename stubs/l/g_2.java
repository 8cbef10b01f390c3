// Stand-in: OkHttp 3 under the shrunk name the app calls; hands every call on to okhttp3.
// l.g_2 is Callback: a(call, IOException) = onFailure, a(call, response) = onResponse.
package l;

import java.io.IOException;

public interface g_2 {
    void a(f_2 call, IOException e);

    void a(f_2 call, e0 response) throws IOException;
}
