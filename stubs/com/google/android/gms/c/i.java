// Stand-in for the missing Google Play Services protobuf base class i,
// handing the wire format on to protobuf-javanano.
package com.google.android.gms.c;

import com.google.protobuf.nano.WireFormatNano;
import java.io.IOException;

public final class i {
    public static boolean a(c input, int tag) throws f {
        try {
            return WireFormatNano.parseUnknownField(input.in, tag);
        } catch (IOException e) {
            throw c.fail(e);
        }
    }

    public static int b(c input, int tag) throws f {
        try {
            return WireFormatNano.getRepeatedFieldArrayLength(input.in, tag);
        } catch (IOException e) {
            throw c.fail(e);
        }
    }
}
