// Stand-in for Play Billing's internal iterator over one item; done is set once it was returned.
package app.collect;

import com.google.android.gms.internal.ads.o01;

import java.util.NoSuchElementException;

public final class ItemIterator extends o01 {
    public boolean done;
    private final Object item;

    public ItemIterator(Object item) {
        this.item = item;
    }

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public Object next() {
        if (done) {
            throw new NoSuchElementException();
        }
        done = true;
        return item;
    }
}
