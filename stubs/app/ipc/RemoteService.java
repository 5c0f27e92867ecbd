// Stand-in for a Google Play services client internal referenced by app/ipc/ServiceProxy; no job runs it.
package app.ipc;

public interface RemoteService {
}
