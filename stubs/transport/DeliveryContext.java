// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package transport;

import delivery.DeliveryPriority;

public final class DeliveryContext {
    public DeliveryContext withPriority(DeliveryPriority priority) {
        return this;
    }
}
