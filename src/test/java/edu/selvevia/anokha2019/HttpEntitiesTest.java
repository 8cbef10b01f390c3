/*
 * Calls the static methods b and a of f_2 with HttpCore entities whose content is an in-memory
 * stream. The stream can be set to throw on read and records whether close was called. Each test
 * checks the returned bytes, the exception thrown, or the stream's closed flag after the call.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import e.a.a.a.x0.f_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.junit.Test;

public class HttpEntitiesTest {
    /**
     * Only read(byte[]) is overridden to fail, so reads through the other read overloads never
     * throw. close just sets the flag and does not stop later reads.
     */
    static class Tracked extends ByteArrayInputStream {
        final boolean failing;
        boolean closed;

        Tracked(byte[] bytes, boolean failing) {
            super(bytes);
            this.failing = failing;
        }

        @Override
        public int read(byte[] b) throws IOException {
            if (failing) {
                throw new IOException("connection reset");
            }
            return super.read(b);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /**
     * A length of -1 marks the content length as unknown in HttpCore.
     */
    static BasicHttpEntity entity(InputStream content, long length) {
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(content);
        entity.setContentLength(length);
        return entity;
    }

    /**
     * The byte cast wraps every 256 values, so index 300 holds 44. Over 10000 bytes the pattern
     * repeats, which catches reordering or misaligned copies.
     */
    static byte[] body(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    @Test
    public void bReturnsTheEntityBytesOfKnownAndUnknownLength() throws IOException {
        byte[] body = body(10000);
        assertArrayEquals(body, f_2.b(new ByteArrayEntity(body)));
        Tracked stream = new Tracked(body, false);
        // The same bytes again, but from a stream whose entity declares no length.
        assertArrayEquals(body, f_2.b(entity(stream, -1)));
        assertTrue(stream.closed);
    }

    @Test
    public void bNullStreamFailingReadAndOversizedEntity() throws IOException {
        // An entity whose getContent returns null.
        assertNull(f_2.b(new BasicHttpEntity() {
            @Override
            public InputStream getContent() {
                return null;
            }
        }));
        Tracked failing = new Tracked(body(10), true);
        try {
            // The entity declares 10 bytes, and the first read(byte[]) throws.
            f_2.b(entity(failing, 10));
            fail("read error swallowed");
        } catch (IOException expected) {
        }
        assertTrue(failing.closed);
        Tracked huge = new Tracked(body(10), false);
        try {
            // 2147483648 is Integer.MAX_VALUE + 1, one byte more than a Java array can hold.
            f_2.b(entity(huge, 2147483648L));
            fail("over 2 GB buffered");
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(huge.closed);
    }

    @Test
    public void aClosesOnlyAStreamingEntitysContent() throws IOException {
        Tracked streaming = new Tracked(body(10), false);
        f_2.a(entity(streaming, 10));
        assertTrue(streaming.closed);
        Tracked repeatable = new Tracked(body(10), false);
        // The content is set but isStreaming reports false.
        BasicHttpEntity notStreaming = new BasicHttpEntity() {
            @Override
            public boolean isStreaming() {
                return false;
            }
        };
        notStreaming.setContent(repeatable);
        f_2.a(notStreaming);
        assertFalse(repeatable.closed);
        // A null entity and a streaming entity with null content must both complete without an
        // exception.
        f_2.a(null);
        f_2.a(new BasicHttpEntity() {
            @Override
            public boolean isStreaming() {
                return true;
            }

            @Override
            public InputStream getContent() {
                return null;
            }
        });
    }
}
