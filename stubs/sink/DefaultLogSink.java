// Stand-in for a Crashlytics internal referenced by app/log/Logger; no job runs it.
package sink;

import app.log.LogSink;

public final class DefaultLogSink implements LogSink {
    @Override
    public void open() {
    }

    @Override
    public void write(String msg, long delay) {
    }

    @Override
    public String getPath() {
        return null;
    }
}
