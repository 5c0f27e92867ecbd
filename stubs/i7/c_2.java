// Stand-in for a Firebase Installations internal referenced by app/callbacks/TaskRunnable; no job runs it.
package i7;

public class c_2 extends Exception {
}
