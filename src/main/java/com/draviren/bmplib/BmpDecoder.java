/*
 * Wraps a JNI BMP decoder for single images behind ImageDecoder, keeping the input in a
 * NativeBuffer that the native calls receive. The decoder must be created before setImage and a
 * decode, and released or destroyed afterwards. Decode calls need isCreated, and the width,
 * height, depth, alpha and grayscale getters throw IllegalStateException until isHeaderDecoded is
 * set by decodeHeader or decodeImage. reset frees the owned buffer and clears every header field;
 * release, destroy and any setImage that changes the input run it.
 */
package com.draviren.bmplib;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.draviren.imagelib.Image;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageDecoder;
import com.draviren.nblib.NativeBuffer;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class BmpDecoder implements ImageDecoder {
    private byte bitDepth;
    // Native decoder state, managed by the JNI library
    private long handle;
    private boolean hasAlpha;
    private int height;
    private boolean isCreated;
    private boolean isGrayscale;
    private boolean isHeaderDecoded;
    private int width;
    /**
     * Owned by the decoder and freed by reset, so it stays valid only until the input changes,
     * release or destroy.
     */
    private NativeBuffer file;

    public BmpDecoder() {
        // Mask 1 selects the null default, so there is no input until setImage.
        this(null, 1, null);
    }

    public BmpDecoder(NativeBuffer file) {
        this.file = file;
        // Loaded on every construction path before any native method can run.
        System.loadLibrary("BmpJni");
    }

    // Default-argument constructor: bit 0 of mask means "use null for file"
    public BmpDecoder(NativeBuffer buffer, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : buffer);
    }

    private final native void createDecoderNative();

    private final native void destroyDecoderNative();

    private final native void decodeHeaderNative(NativeBuffer file);

    private final native Image decodeImageNative(NativeBuffer file);

    private final void reset() {
        // Clears the header flag first, then frees and drops the buffer and zeroes the fields,
        // including the alpha and grayscale flags.
        setHeaderDecoded(false);
        if (file != null) {
            file.free();
        }
        this.file = null;
        width = 0;
        height = 0;
        bitDepth = 0;
        hasAlpha = false;
        isGrayscale = false;
    }

    @Override
    public ImageDecoder create() {
        // Repeat calls skip the native create, so each instance keeps at most one native decoder;
        // this is returned for chaining.
        if (!isCreated()) {
            createDecoderNative();
            setCreated(true);
        }
        return this;
    }

    @Override
    public void destroy() {
        // A second destroy does nothing; the input buffer is freed before the native decoder goes
        // away.
        if (isCreated()) {
            setCreated(false);
            reset();
            destroyDecoderNative();
        }
    }

    @Override
    public void decodeHeader() {
        if (!isCreated()) {
            throw new IllegalStateException("Decoder destroyed!");
        }
        if (file == null) {
            throw new IllegalStateException("No associated file!");
        }
        decodeHeaderNative(file);
        // Reached only if the native call returned, so a failed header read keeps the getters
        // locked.
        setHeaderDecoded(true);
    }

    @Override
    public Image decodeImage() {
        if (!isCreated()) {
            throw new IllegalStateException("Decoder destroyed!");
        }
        if (file == null) {
            throw new IllegalStateException("No associated file!");
        }
        Image image = decodeImageNative(file);
        // Decoding the full image also unlocks the getters without a separate decodeHeader.
        setHeaderDecoded(true);
        return image;
    }

    @Override
    public int getHeight() {
        if (!isHeaderDecoded()) {
            throw new IllegalStateException("Header not decoded!");
        }
        return height;
    }

    @Override
    public byte getColorBitDepth() {
        if (!isHeaderDecoded()) {
            throw new IllegalStateException("Header not decoded!");
        }
        return bitDepth;
    }

    @Override
    public ColorSpace getColorSpace() {
        if (!isHeaderDecoded()) {
            throw new IllegalStateException("Header not decoded!");
        }
        // Reports only COLOR or COLOR_ALPHA; grayscale is exposed separately through
        // getIsGrayscale.
        return hasAlpha ? ColorSpace.COLOR_ALPHA : ColorSpace.COLOR;
    }

    @Override
    public boolean getHasAlpha() {
        if (!isHeaderDecoded()) {
            throw new IllegalStateException("Header not decoded!");
        }
        return hasAlpha;
    }

    @Override
    public int getWidth() {
        if (!isHeaderDecoded()) {
            throw new IllegalStateException("Header not decoded!");
        }
        return width;
    }

    /**
     * Not part of ImageDecoder, but guarded by the same header flag as the interface getters.
     */
    public final boolean getIsGrayscale() {
        if (!isHeaderDecoded()) {
            throw new IllegalStateException("Header not decoded!");
        }
        return isGrayscale;
    }

    @Override
    public boolean isCreated() {
        return isCreated;
    }

    @Override
    public void setCreated(boolean isCreated) {
        this.isCreated = isCreated;
    }

    @Override
    public boolean isHeaderDecoded() {
        return isHeaderDecoded;
    }

    @Override
    public void setHeaderDecoded(boolean isHeaderDecoded) {
        this.isHeaderDecoded = isHeaderDecoded;
    }

    @Override
    public void setImage(NativeBuffer file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // The same buffer returns early, because reset would otherwise free it and then store it
        // again.
        if (Intrinsics.areEqual(this.file, file)) {
            return;
        }
        reset();
        this.file = file;
    }

    @Override
    public void setImage(byte[] file) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        // The old input is dropped before copying, so a failed copy leaves no input at all.
        reset();
        NativeBuffer buffer = new NativeBuffer();
        buffer.allocate(file.length);
        // A short write frees the new buffer and throws IOException with file still null.
        if (buffer.write(file, 0, file.length, 0) != file.length) {
            buffer.free();
            throw new IOException("Failed to write native buffer!");
        }
        buffer.lockWrite();
        this.file = buffer;
    }

    @Override
    public void release() {
        // Keeps the native decoder alive, so a new setImage can follow directly.
        reset();
    }
}
