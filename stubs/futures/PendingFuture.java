// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package futures;

public class PendingFuture {
}
