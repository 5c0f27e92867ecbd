package app.database;

import app.sqlite.SqlDatabase;

/**
 * Implementations give a name and receive the SqlDatabase in onCreate.
 */
public interface DatabaseCallback {

    String getName();

    void onCreate(SqlDatabase db);
}
