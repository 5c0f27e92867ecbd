// Stand-in for a Google Play services client internal referenced by app/ads/ConnectionClient; no job runs it.
package gmsclient;

public interface ConnectionCallbacks {
}
