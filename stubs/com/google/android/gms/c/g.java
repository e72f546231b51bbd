// Stand-in for the missing Google Play Services protobuf base class g,
// handing the wire format on to protobuf-javanano.
package com.google.android.gms.c;

public abstract class g {
    protected int a_4;

    public abstract g a(c input) throws f;

    public void a(d output) throws d.a {
    }

    protected int c() {
        return 0;
    }
}
