/*
 * Encodes protobuf bytes by hand with CodedOutputStream and parses them into DetailMessage and
 * TextMessage. The tests check field values, skipping of unknown fields, last-value-wins for
 * repeated scalars and the unfinished message attached to a parse failure. Fields without getters
 * are checked by comparing the message's re-encoding with the expected bytes. The wire helper is
 * what every expectation is built from.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import proto.DetailMessage;
import proto.TextMessage;

public class MessagesTest {
    /**
     * This exists so that lambdas can write a run of fields, which wire then turns into bytes.
     */
    interface Fields {
        void write(CodedOutputStream out) throws IOException;
    }

    static byte[] wire(Fields fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        fields.write(out);
        // CodedOutputStream buffers its output, so without flush the byte array could be empty or
        // short.
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * Encodes a message whose field 1 is the text. The TextMessage test shows these are the same
     * bytes TextMessage produces.
     */
    static ByteString item(String text) throws IOException {
        return ByteString.copyFrom(wire(o -> o.writeString(1, text)));
    }

    @Test
    public void detailMessageParsesEveryFieldAndItemsInArrivalOrder() throws IOException {
        // Field 13 is written twice, so the items form a list of two in this order.
        Fields known = o -> {
            o.writeString(1, "Robo Wars");
            o.writeString(2, "Bots fight");
            o.writeInt64(3, 1546300800000L);
            o.writeString(4, "Main Hall");
            o.writeInt64(5, 1546308000000L);
            o.writeInt64(6, 7200L);
            o.writeString(7, "http://x/robo.png");
            o.writeString(8, "Tech");
            o.writeString(9, "CSE");
            o.writeString(10, "+91 99");
            o.writeString(11, "http://x/robo");
            o.writeInt32(12, 3);
            o.writeBytes(13, item("first"));
            o.writeBytes(13, item("second"));
        };
        // unknown fields (length-delimited and varint) up front: skipped, the rest still parses
        DetailMessage m = DetailMessage.parseFrom(wire(o -> {
            // Field numbers 99 and 100 are not defined on DetailMessage.
            o.writeString(99, "unknown");
            o.writeInt64(100, 42L);
            known.write(o);
        }));
        assertEquals("Robo Wars", m.getName());
        assertEquals("Bots fight", m.getDescription());
        assertEquals(1546300800000L, m.getStartTime());
        assertEquals("Main Hall", m.getLocation());
        assertEquals(1546308000000L, m.getEndTime());
        assertEquals(7200L, m.getDuration());
        // image URL, category, organizer, contact, website, priority and the items (in order)
        // are only visible through the encoding
        assertArrayEquals(wire(known), m.toByteArray());
    }

    @Test
    public void repeatedScalarKeepsTheLastValue() throws IOException {
        // Each scalar is written twice, and only the second value of each may survive.
        DetailMessage m = DetailMessage.parseFrom(wire(o -> {
            o.writeString(1, "old");
            o.writeInt64(3, 1L);
            o.writeInt64(6, 5L);
            o.writeInt32(12, 4);
            o.writeString(1, "new");
            o.writeInt64(3, 2L);
            o.writeInt64(6, 0L);
            o.writeInt32(12, 9);
        }));
        assertEquals("new", m.getName());
        assertEquals(2L, m.getStartTime());
        // Duration ends at 0, the default, so it is left out of the expected encoding below.
        assertEquals(0L, m.getDuration());
        assertArrayEquals(wire(o -> {
            o.writeString(1, "new");
            o.writeInt64(3, 2L);
            o.writeInt32(12, 9);
        }), m.toByteArray());
    }

    @Test
    public void textMessageParsesItsTextSkippingUnknownLastValueWins() throws IOException {
        // Field 2 is unknown to TextMessage, and text is written twice.
        TextMessage t = TextMessage.getParser().parseFrom(wire(o -> {
            o.writeString(1, "old");
            o.writeInt32(2, 7);
            o.writeString(1, "new");
        }));
        assertArrayEquals(item("new").toByteArray(), t.toByteArray());
    }

    @Test
    public void malformedBytesFailWithTheMessageReadSoFar() throws IOException {
        // A valid name prefix, so the parser has already read Robo before it reaches each
        // malformed tail.
        byte[] name = wire(o -> o.writeString(1, "Robo"));
        byte[][] malformed = {
                {18, 5, 'a'},               // description cut short
                {10, 1, (byte) 0xFF},       // name not UTF-8
                {106, 2, 10, 5},            // item whose text is cut short
        };
        // Each tail is appended to the same prefix, and each must make parsing throw.
        for (byte[] tail : malformed) {
            byte[] bytes = new byte[name.length + tail.length];
            System.arraycopy(name, 0, bytes, 0, name.length);
            System.arraycopy(tail, 0, bytes, name.length, tail.length);
            try {
                DetailMessage.parseFrom(bytes);
                // The first byte of the tail tells which case parsed when it should have failed.
                fail("parsed " + tail[0]);
            } catch (InvalidProtocolBufferException e) {
                // The message parsed up to the failure must keep the name read before it.
                assertEquals("Robo", ((DetailMessage) e.getUnfinishedMessage()).getName());
            }
        }
    }
}
