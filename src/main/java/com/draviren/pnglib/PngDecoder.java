/*
 * Drives a native PNG decoder through the ImageSequenceDecoder contract and holds the compressed
 * input in a NativeBuffer that it takes ownership of. Call create before decodeHeader, decodeImage
 * or decodeSequence, and supply input first. Otherwise those methods throw IllegalStateException.
 * Metadata getters throw until decodeHeader or decodeImage has run. reset frees the held buffer
 * and zeroes the metadata, and it runs on destroy, on release and whenever setImage brings new
 * input.
 */
package com.draviren.pnglib;

import com.draviren.imagelib.Image;
import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageDecoder;
import com.draviren.imagelib.convert.ImageSequenceDecoder;
import com.draviren.nblib.NativeBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class PngDecoder implements ImageSequenceDecoder {
    private long handle;

    /**
     * Container of image raw PNG.
     */
    private NativeBuffer file;

    private byte bitDepth;
    /**
     * Index into ColorSpace.values(); reset puts it back to -1, which matches no constant.
     */
    private int colorSpace;
    private int frameCount;
    private int repeatCount;

    /**
     * Dimensions of the image in pixels
     */
    private int width;
    private int height;

    /**
     * True between create and destroy; the decode methods refuse to run while it is false.
     */
    private boolean isCreated;
    private boolean isHeaderDecoded;
    private boolean hasAlpha;

    /**
     * Creates a new decoder instance for parsing a ImageSequence.
     */
    public PngDecoder(final NativeBuffer buffer) {
        file = buffer;

        System.loadLibrary("PngJni");
        this.colorSpace = -1;
    }

    public PngDecoder() {
        this(null);
    }

    // Default-argument constructor: bit 0 of mask means "use null for file"
    public PngDecoder(NativeBuffer buffer, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : buffer);
    }

    @Override
    public void setImage(final byte[] file) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");

        // The previous buffer is freed here, since the decoder owns whatever buffer it holds.
        reset();

        final NativeBuffer buffer = new NativeBuffer();

        // A zero-length array is rejected by allocate with IllegalStateException before any copy
        // happens.
        buffer.allocate(file.length);

        // Fewer bytes written than requested leaves partial input, so the buffer is released
        // before the IOException.
        if (buffer.write(file, 0, file.length, 0) != file.length) {
            buffer.free();
            throw new IOException("Failed to write native buffer!");
        }

        buffer.lockWrite();

        this.file = buffer;
    }

    @Override
    public void setImage(final NativeBuffer file) {
        Intrinsics.checkNotNullParameter(file, "file");

        // The same buffer passed again must not go through reset, which would free it while it
        // stays stored.
        if (Intrinsics.areEqual(this.file, file))
            return;

        reset();

        this.file = file;
    }

    @Override
    public void release() {
        // Only input and metadata are cleared; the native decoder stays created for the next
        // setImage.
        reset();
    }

    private native void createDecoderNative();

    @Override
    public ImageDecoder create() {
        // Repeated calls are harmless: the native decoder is built once until destroy clears the
        // flag.
        if (!isCreated()) {
            createDecoderNative();

            setCreated(true);
        }

        return this;
    }

    private native void decodeHeaderNative(final NativeBuffer file);

    @Override
    public void decodeHeader() {
        if (!isCreated())
            throw new IllegalStateException("Decoder destroyed!");

        if (file == null)
            throw new IllegalStateException("No associated file!");

        decodeHeaderNative(file);

        // Reached only if the native call does not throw, so a failed parse keeps the getters
        // locked.
        setHeaderDecoded(true);
    }

    private native Image decodeImageNative(final NativeBuffer file);

    @Override
    public Image decodeImage() {
        if (!isCreated())
            throw new IllegalStateException("Decoder destroyed!");

        if (file == null)
            throw new IllegalStateException("No associated file!");

        final Image image = decodeImageNative(file);

        setHeaderDecoded(true);

        return image;
    }

    private native ImageSequence decodeFramesNative(final NativeBuffer file);

    @Override
    public ImageSequence decodeSequence() {
        if (!isCreated())
            throw new IllegalStateException("Decoder destroyed!");

        if (file == null)
            throw new IllegalStateException("No associated file!");

        return decodeFramesNative(file);
    }

    private native void destroyDecoderNative();

    @Override
    public void destroy() {
        if (!isCreated())
            return;

        // Clearing the flag first makes repeat calls no-ops; freeing the buffer comes before the
        // native teardown.
        setCreated(false);

        reset();

        destroyDecoderNative();
    }

    @Override
    public byte getColorBitDepth() {
        if (!isHeaderDecoded())
            throw new IllegalStateException("Header not decoded!");

        return bitDepth;
    }

    @Override
    public ColorSpace getColorSpace() {
        if (!isHeaderDecoded())
            throw new IllegalStateException("Header not decoded!");

        try {
            // Throws an exception when getting an unsupported value
            return ColorSpace.values()[colorSpace];
        } catch (final IndexOutOfBoundsException e) {
            // Index -1 throws ArrayIndexOutOfBoundsException, caught as IndexOutOfBoundsException,
            // and becomes "Unknown color space value -1".
            throw sneakyThrow(new PngDecoderException("Unknown color space value " + colorSpace));
        }
    }

    @Override
    public int getFramesCount() {
        if (!isHeaderDecoded())
            throw new IllegalStateException("Header not decoded!");

        return frameCount;
    }

    @Override
    public boolean getHasAlpha() {
        if (!isHeaderDecoded())
            throw new IllegalStateException("Header not decoded!");

        return hasAlpha;
    }

    @Override
    public int getHeight() {
        if (!isHeaderDecoded())
            throw new IllegalStateException("Header not decoded!");

        return height;
    }

    @Override
    public int getRepeatCount() {
        if (!isHeaderDecoded())
            throw new IllegalStateException("Header not decoded!");

        return repeatCount;
    }

    @Override
    public int getWidth() {
        if (!isHeaderDecoded())
            throw new IllegalStateException("Header not decoded!");

        return width;
    }

    @Override
    public boolean isAnimated() {
        // Unguarded by the header flag, so with frameCount 0 after reset it simply returns false.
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
    public void setCreated(final boolean isCreated) {
        this.isCreated = isCreated;
    }

    @Override
    public void setHeaderDecoded(final boolean isHeaderDecoded) {
        this.isHeaderDecoded = isHeaderDecoded;
    }

    private void reset() {
        setHeaderDecoded(false);

        if (file != null)
            file.free();

        file = null;

        width = 0;
        height = 0;
        bitDepth = 0;
        colorSpace = -1;
        frameCount = 0;
        repeatCount = 0;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T infers to RuntimeException where called, so the thrown decoder exception needs no
        // throws clause whatever its kind.
        throw (T) thrown;
    }
}
