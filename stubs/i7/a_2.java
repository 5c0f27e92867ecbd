// Stand-in for a Firebase Installations internal referenced by app/callbacks/TaskRunnable; no job runs it.
package i7;

import f6.g_2;
import java.util.Set;

public class a_2 {
    public static final Object m = new Object();
    public g_2 a;
    public Store c;
    public Set k;
    public String j;

    public j7.a_2 a(j7.a_2 entry) throws c_2 {
        return null;
    }

    public j7.a_2 e(j7.a_2 entry) throws c_2 {
        return null;
    }

    public void f() {
    }

    public void g(j7.a_2 entry) {
    }

    /** The stored entry. */
    public static class Store {
        public j7.a_2 d() {
            return null;
        }

        public void c(j7.a_2 entry) {
        }
    }
}
