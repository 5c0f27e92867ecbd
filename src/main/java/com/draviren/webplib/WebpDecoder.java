/*
 * Wraps a native WebP decoder behind the ImageSequenceDecoder contract. The encoded file lives in
 * a NativeBuffer that is attached through a constructor or setImage. create() starts the native
 * side. decodeHeader, decodeImage and decodeSequence then hand that buffer to native methods. The
 * header getters are gated by the isHeaderDecoded flag, and reset() is the one place that frees
 * the buffer and zeroes the header fields on the Java side, so the decoder owns whatever buffer it
 * is given.
 */
package com.draviren.webplib;

import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageDecoder;
import com.draviren.imagelib.convert.ImageSequenceDecoder;
import com.draviren.nblib.NativeBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.util.Objects;

public final class WebpDecoder implements ImageSequenceDecoder {
    private native void createDecoderNative();
    private native void decodeHeaderNative(NativeBuffer file);
    private native Image decodeImageNative(NativeBuffer file);
    private native ImageSequence decodeFramesNative(NativeBuffer file);
    private native void destroyDecoderNative();

    @Override
    public void setImage(byte[] file) throws IOException {
        // reset runs before allocation, so any earlier buffer is already freed and the header flag
        // is cleared even if this copy fails.
        reset();

        NativeBuffer buffer = new NativeBuffer();
        buffer.allocate(file.length);
        // On a short write only the new buffer is freed before throwing, which leaves this.file
        // null rather than holding a partial copy.
        if (buffer.write(file, 0, file.length, 0) != file.length) {
            buffer.free();
            throw new IOException("Failed to write native buffer!");
        }
        // The buffer is write-locked only after the full copy has succeeded, and only then stored.
        buffer.lockWrite();

        this.file = buffer;
    }

    public WebpDecoder() {
        // With no file attached, setImage must be called before any decode, or the decode throws
        // IllegalStateException.
        this(null);
    }

    // Default-argument constructor: bit 0 of mask means "use null for file"
    public WebpDecoder(NativeBuffer buffer, int mask, DefaultConstructorMarker marker) {
        // For example, a mask of 1 yields null whatever buffer is passed, while a mask of 0 passes
        // the buffer through.
        this((mask & 1) != 0 ? null : buffer);
    }

    public WebpDecoder(NativeBuffer file) {
        // Repeated loadLibrary calls with the same name are ignored by the JVM, so constructing
        // many decoders is harmless; construction does not call create().
        System.loadLibrary("WebpJni");

        this.file = file;
    }

    @Override
    public void setImage(NativeBuffer file) {
        // Passing the same buffer returns early; otherwise reset would free the buffer that is
        // about to be stored again.
        if(Objects.equals(this.file, file)) return;
        reset();
        this.file = file;
    }

    private void reset() {
        setHeaderDecoded(false);
        // Freeing here means a caller's buffer given to setImage or the constructor is released on
        // the next setImage, destroy or release.
        if(file != null) file.free();
        file = null;
        width = 0;
        height = 0;
        bitDepth = 0;
        frameCount = 0;
        repeatCount = 0;
        format = 0;
    }

    private NativeBuffer file;
    private long handle;

    @Override
    public ImageDecoder create() {
        // create is idempotent, because the native create runs only while the flag is false.
        if(!isCreated()) {
            createDecoderNative();
            setCreated(true);
        }
        return this;
    }

    @Override
    public void decodeHeader() {
        if(!isCreated()) throw new IllegalStateException("Decoder destroyed!");
        if(file == null) throw new IllegalStateException("No associated file!");
        decodeHeaderNative(file);
        // The flag is set only if the native call returns without throwing.
        setHeaderDecoded(true);
    }

    @Override
    public Image decodeImage() {
        if(!isCreated()) throw new IllegalStateException("Decoder destroyed!");
        if(file == null) throw new IllegalStateException("No associated file!");
        Image image = decodeImageNative(file);
        // A full image decode also unlocks the header getters.
        setHeaderDecoded(true);
        return image;
    }

    @Override
    public ImageSequence decodeSequence() {
        if(!isCreated()) throw new IllegalStateException("Decoder destroyed!");
        if(file == null) throw new IllegalStateException("No associated file!");
        // Unlike the other two decode methods, this does not set the header flag.
        return decodeFramesNative(file);
    }

    @Override
    public void destroy() {
        // A no-op unless created; the buffer is freed before the native decoder is destroyed, and
        // decodes throw until create() is called again.
        if(isCreated()) {
            setCreated(false);
            reset();
            destroyDecoderNative();
        }
    }

    @Override
    public byte getColorBitDepth() {
        // Every header getter below throws until decodeHeader or decodeImage has succeeded.
        if(!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return bitDepth;
    }

    @Override
    public ColorSpace getColorSpace() {
        if(!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return hasAlpha ? ColorSpace.COLOR_ALPHA : ColorSpace.COLOR;
    }

    @Override
    public int getFramesCount() {
        if(!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return frameCount;
    }

    @Override
    public boolean getHasAlpha() {
        if(!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return hasAlpha;
    }

    @Override
    public int getHeight() {
        if(!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return height;
    }

    @Override
    public int getRepeatCount() {
        if(!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return repeatCount;
    }

    @Override
    public int getWidth() {
        if(!isHeaderDecoded()) throw new IllegalStateException("Header not decoded!");
        return width;
    }

    @Override
    public boolean isAnimated() {
        // Unguarded, so after reset it returns false; a frame count of 1 gives false and 2 gives
        // true.
        return frameCount > 1;
    }

    private boolean isCreated;
    @Override
    public boolean isCreated() {
        return isCreated;
    }

    private boolean isHeaderDecoded;
    @Override
    public boolean isHeaderDecoded() {
        return isHeaderDecoded;
    }

    private int width;
    private int height;

    private boolean hasAlpha;

    private byte bitDepth;

    private int frameCount;

    private int repeatCount;

    private byte format;

    @Override
    public void release() {
        // Frees the buffer and clears header state but leaves the native decoder created.
        reset();
    }

    @Override
    public void setCreated(boolean created) {
        isCreated = created;
    }

    @Override
    public void setHeaderDecoded(boolean headerDecoded) {
        isHeaderDecoded = headerDecoded;
    }
}
