// Stand-in for a Firebase Installations internal referenced by app/callbacks/TaskRunnable; no job runs it.
package i7;

public final class f_2 {
    public static long b;
}
