// Stand-in for a library internal (an unmodifiable iterator, which R8 placed among the Mobile Ads
// classes).
package com.google.android.gms.internal.ads;

import java.util.Iterator;

public abstract class o01 implements Iterator<Object> {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
