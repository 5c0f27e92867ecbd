/*
 * Keeps four transcoders, with worker ids 1 to 4, created at construction and all closed together.
 */
package app.imageconvert.task;

import java.io.Closeable;

public final class TranscoderPool implements Closeable {
    public final Transcoder[] transcoders;

    public TranscoderPool() {
        transcoders = new Transcoder[4];
        for (int i = 0; i < 4; i++)
            transcoders[i] = new Transcoder(i + 1);
    }

    @Override
    public void close() {
        for (Transcoder i : transcoders)
            i.close();
    }

    /**
     * A negative index returns the first transcoder whose worker has no pending tasks; otherwise
     * only the given slot is checked. null means none is idle; indexes above 3 throw
     * ArrayIndexOutOfBoundsException.
     */
    public Transcoder acquire(int index) {
        if (index < 0) {
            for (Transcoder i : transcoders) {
                if (i.worker.pendingTasks < 1)
                    return i;
            }
        } else {
            var transcoder = transcoders[index];
            if (transcoder.worker.pendingTasks < 1)
                return transcoder;
        }
        return null;
    }
}
