// Stand-in for a Google Mobile Ads internal: the ads service's start-up callback of the settings
// manager.
package u3;

public final class h2_2 {
    private final i2_2 manager;

    public h2_2(i2_2 manager) {
        this.manager = manager;
    }

    void onInitialized() {
        manager.onInitialized();
    }
}
