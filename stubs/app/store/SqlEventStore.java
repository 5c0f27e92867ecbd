// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/conversion/ConversionTaskRunnable; no job runs it.
package app.store;

import android.database.sqlite.SQLiteDatabase;
import app.func.SectionTask;
import app.guard.SectionGuard;

public final class SqlEventStore implements EventStore, SectionGuard {
    public Object clock;
    public Config config = new Config();

    public void runInSection(SectionTask task) {
    }

    public SQLiteDatabase getDatabase() {
        return null;
    }

    public static final class Config {
        public long lockTimeoutMs;
    }
}
