// Stand-in for a Crashlytics internal referenced by app/database/BufferHolder; no job runs it.
package app.log;

public final class LogBuffer {
    public LogBuffer(int capacity) {
    }
}
