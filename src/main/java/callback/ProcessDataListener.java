package callback;

import app.convert.ProcessData;

/**
 * Told by the conversion loop each time an item's progress or error changes; it may be called
 * from any thread.
 */
public interface ProcessDataListener {
    void onChanged(ProcessData item);
}
