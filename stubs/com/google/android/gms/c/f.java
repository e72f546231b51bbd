// Stand-in for the missing Google Play Services protobuf base class f,
// handing the wire format on to protobuf-javanano.
package com.google.android.gms.c;

import java.io.IOException;

public class f extends IOException {
    public f(String message, Throwable cause) {
        super(message, cause);
    }
}
