package app.database;

import java.io.Closeable;

/**
 * Being Closeable, a helper can be released with try-with-resources.
 */
public interface DatabaseHelper extends Closeable {

    /** Получить имя контейнера базы данных. */
    String getDatabaseName();

    public Database getDatabase();

    /**
     * Enables or disables write-ahead logging.
     *
     * @param enabled True to enable WAL logging, false to disable it.
     */
    void setWriteAheadLoggingEnabled(boolean enabled);
}
