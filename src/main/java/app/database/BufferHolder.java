/*
 * Holds a source owner, an atomic pending slot starting at null, and a LogBuffer in an unmarked
 * AtomicMarkableReference. The buffer is sized 8192 when largeBuffer is set and 1024 otherwise.
 * The no-argument constructor leaves every field null or false.
 */
package app.database;

import app.log.LogBuffer;
import app.support.BufferOwner;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class BufferHolder {
    public Object source;
    public Serializable pending;
    public Object bufferRef;
    public boolean largeBuffer;

    public BufferHolder(BufferOwner source, boolean largeBuffer) {
        this.source = source;
        this.pending = new AtomicReference(null);
        this.largeBuffer = largeBuffer;
        LogBuffer buffer = new LogBuffer(largeBuffer ? 8192 :
                1024);
        this.bufferRef = new AtomicMarkableReference<>(buffer, false);
    }

    public BufferHolder() {

    }

}
