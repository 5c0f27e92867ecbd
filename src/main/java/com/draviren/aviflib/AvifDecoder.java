/*
 * Wraps a JNI AVIF decoder behind the ImageSequenceDecoder interface, keeping the input in a
 * NativeBuffer that every native decode call receives. Calls go in this order: create, then
 * setImage, then decodeHeader, decodeImage or decodeSequence, and finally release or destroy. Two
 * flags gate the calls. Each decode needs isCreated, and the width, height, depth, alpha, frame
 * and repeat getters throw IllegalStateException until isHeaderDecoded is set. reset is the shared
 * cleanup that frees the owned buffer, drops it and zeroes the header fields; release, destroy and
 * any setImage that changes the input run it.
 */
package com.draviren.aviflib;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageDecoder;
import com.draviren.imagelib.convert.ImageSequenceDecoder;
import com.draviren.nblib.NativeBuffer;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class AvifDecoder implements ImageSequenceDecoder {
    private byte bitDepth;
    private int frameCount;
    // Native decoder state, managed by the JNI library
    private long handle;
    private boolean hasAlpha;
    private int height;
    private boolean isCreated;
    private boolean isHeaderDecoded;
    private int repeatCount;
    private int width;
    /**
     * Buffer owned by the decoder: reset frees it, so a buffer passed in stays valid only until
     * the next reset, a setImage with different input, release or destroy.
     */
    private NativeBuffer file;

    public AvifDecoder() {
        // Mask 1 selects the null default, so the decoder starts with no input and decode calls
        // throw until setImage is called.
        this(null, 1, null);
    }

    public AvifDecoder(NativeBuffer file) {
        this.file = file;
        // The native methods below need this library loaded before their first call; every
        // constructor path reaches this line because the others delegate here.
        System.loadLibrary("AvifJni");
    }

    // Default-argument constructor: bit 0 of mask means "use null for file"
    public AvifDecoder(NativeBuffer buffer, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : buffer);
    }

    private final native void createDecoderNative();

    private final native void destroyDecoderNative();

    private final native void decodeHeaderNative(NativeBuffer file);

    private final native Image decodeImageNative(NativeBuffer file);

    private final native ImageSequence decodeFramesNative(NativeBuffer file);

    private final void reset() {
        // The header flag is cleared first so the getters throw until a new header is decoded for
        // the next input.
        setHeaderDecoded(false);
        if (file != null) {
            file.free();
        }
        this.file = null;
        width = 0;
        height = 0;
        bitDepth = 0;
        frameCount = 0;
        repeatCount = 0;
    }

    @Override
    public ImageDecoder create() {
        // A second call skips createDecoderNative, so each instance has at most one native decoder
        // until destroy; returning this allows chaining.
        if (!isCreated()) {
            createDecoderNative();
            setCreated(true);
        }
        return this;
    }

    @Override
    public void destroy() {
        // The guard makes a repeated destroy a no-op; the buffer is freed through reset before the
        // native decoder is torn down.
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
        // Set only after the native call returns, so if it throws the getters stay locked.
        setHeaderDecoded(true);
    }

    @Override
    public ImageSequence decodeSequence() {
        if (!isCreated()) {
            throw new IllegalStateException("Decoder destroyed!");
        }
        if (file == null) {
            throw new IllegalStateException("No associated file!");
        }
        // Unlike decodeImage, this leaves isHeaderDecoded unchanged, so call decodeHeader first if
        // the getters are needed.
        return decodeFramesNative(file);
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
        // A full decode also counts as reading the header, so the getters work afterwards without
        // a separate decodeHeader.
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
        // True gives COLOR_ALPHA and false gives COLOR; no other colour space is reported.
        return hasAlpha ? ColorSpace.COLOR_ALPHA : ColorSpace.COLOR;
    }

    @Override
    public int getRepeatCount() {
        if (!isHeaderDecoded()) {
            throw new IllegalStateException("Header not decoded!");
        }
        return repeatCount;
    }

    @Override
    public int getFramesCount() {
        if (!isHeaderDecoded()) {
            throw new IllegalStateException("Header not decoded!");
        }
        return frameCount;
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

    @Override
    public boolean isAnimated() {
        // Needs no decoded header. After reset frameCount is 0, so it reports false; 1 frame also
        // gives false, while 3 give true.
        return frameCount > 1;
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
        // Passing the buffer already held returns early; otherwise reset would free that same
        // buffer and then store it again.
        if (Intrinsics.areEqual(this.file, file)) {
            return;
        }
        reset();
        this.file = file;
    }

    @Override
    public void setImage(byte[] file) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        // reset runs before the copy, so if the copy fails the decoder is left with no input
        // rather than the old one.
        reset();
        NativeBuffer buffer = new NativeBuffer();
        buffer.allocate(file.length);
        // A short write frees the new buffer and throws IOException, leaving file null.
        if (buffer.write(file, 0, file.length, 0) != file.length) {
            buffer.free();
            throw new IOException("Failed to write native buffer!");
        }
        // Locked only after the full copy has succeeded.
        buffer.lockWrite();
        this.file = buffer;
    }

    @Override
    public void release() {
        // Frees the input and clears header state but keeps the native decoder, so a new setImage
        // can follow without another create.
        reset();
    }
}
