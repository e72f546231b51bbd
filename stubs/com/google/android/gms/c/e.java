// Stand-in for the missing Google Play Services protobuf base class e,
// handing the wire format on to protobuf-javanano.
package com.google.android.gms.c;

import com.google.protobuf.nano.InternalNano;

public final class e {
    public static final Object c = new Object();

    public static boolean a(Object[] first, Object[] second) {
        return InternalNano.equals(first, second);
    }

    public static int a(Object[] array) {
        return InternalNano.hashCode(array);
    }
}
