// Stand-in for a Firebase Installations internal referenced by app/callbacks/TaskRunnable; no job runs it.
package j7;

public final class a_2 {
    public String a;
    public c_2 b;
    public String c;
    public long e;
    public long f;
}
