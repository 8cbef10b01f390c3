/*
 * Helpers for an Apache HttpEntity: a releases the content of a streaming entity, and b reads the
 * whole content into a new byte array and closes the stream it opened.
 */
package e.a.a.a.x0;

import org.apache.http.HttpEntity;
import org.apache.http.util.Args;
import org.apache.http.util.ByteArrayBuffer;

import java.io.IOException;
import java.io.InputStream;

public final class f_2 {
    /**
     * Closes the content stream only when isStreaming() is true. A null entity, or a null stream, is a
     * no-op.
     */
    public static void a(final HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        if (entity.isStreaming()) {
            final InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }

    /**
     * Requires a non-null entity and returns null when the entity has no content stream.
     */
    public static byte[] b(final HttpEntity entity) throws IOException {
        Args.notNull(entity, "Entity");
        final InputStream instream = entity.getContent();
        if (instream == null) {
            return null;
        }
        try {
            // Lengths above Integer.MAX_VALUE are refused before the int cast. A negative length,
            // such as -1 for an unknown size, falls back to a 4096-byte starting capacity, and the
            // buffer grows past that as needed.
            Args.check(entity.getContentLength() <= 2147483647L, "HTTP entity too large to be buffered in memory");
            int capacity = (int)entity.getContentLength();
            if (capacity < 0) {
                capacity = 4096;
            }
            final ByteArrayBuffer buffer = new ByteArrayBuffer(capacity);
            final byte[] tmp = new byte[4096];
            int l;
            while ((l = instream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
            return buffer.toByteArray();
        } finally {
            // Runs whether reading succeeded or threw.
            instream.close();
        }
    }
}
