// Stand-in for Play Billing's internal immutable list.
package app.collect;

import com.google.android.gms.internal.ads.o01;

import java.util.AbstractList;

public abstract class ListBase extends AbstractList<Object> {
    public static int initMarker;

    public abstract o01 itemIterator();
}
