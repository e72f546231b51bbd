// Stand-in for the missing Google Play Services protobuf base class q,
// handing the wire format on to protobuf-javanano.
package com.google.android.gms.c;

public interface q {
    final class a extends g {
        private static volatile a[] empty;

        public a() {
            this.a_4 = -1;
        }

        public static a[] e() {
            if (empty == null) {
                synchronized (e.c) {
                    if (empty == null) {
                        empty = new a[0];
                    }
                }
            }
            return empty;
        }

        @Override
        public a a(c input) throws f {
            while (true) {
                int tag = input.a();
                if (tag == 0 || !i.a(input, tag)) {
                    return this;
                }
            }
        }
    }
}
