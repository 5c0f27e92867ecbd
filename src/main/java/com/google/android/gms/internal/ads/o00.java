package com.google.android.gms.internal.ads;

import java.util.Map;

/**
 * Looks up mh0 values by key in the wrapped map and ignores the int argument; a stored value of
 * another type fails the cast.
 */
public final class o00 implements p00 {
    public final Map a;

    public o00(Map map) {
        this.a = map;
    }

    @Override
    public final mh0 a(int i, String key) {
        return (mh0)this.a.get(key);
    }
}
