// Stand-in for a Firebase components internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package components;

import inject.ProviderHandler;
import inject.ValueProvider;

public final class DeferredProvider {
    public static final ValueProvider EMPTY_PROVIDER = () -> null;
    public ValueProvider delegate = EMPTY_PROVIDER;
    public ProviderHandler handler;
}
