// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package delivery;

public enum DeliveryPriority {
    HIGHEST
}
