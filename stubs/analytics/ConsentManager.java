// Stand-in for a Firebase Analytics internal referenced by app/ads/DeferredTask; no job runs it.
package analytics;

public final class ConsentManager {
    public Object runtime;

    public void applyConsent() {
    }
}
