/*
 * Fills a message of type r.b with a long, a string, an int and two arrays of nested r.c and r.a
 * objects. It encodes the message with MessageNano and checks that decoding into a fresh instance
 * gives an equal object. It then checks that a buffer missing its last three bytes is rejected.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import java.util.Arrays;
import org.junit.Test;

public class RTest {
    private static r.c pair(String key, String value) {
        r.c pair = new r.c();
        pair.b = key;
        pair.c = value;
        return pair;
    }

    private static r.a item(String name, boolean first, boolean second) {
        r.a item = new r.a();
        item.b = name;
        item.c = first;
        item.d_3 = second;
        return item;
    }

    @Test
    public void roundTripsThroughWireFormat() throws Exception {
        r.b message = new r.b();
        message.b = 1234567890123L;
        message.c_3 = "hello";
        message.d_3 = 42;
        message.e_2 = new r.c[] {pair("k1", "v1"), pair("k2", "v2")};
        message.f = new r.a[] {item("one", true, false), item("two", false, true)};
        byte[] bytes = MessageNano.toByteArray(message);

        // assertEquals depends on r.b's equals comparing field values, the nested arrays included.
        assertEquals(message, MessageNano.mergeFrom(new r.b(), bytes));

        try {
            // Decoding must throw rather than return a partial message; reaching the empty catch
            // block is the passing path.
            MessageNano.mergeFrom(new r.b(), Arrays.copyOf(bytes, bytes.length - 3));
            throw new AssertionError("truncated buffer should throw");
        } catch (InvalidProtocolBufferNanoException expected) {
        }
    }
}
