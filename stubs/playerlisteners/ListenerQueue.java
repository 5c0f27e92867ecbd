// Stand-in for an internal of Mobile Ads' bundled ExoPlayer referenced by app/ads/DeferredTask; no job runs it.
package playerlisteners;

public final class ListenerQueue {
    public void queueEvent(int event, Object listener) {
    }

    public void flushEvents() {
    }
}
