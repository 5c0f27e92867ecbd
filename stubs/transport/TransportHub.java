// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package transport;

public final class TransportHub {
    private static final TransportHub INSTANCE = new TransportHub();
    public final Uploader uploader = new Uploader();

    public static TransportHub getInstance() {
        return INSTANCE;
    }

    /** Sends the stored events of a context: nothing is stored here. */
    public static final class Uploader {
        public void upload(DeliveryContext context, int attempt) {
        }
    }
}
