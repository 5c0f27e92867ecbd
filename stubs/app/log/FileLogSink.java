// Stand-in for a Crashlytics internal referenced by app/log/Logger; no job runs it.
package app.log;

import java.io.File;

public final class FileLogSink implements LogSink {
    public FileLogSink(File file) {
    }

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
