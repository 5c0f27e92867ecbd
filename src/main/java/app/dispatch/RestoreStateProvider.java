package app.dispatch;

import android.os.Bundle;

import checks.ParamChecks;
import staterestore.StateProvider;
import staterestore.StateRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class RestoreStateProvider implements StateProvider
{
	public final int kind;
	
	public final Object state;
	
	/**
	 * Kind 0 saves an empty bundle for the activity.
	 */
	public RestoreStateProvider(BaseCompatActivity state)
	{
		this.kind = 0;
		this.state = state;
	}
	
	public RestoreStateProvider(StateRegistry registry) {
		this.kind = 1;
		ParamChecks.checkNotNull(registry, "registry");
		// A LinkedHashSet keeps insertion order and drops duplicate class names.
		this.state = (Object)new LinkedHashSet();
		// Registers itself at once, so the registry can call saveState as soon as construction
		// ends.
		registry.registerProvider("androidx.savedstate.Restarter", this);
	}
	
	@Override
	public final Bundle saveState()
	{
		int kind = this.kind;
		Object state = this.state;
		
		switch (kind) {
			default: {
				final Bundle bundle2 = new Bundle();
				// Copied into a new list, so later changes to the set do not alter the saved
				// bundle.
				bundle2.putStringArrayList("classes_to_restore", new ArrayList<>((Set<? extends String>) state));
				return bundle2;
			}
			case 0: {
				Bundle bundle3 = new Bundle();
				((BaseCompatActivity)state).getDelegate().getClass();
				return bundle3;
			}
		}
	}
}
