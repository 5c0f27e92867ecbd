// Stand-in for a Firebase Installations internal referenced by app/callbacks/TaskRunnable; no job runs it.
package t6;

import android.content.Context;

public final class g0_2 {
    public static g0_2 a(Context context) {
        return null;
    }

    public void e() {
    }
}
