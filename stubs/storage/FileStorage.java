// Stand-in for a Crashlytics internal referenced by app/log/Logger; no job runs it.
package storage;

import java.io.File;

public final class FileStorage {
    public File resolveFile(String name, String kind) {
        return null;
    }
}
