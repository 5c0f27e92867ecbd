/*
 * Holds the file storage and the active sink, which starts as the shared static DEFAULT_SINK.
 */
package app.log;

import sink.DefaultLogSink;
import storage.FileStorage;

public final class Logger {
    public static final DefaultLogSink DEFAULT_SINK = new DefaultLogSink();

    public final FileStorage config;
    public LogSink sink;

    public Logger(FileStorage config) {
        this.config = config;
        this.sink = DEFAULT_SINK;
    }

    /**
     * Opens the shared default sink even when a non-null name then replaces it with a file sink
     * resolved under userlog.
     */
    public Logger(FileStorage config, String name) {
        this(config);

        DEFAULT_SINK.open();
        sink = DEFAULT_SINK;
        if (name != null)
            sink = new FileLogSink(config.resolveFile(name, "userlog"));
    }
}
