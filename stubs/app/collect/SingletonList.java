// Stand-in for Play Billing's internal immutable list of one item.
package app.collect;

import com.google.android.gms.internal.ads.o01;

public final class SingletonList extends ListBase {
    private final Object item;

    public SingletonList(Object item) {
        this.item = item;
    }

    @Override
    public Object get(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: 1");
        }
        return item;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public o01 itemIterator() {
        return new ItemIterator(item);
    }
}
