// Stand-in for the missing Google Play Services protobuf base class c,
// handing the wire format on to protobuf-javanano.
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

public class c {
    final CodedInputByteBufferNano in;

    public c(byte[] bytes) {
        this.in = CodedInputByteBufferNano.newInstance(bytes);
    }

    public int a() throws f {
        try {
            return in.readTag();
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public String i() throws f {
        try {
            return in.readString();
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public boolean h() throws f {
        try {
            return in.readBool();
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public long f() throws f {
        try {
            return in.readInt64();
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public int g() throws f {
        try {
            return in.readInt32();
        } catch (IOException e) {
            throw fail(e);
        }
    }

    public void a(g message) throws f {
        try {
            int oldLimit = in.pushLimit(in.readRawVarint32());
            message.a(this);
            in.checkLastTagWas(0);
            in.popLimit(oldLimit);
        } catch (IOException e) {
            throw fail(e);
        }
    }

    static f fail(IOException e) {
        return e instanceof f ? (f) e : new f(e.getMessage(), e);
    }
}
