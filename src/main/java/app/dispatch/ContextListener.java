package app.dispatch;

import contextaware.ContextAvailableListener;

public final class ContextListener implements ContextAvailableListener
{
	public final BaseCompatActivity activity;
	
	public ContextListener(BaseCompatActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onContextAvailable()
	{
		BaseCompatActivity host = activity;
		CompatDelegate delegate = host.getDelegate();
		// The view factory is installed first, then restored state is consumed, then onCreate
		// runs.
		delegate.installViewFactory();
		
		host.stateController.registry.consumeRestoredState("androidx:appcompat");
		
		delegate.onCreate();
	}
}
