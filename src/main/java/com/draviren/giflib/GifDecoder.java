/*
 * Wraps a native decoder loaded from the GifJni library and keeps the encoded input in a
 * NativeBuffer that it owns. Callers create() the native decoder, attach data through the
 * constructor or setImage, then decode. Each decode call needs the created flag and an attached
 * file, and the metadata getters need the header flag. reset frees the buffer and clears the
 * header flag, and setImage, release and destroy all go through it.
 */
package com.draviren.giflib;

import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageDecoder;
import com.draviren.imagelib.convert.ImageSequenceDecoder;
import com.draviren.nblib.NativeBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.util.Objects;

public final class GifDecoder implements ImageSequenceDecoder {

    private NativeBuffer file;

    private boolean isCreated;
    private boolean isHeaderDecoded;
    // Native decoder state, managed by the JNI side
    private long handle;

    /**
     * In Java only reset writes these fields; the getters return whatever they hold once the
     * header flag is set.
     */
    private int width;
    private int height;
    private boolean hasAlpha;
    private byte bitDepth;
    private int frameCount;
    private int repeatCount;

    private native void decodeHeaderNative(NativeBuffer file);

    private native Image decodeImageNative(NativeBuffer file);

    private native ImageSequence decodeFramesNative(NativeBuffer file);

    private native void createDecoderNative();

    private native void destroyDecoderNative();

    public GifDecoder(NativeBuffer file) {
        this.file = file;
        System.loadLibrary("GifJni");
    }

    public GifDecoder() {
        this(null);
    }

    // Default-argument constructor: bit 0 of mask means "use null for file"
    public GifDecoder(NativeBuffer buffer, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : buffer);
    }

    private void reset() {
        setHeaderDecoded(false);
        if(file != null) file.free();
        file = null;
           
        width = 0;
        height = 0;
        bitDepth = 0;
        frameCount = 0;
        repeatCount = 0;
    }

    @Override
    public void setImage(NativeBuffer file) {
        // Reattaching the same buffer returns early, because otherwise reset would free the very
        // buffer about to be stored.
        if (Objects.equals(this.file, file)) return;
        reset();
        this.file = file;
    }


    @Override
    public void setImage(byte[] file) throws IOException {
        // The old buffer is freed before the copy, so a failed write leaves no file attached.
        reset();
        NativeBuffer buffer = new NativeBuffer();
        buffer.allocate(file.length);
        // A short write, say 900 of 1024 bytes, frees the new buffer and throws.
        if (buffer.write(file, 0, file.length, 0) != file.length) {
            buffer.free();
            throw new IOException("Failed to write native buffer!");
        }
        buffer.lockWrite();
        this.file = buffer;
    }

    @Override
    public ImageDecoder create() {
        // A second call skips the native create and still returns this.
        if (!isCreated()) {
            createDecoderNative();
            setCreated(true);
        }
        return this;
    }

    @Override
    public void decodeHeader() {
        // The flag starts false, so calling this before create() also reports the decoder as
        // destroyed.
        if (!isCreated()) throw new IllegalStateException("Decoder destroyed!");
        if (file == null) throw new IllegalStateException("No associated file!");
        decodeHeaderNative(file);
        // The flag is set only after the native call returns; if that call throws, the getters
        // stay locked.
        setHeaderDecoded(true);
    }

    @Override
    public Image decodeImage() {
        if (!isCreated()) throw new IllegalStateException("Decoder destroyed!");
        if (file == null) throw new IllegalStateException("No associated file!");
        Image img = decodeImageNative(file);
        // Decoding an image also unlocks the metadata getters, so decodeHeader need not run first.
        setHeaderDecoded(true);
        return img;
    }

    @Override
    public ImageSequence decodeSequence() {
       if (!isCreated()) throw new IllegalStateException("Decoder destroyed!");
       if (file == null) throw new IllegalStateException("No associated file!");
       // Unlike the other decode paths, this leaves the header flag unchanged.
       return decodeFramesNative(file);
    }

    @Override
    public void destroy() {
        // Clearing the flag first makes a repeat call a no-op; the buffer is freed before the
        // native teardown.
        if (isCreated()) {
            setCreated(false);
            reset();
            destroyDecoderNative();
        }
    }

    @Override
    public byte getColorBitDepth() {
        // Each getter from here down to getWidth throws until a header or image decode has run
        // since the last reset.
        if (!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return bitDepth;
    }

    @Override
    public ColorSpace getColorSpace() {
        if (!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return hasAlpha ? ColorSpace.COLOR_ALPHA : ColorSpace.COLOR;
    }

    @Override
    public int getFramesCount() {
        if (!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return frameCount;
    }

    @Override
    public boolean getHasAlpha() {
        if (!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return hasAlpha;
    }

    @Override
    public int getHeight() {
        if (!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return height;
    }

    @Override
    public int getRepeatCount() {
        if (!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return repeatCount;
    }

    @Override
    public int getWidth() {
        if (!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return width;
    }
    
    @Override
    public boolean isAnimated() {
        // There is no header check here: after reset frameCount is 0, which reads false, and 2 or
        // more frames reads true.
        return frameCount > 1;
    }

    @Override
    public boolean isCreated() {
        return isCreated;
    }

    @Override
    public boolean isHeaderDecoded() {
        return isHeaderDecoded;
    }

    @Override
    public void release() {
        // Frees the buffer and clears the header flag, but unlike destroy it keeps the native
        // decoder created.
        reset();
    }

    @Override
    public void setCreated(boolean created) {
        isCreated = created;
    }

    @Override
    public void setHeaderDecoded(boolean decoded) {
        isHeaderDecoded = decoded;
    }
}
