// Stand-in for the missing Google Play Services protobuf base class d,
// handing the wire format on to protobuf-javanano.
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import java.io.IOException;

public class d {
    private final CodedOutputByteBufferNano out;

    public d(byte[] bytes) {
        this.out = CodedOutputByteBufferNano.newInstance(bytes);
    }

    public void a(int field, String value) throws a {
        try {
            out.writeString(field, value);
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public void a(int field, boolean value) throws a {
        try {
            out.writeBool(field, value);
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public void a(int field, int value) throws a {
        try {
            out.writeInt32(field, value);
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public void a(int field, g message) throws a {
        try {
            out.writeTag(field, 2); // length-delimited
            out.writeRawVarint32(message.c());
            message.a(this);
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public void b(int field, long value) throws a {
        try {
            out.writeInt64(field, value);
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public static int b(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    public static int b(int field, boolean value) {
        return CodedOutputByteBufferNano.computeBoolSize(field, value);
    }

    public static int b(int field, int value) {
        return CodedOutputByteBufferNano.computeInt32Size(field, value);
    }

    public static int b(int field, g message) {
        int size = message.c();
        return CodedOutputByteBufferNano.computeTagSize(field)
                + CodedOutputByteBufferNano.computeRawVarint32Size(size) + size;
    }

    public static int c(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }

    private static a fail(IOException e) {
        return e instanceof a ? (a) e : new a(e.getMessage(), e);
    }

    public static class a extends IOException {
        public a(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
