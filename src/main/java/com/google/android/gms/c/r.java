package com.google.android.gms.c;

public interface r {
    final class a extends g {
        private static volatile a[] e_2;
        public Boolean c;
        public Boolean d_3;
        public String b;

        public a() {
            f();
        }

        public static a[] e() {
            if (e_2 == null) {
                synchronized (e.c) {
                    if (e_2 == null) {
                        e_2 = new a[0];
                    }
                }
            }
            return e_2;
        }

        @Override
        public g a(com.google.android.gms.c.c input) throws f {
            return b(input);
        }

        @Override
        public void a(d output) throws d.a {
            if (this.b != null) {
                output.a(1, this.b);
            }
            if (this.c != null) {
                output.a(2, this.c.booleanValue());
            }
            if (this.d_3 != null) {
                output.a(3, this.d_3.booleanValue());
            }
            super.a(output);
        }

        public a b(com.google.android.gms.c.c input) throws f {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.b = input.i();
                        break;
                    case 16:
                        this.c = Boolean.valueOf(input.h());
                        break;
                    case 24:
                        this.d_3 = Boolean.valueOf(input.h());
                        break;
                    default:
                        if (!i.a(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        protected int c() {
            int size = super.c();
            if (this.b != null) {
                size += d.b(1, this.b);
            }
            if (this.c != null) {
                size += d.b(2, this.c.booleanValue());
            }
            if (this.d_3 != null) {
                return size + d.b(3, this.d_3.booleanValue());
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

        public a f() {
            this.b = null;
            this.c = null;
            this.d_3 = null;
            this.a_4 = -1;
            return this;
        }

        @Override
        public int hashCode() {
            int hashCode = (((getClass().getName().hashCode() + 527) * 31) + (this.b == null ? 0 : this.b.hashCode())) * 31;
            hashCode = (hashCode + (this.c == null ? 0 : this.c.hashCode())) * 31;
            return hashCode + (this.d_3 == null ? 0 : this.d_3.hashCode());
        }
    }

    final class c extends g {
        private static volatile c[] d_3;

        public String b;

        public String c;

        public c() {
            f();
        }

        public static c[] e() {
            if (d_3 == null) {
                synchronized (e.c) {
                    if (d_3 == null) {
                        d_3 = new c[0];
                    }
                }
            }
            return d_3;
        }

        @Override
        public g a(com.google.android.gms.c.c input) throws f {
            return b(input);
        }

        @Override
        public void a(d output) throws d.a {
            if (this.b != null) {
                output.a(1, this.b);
            }
            if (this.c != null) {
                output.a(2, this.c);
            }
            super.a(output);
        }

        public c b(com.google.android.gms.c.c input) throws f {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.b = input.i();
                        break;
                    case 18:
                        this.c = input.i();
                        break;
                    default:
                        if (!i.a(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        protected int c() {
            int size = super.c();
            if (this.b != null) {
                size += d.b(1, this.b);
            }
            if (this.c != null) {
                return size + d.b(2, this.c);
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

        public c f() {
            this.b = null;
            this.c = null;
            this.a_4 = -1;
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

    final class b extends g {

        public Integer d_3;

        public q.a[] g;

        public c[] e_2;

        public a[] f;

        public Long b;

        public String c_3;

        public b() {
            e();
        }

        @Override
        public g a(com.google.android.gms.c.c input) throws f {
            return b(input);
        }

        @Override
        public void a(d output) throws d.a {
            int i;
            if (this.b != null) {
                output.b(1, this.b.longValue());
            }
            if (this.c_3 != null) {
                output.a(2, this.c_3);
            }
            if (this.d_3 != null) {
                output.a(3, this.d_3.intValue());
            }
            if (this.e_2 != null && this.e_2.length > 0) {
                for (i = 0; i < this.e_2.length; i++) {
                    c pair = this.e_2[i];
                    if (pair != null) {
                        output.a(4, pair);
                    }
                }
            }
            if (this.f != null && this.f.length > 0) {
                for (i = 0; i < this.f.length; i++) {
                    a item = this.f[i];
                    if (item != null) {
                        output.a(5, item);
                    }
                }
            }
            if (this.g != null && this.g.length > 0) {
                for (i = 0; i < this.g.length; i++) {
                    q.a entry = this.g[i];
                    if (entry != null) {
                        output.a(6, entry);
                    }
                }
            }
            super.a(output);
        }

        public b b(com.google.android.gms.c.c input) throws f {
            while (true) {
                int tag = input.a();
                int count;
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.b = Long.valueOf(input.f());
                        break;
                    case 18:
                        this.c_3 = input.i();
                        break;
                    case 24:
                        this.d_3 = Integer.valueOf(input.g());
                        break;
                    case 34:
                        c[] pairArr;
                        count = i.b(input, 34);
                        int length = this.e_2 == null ? 0 : this.e_2.length;
                        pairArr = new c[(count + length)];
                        if (length != 0) {
                            System.arraycopy(this.e_2, 0, pairArr, 0, length);
                        }
                        while (length < pairArr.length - 1) {
                            pairArr[length] = new c();
                            input.a(pairArr[length]);
                            input.a();
                            length++;
                        }
                        pairArr[length] = new c();
                        input.a(pairArr[length]);
                        this.e_2 = pairArr;
                        break;
                    case 42:
                        a[] itemArr;
                        count = i.b(input, 42);
                        int itemLength = this.f == null ? 0 : this.f.length;
                        itemArr = new a[(count + itemLength)];
                        if (itemLength != 0) {
                            System.arraycopy(this.f, 0, itemArr, 0, itemLength);
                        }
                        while (itemLength < itemArr.length - 1) {
                            itemArr[itemLength] = new a();
                            input.a(itemArr[itemLength]);
                            input.a();
                            itemLength++;
                        }
                        itemArr[itemLength] = new a();
                        input.a(itemArr[itemLength]);
                        this.f = itemArr;
                        break;
                    case 50:
                        q.a[] entryArr;
                        count = i.b(input, 50);
                        int entryLength = this.g == null ? 0 : this.g.length;
                        entryArr = new q.a[(count + entryLength)];
                        if (entryLength != 0) {
                            System.arraycopy(this.g, 0, entryArr, 0, entryLength);
                        }
                        while (entryLength < entryArr.length - 1) {
                            entryArr[entryLength] = new q.a();
                            input.a(entryArr[entryLength]);
                            input.a();
                            entryLength++;
                        }
                        entryArr[entryLength] = new q.a();
                        input.a(entryArr[entryLength]);
                        this.g = entryArr;
                        break;
                    default:
                        if (!i.a(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        protected int c() {
            int size = super.c();
            if (this.b != null) {
                size += d.c(1, this.b.longValue());
            }
            if (this.c_3 != null) {
                size += d.b(2, this.c_3);
            }
            if (this.d_3 != null) {
                size += d.b(3, this.d_3.intValue());
            }
            if (this.e_2 != null && this.e_2.length > 0) {
                for (int i = 0; i < this.e_2.length; i++) {
                    c pair = this.e_2[i];
                    if (pair != null) {
                        size += d.b(4, pair);
                    }
                }
            }
            if (this.f != null && this.f.length > 0) {
                for (int i = 0; i < this.f.length; i++) {
                    a item = this.f[i];
                    if (item != null) {
                        size += d.b(5, item);
                    }
                }
            }
            if (this.g == null || this.g.length <= 0) {
                return size;
            }
            for (int i = 0; i < this.g.length; i++) {
                q.a entry = this.g[i];
                if (entry != null) {
                    size += d.b(6, entry);
                }
            }
            return size;
        }

        public b e() {
            this.b = null;
            this.c_3 = null;
            this.d_3 = null;
            this.e_2 = c.e();
            this.f = a.e();
            this.g = q.a.e();
            this.a_4 = -1;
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
            if (!e.a(this.e_2, other.e_2)) {
                return false;
            }
            if (!e.a(this.f, other.f)) {
                return false;
            }
            if (e.a(this.g, other.g)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hashCode = (((getClass().getName().hashCode() + 527) * 31) + (this.b == null ? 0 : this.b.hashCode())) * 31;
            int combined = (this.c_3 == null ? 0 : this.c_3.hashCode()) + hashCode;
            hashCode = (combined * 31) + (this.d_3 != null ? this.d_3.hashCode() : 0);
            return ((((((hashCode * 31) + e.a(this.e_2)) * 31) + e.a(this.f)) * 31) + e.a(this.g));
        }
    }
}
