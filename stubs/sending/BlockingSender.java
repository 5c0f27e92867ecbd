// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package sending;

import transport.TransportHandle;

public final class BlockingSender {
    public TransportHandle transport;
}
