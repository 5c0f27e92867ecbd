// Stand-in for an internal of Mobile Ads' bundled ExoPlayer referenced by app/ads/DeferredTask; no job runs it.
package playerevents;

public final class FlagChangedEvent {
    public FlagChangedEvent(int kind, boolean value) {
    }
}
