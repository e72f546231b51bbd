// Stand-in for the missing Google Play Services message q.a, which r.b holds in its field 6; its
// own fields are not known, so it skips every field it reads.
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import java.io.IOException;

public interface q {
    final class a extends MessageNano {
        private static volatile a[] empty;

        public a() {
            this.cachedSize = -1;
        }

        public static a[] emptyArray() {
            if (empty == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (empty == null) {
                        empty = new a[0];
                    }
                }
            }
            return empty;
        }

        @Override
        public a mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
