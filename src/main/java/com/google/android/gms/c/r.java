package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import java.io.IOException;

public interface r {
    final class a extends MessageNano {
        private static volatile a[] empty;
        public Boolean c;
        public Boolean d_3;
        public String b;

        public a() {
            clear();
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
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.b != null) {
                output.writeString(1, this.b);
            }
            if (this.c != null) {
                output.writeBool(2, this.c.booleanValue());
            }
            if (this.d_3 != null) {
                output.writeBool(3, this.d_3.booleanValue());
            }
            super.writeTo(output);
        }

        @Override
        public a mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.b = input.readString();
                        break;
                    case 16:
                        this.c = Boolean.valueOf(input.readBool());
                        break;
                    case 24:
                        this.d_3 = Boolean.valueOf(input.readBool());
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.b != null) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.b);
            }
            if (this.c != null) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.c.booleanValue());
            }
            if (this.d_3 != null) {
                return size + CodedOutputByteBufferNano.computeBoolSize(3, this.d_3.booleanValue());
            }
            return size;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof a)) {
                return false;
            }
            a other = (a) o;
            if (this.b == null) {
                if (other.b != null) {
                    return false;
                }
            } else if (!this.b.equals(other.b)) {
                return false;
            }
            if (this.c == null) {
                if (other.c != null) {
                    return false;
                }
            } else if (!this.c.equals(other.c)) {
                return false;
            }
            if (this.d_3 == null) {
                if (other.d_3 != null) {
                    return false;
                }
                return true;
            } else if (this.d_3.equals(other.d_3)) {
                return true;
            } else {
                return false;
            }
        }

        public a clear() {
            this.b = null;
            this.c = null;
            this.d_3 = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public int hashCode() {
            int hashCode = (((getClass().getName().hashCode() + 527) * 31) + (this.b == null ? 0 : this.b.hashCode())) * 31;
            hashCode = (hashCode + (this.c == null ? 0 : this.c.hashCode())) * 31;
            return hashCode + (this.d_3 == null ? 0 : this.d_3.hashCode());
        }
    }

    final class c extends MessageNano {
        private static volatile c[] empty;

        public String b;

        public String c;

        public c() {
            clear();
        }

        public static c[] emptyArray() {
            if (empty == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (empty == null) {
                        empty = new c[0];
                    }
                }
            }
            return empty;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.b != null) {
                output.writeString(1, this.b);
            }
            if (this.c != null) {
                output.writeString(2, this.c);
            }
            super.writeTo(output);
        }

        @Override
        public c mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.b = input.readString();
                        break;
                    case 18:
                        this.c = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.b != null) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.b);
            }
            if (this.c != null) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.c);
            }
            return size;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof c)) {
                return false;
            }
            c other = (c) o;
            if (this.b == null) {
                if (other.b != null) {
                    return false;
                }
            } else if (!this.b.equals(other.b)) {
                return false;
            }
            if (this.c == null) {
                if (other.c != null) {
                    return false;
                }
                return true;
            } else if (this.c.equals(other.c)) {
                return true;
            } else {
                return false;
            }
        }

        public c clear() {
            this.b = null;
            this.c = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public int hashCode() {
            int i = 0;
            int hashCode = (((getClass().getName().hashCode() + 527) * 31) + (this.b == null ? 0 : this.b.hashCode())) * 31;
            if (this.c != null) {
                i = this.c.hashCode();
            }
            return hashCode + i;
        }
    }

    final class b extends MessageNano {

        public Integer d_3;

        public q.a[] g;

        public c[] e_2;

        public a[] f;

        public Long b;

        public String c_3;

        public b() {
            clear();
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int i;
            if (this.b != null) {
                output.writeInt64(1, this.b.longValue());
            }
            if (this.c_3 != null) {
                output.writeString(2, this.c_3);
            }
            if (this.d_3 != null) {
                output.writeInt32(3, this.d_3.intValue());
            }
            if (this.e_2 != null && this.e_2.length > 0) {
                for (i = 0; i < this.e_2.length; i++) {
                    c pair = this.e_2[i];
                    if (pair != null) {
                        output.writeMessage(4, pair);
                    }
                }
            }
            if (this.f != null && this.f.length > 0) {
                for (i = 0; i < this.f.length; i++) {
                    a item = this.f[i];
                    if (item != null) {
                        output.writeMessage(5, item);
                    }
                }
            }
            if (this.g != null && this.g.length > 0) {
                for (i = 0; i < this.g.length; i++) {
                    q.a entry = this.g[i];
                    if (entry != null) {
                        output.writeMessage(6, entry);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public b mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                int count;
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.b = Long.valueOf(input.readInt64());
                        break;
                    case 18:
                        this.c_3 = input.readString();
                        break;
                    case 24:
                        this.d_3 = Integer.valueOf(input.readInt32());
                        break;
                    case 34:
                        c[] pairArr;
                        count = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int length = this.e_2 == null ? 0 : this.e_2.length;
                        pairArr = new c[(count + length)];
                        if (length != 0) {
                            System.arraycopy(this.e_2, 0, pairArr, 0, length);
                        }
                        while (length < pairArr.length - 1) {
                            pairArr[length] = new c();
                            input.readMessage(pairArr[length]);
                            input.readTag();
                            length++;
                        }
                        pairArr[length] = new c();
                        input.readMessage(pairArr[length]);
                        this.e_2 = pairArr;
                        break;
                    case 42:
                        a[] itemArr;
                        count = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int itemLength = this.f == null ? 0 : this.f.length;
                        itemArr = new a[(count + itemLength)];
                        if (itemLength != 0) {
                            System.arraycopy(this.f, 0, itemArr, 0, itemLength);
                        }
                        while (itemLength < itemArr.length - 1) {
                            itemArr[itemLength] = new a();
                            input.readMessage(itemArr[itemLength]);
                            input.readTag();
                            itemLength++;
                        }
                        itemArr[itemLength] = new a();
                        input.readMessage(itemArr[itemLength]);
                        this.f = itemArr;
                        break;
                    case 50:
                        q.a[] entryArr;
                        count = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int entryLength = this.g == null ? 0 : this.g.length;
                        entryArr = new q.a[(count + entryLength)];
                        if (entryLength != 0) {
                            System.arraycopy(this.g, 0, entryArr, 0, entryLength);
                        }
                        while (entryLength < entryArr.length - 1) {
                            entryArr[entryLength] = new q.a();
                            input.readMessage(entryArr[entryLength]);
                            input.readTag();
                            entryLength++;
                        }
                        entryArr[entryLength] = new q.a();
                        input.readMessage(entryArr[entryLength]);
                        this.g = entryArr;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.b != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.b.longValue());
            }
            if (this.c_3 != null) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.c_3);
            }
            if (this.d_3 != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.d_3.intValue());
            }
            if (this.e_2 != null && this.e_2.length > 0) {
                for (int i = 0; i < this.e_2.length; i++) {
                    c pair = this.e_2[i];
                    if (pair != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, pair);
                    }
                }
            }
            if (this.f != null && this.f.length > 0) {
                for (int i = 0; i < this.f.length; i++) {
                    a item = this.f[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, item);
                    }
                }
            }
            if (this.g == null || this.g.length <= 0) {
                return size;
            }
            for (int i = 0; i < this.g.length; i++) {
                q.a entry = this.g[i];
                if (entry != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(6, entry);
                }
            }
            return size;
        }

        public b clear() {
            this.b = null;
            this.c_3 = null;
            this.d_3 = null;
            this.e_2 = c.emptyArray();
            this.f = a.emptyArray();
            this.g = q.a.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof b)) {
                return false;
            }
            b other = (b) o;
            if (this.b == null) {
                if (other.b != null) {
                    return false;
                }
            } else if (!this.b.equals(other.b)) {
                return false;
            }
            if (this.c_3 == null) {
                if (other.c_3 != null) {
                    return false;
                }
            } else if (!this.c_3.equals(other.c_3)) {
                return false;
            }
            if (this.d_3 == null) {
                if (other.d_3 != null) {
                    return false;
                }
            } else if (!this.d_3.equals(other.d_3)) {
                return false;
            }
            if (!InternalNano.equals(this.e_2, other.e_2)) {
                return false;
            }
            if (!InternalNano.equals(this.f, other.f)) {
                return false;
            }
            if (InternalNano.equals(this.g, other.g)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hashCode = (((getClass().getName().hashCode() + 527) * 31) + (this.b == null ? 0 : this.b.hashCode())) * 31;
            int combined = (this.c_3 == null ? 0 : this.c_3.hashCode()) + hashCode;
            hashCode = (combined * 31) + (this.d_3 != null ? this.d_3.hashCode() : 0);
            return ((((((hashCode * 31) + InternalNano.hashCode(this.e_2)) * 31) + InternalNano.hashCode(this.f)) * 31) + InternalNano.hashCode(this.g));
        }
    }
}
