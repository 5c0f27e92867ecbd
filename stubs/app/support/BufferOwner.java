// Stand-in for a Crashlytics internal referenced by app/database/BufferHolder; no job runs it.
package app.support;

public interface BufferOwner {
}
