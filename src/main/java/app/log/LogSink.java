/*
 * Log destination contract: open it, write messages with a delay value, and report its path.
 */
package app.log;

public interface LogSink {
    void open();
    void write(String msg, long delay);
    String getPath();
}
