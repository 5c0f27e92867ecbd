// Stand-in for a Firebase Installations internal referenced by app/callbacks/TaskRunnable; no job runs it.
package f6;

import android.content.Context;

public final class g_2 {
    public Context a;

    public void a() {
    }
}
