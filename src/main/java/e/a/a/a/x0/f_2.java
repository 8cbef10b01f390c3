package e.a.a.a.x0;

import e.a.a.a.l_2;

import java.io.IOException;
import java.io.InputStream;

public final class f_2 {
    /**
     * Closes the content stream only when b() is true. A null entity, or a null stream, is a
     * no-op.
     */
    public static void a(final l_2 entity) throws IOException {
        if (entity == null) {
            return;
        }
        if (entity.b()) {
            final InputStream instream = entity.k();
            if (instream != null) {
                instream.close();
            }
        }
    }

    public static byte[] b(final l_2 entity) throws IOException {
        a_2.a(entity, "Entity");
        final InputStream instream = entity.k();
        // A null content stream returns null rather than an empty array.
        if (instream == null) {
            return null;
        }
        try {
            // Guards the int cast below. A length of 3,000,000,000 would otherwise wrap to a
            // negative capacity.
            a_2.a(entity.l() <= 2147483647L, "HTTP entity too large to be buffered in memory");
            int capacity = (int)entity.l();
            // A negative length, such as -1, starts the buffer at 4096 bytes.
            if (capacity < 0) {
                capacity = 4096;
            }
            final c_2 buffer = new c_2(capacity);
            final byte[] tmp = new byte[4096];
            int l;
            while ((l = instream.read(tmp)) != -1) {
                buffer.a(tmp, 0, l);
            }
            return buffer.g();
        } finally {
            // Runs even when a read throws, so the stream is never left open.
            instream.close();
        }
    }
}
