/*
 * Java side of a JPEG decoder whose work is done by native methods from the JpegJni library. A
 * caller supplies input through setImage and calls create() to allocate the native decoder.
 * decodeHeader() or decodeImage() then pass the held NativeBuffer to native code. The header
 * getters return fields that Java code here only resets, and they throw until a header is decoded.
 * reset() frees the owned buffer and clears header state, while destroy() also tears down the
 * native decoder.
 */
package com.draviren.jpeglib;

import static com.draviren.imagelib.convert.ImageDecoderKt.dec_destroyed;
import static com.draviren.imagelib.convert.ImageDecoderKt.no_assoc;
import static com.draviren.imagelib.convert.ImageDecoderKt.no_header;

import com.draviren.imagelib.Image;
import com.draviren.imagelib.convert.ChromaSubsampling;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageDecoder;
import com.draviren.nblib.NativeBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.util.Objects;

public final class JpegDecoder implements ImageDecoder {
    private byte bitDepth;
    private long handle;
    private boolean hasAlpha;
    private int height;
    private boolean isCreated;
    private boolean isHeaderDecoded;
    private int width;
    /**
     * Input buffer owned by this decoder; reset() frees it, so ownership passes here on setImage.
     */
    private NativeBuffer file;
    /**
     * -1 means unknown, and the getters index values() with it, so -1 makes them throw.
     */
    private int subsample;
    private int colorSpace;


    /**
     * Starts with no input; setImage must supply one before any decode call.
     */
    public JpegDecoder() {
        this(null);
    }

    // Default-argument constructor: bit 0 of mask means "use null for file"
    public JpegDecoder(NativeBuffer buffer, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : buffer);
    }

    public JpegDecoder(NativeBuffer nativeBuffer) {
        // Runs on every construction; System.loadLibrary ignores repeat loads of an already loaded
        // library.
        System.loadLibrary("JpegJni");
        subsample = -1;
        colorSpace = -1;
        file = nativeBuffer;
    }

    /**
     * Clears input-derived state and frees the buffer but leaves isCreated alone, so the native
     * decoder survives.
     */
    private void reset() {
        setHeaderDecoded(false);
        if (file != null) {
            file.free();
        }
        file = null;
        width = 0;
        height = 0;
        bitDepth = 0;
        subsample = -1;
        colorSpace = -1;
    }

    @Override
    public void setImage(NativeBuffer nativeBuffer) {
        // Passing the buffer already held is a no-op; without this check reset() would free the
        // very buffer about to be stored.
        if (Objects.equals(file, nativeBuffer)) {
            return;
        }
        reset();
        file = nativeBuffer;
    }

    @Override
    public void setImage(byte[] bytes) throws IOException {
        reset();
        NativeBuffer nativeBuffer = new NativeBuffer();
        nativeBuffer.allocate(bytes.length);
        // A short write frees the new buffer and throws, leaving file null.
        if (nativeBuffer.write(bytes, 0, bytes.length, 0) == bytes.length) {
            nativeBuffer.lockWrite();
            file = nativeBuffer;
        } else {
            nativeBuffer.free();
            throw new IOException("Failed to write native buffer!");
        }
    }

    @Override
    public ImageDecoder create() {
        // Idempotent: the native decoder is allocated only on the first call after construction or
        // destroy(); returns this for chaining.
        if (!isCreated()) {
            createDecoderNative();
            setCreated(true);
        }
        return this;
    }

    @Override
    public void decodeHeader() {
        // Checks run in order, so a destroyed decoder reports dec_destroyed even when it also has
        // no input.
        if (!isCreated()) {
            throw new IllegalStateException(dec_destroyed);
        } else if (file != null) {
            decodeHeaderNative(file);
            setHeaderDecoded(true);
        } else {
            throw new IllegalStateException(no_assoc);
        }
    }

    @Override
    public Image decodeImage() {
        if (!isCreated()) {
            throw new IllegalStateException(dec_destroyed);
        } else if (file != null) {
            Image image = decodeImageNative(file);
            // Also marks the header decoded, so the getters work after decodeImage without a
            // separate decodeHeader call.
            setHeaderDecoded(true);
            return image;
        } else {
            throw new IllegalStateException(no_assoc);
        }
    }

    @Override
    public void destroy() {
        // The flag is cleared and Java state reset before the native decoder goes, so a second
        // call does nothing.
        if (isCreated()) {
            setCreated(false);
            reset();
            destroyDecoderNative();
        }
    }

    @Override
    public byte getColorBitDepth() {
        if (isHeaderDecoded()) {
            return bitDepth;
        }
        throw new IllegalStateException(no_header);
    }

    @Override
    public ColorSpace getColorSpace() {
        if (isHeaderDecoded()) {
            try {
                // Maps by ordinal: 0 gives GRAY and 3 gives COLOR_ALPHA. Any other value,
                // including the initial -1, is rethrown as JpegDecoderException through
                // sneakyThrow, because the interface method declares no checked exception.
                return ColorSpace.values()[colorSpace];
            } catch (IndexOutOfBoundsException e) {
                throw sneakyThrow(new JpegDecoderException("Unknown color space value " + colorSpace));
            }
        } else {
            throw new IllegalStateException(no_header);
        }
    }

    @Override
    public boolean getHasAlpha() {
        if (isHeaderDecoded()) {
            return hasAlpha;
        }
        throw new IllegalStateException(no_header);
    }

    @Override
    public int getHeight() {
        if (isHeaderDecoded()) {
            return height;
        } else {
            throw new IllegalStateException(no_header);
        }
    }

    public final ChromaSubsampling getSubsample() throws JpegDecoderException {
        if (isHeaderDecoded()) {
            try {
                // Maps by ChromaSubsampling ordinal, so 1 gives YUV_420, whereas TJSamp ordinal 1
                // is TJSAMP_422.
                return ChromaSubsampling.values()[subsample];
            } catch (IndexOutOfBoundsException e) {
                throw new JpegDecoderException("Unknown subsampling value " + subsample);
            }

        }
        throw new IllegalStateException(no_header);
    }

    @Override
    public int getWidth() {
        if (isHeaderDecoded()) {
            return width;
        } else {
            throw new IllegalStateException(no_header);
        }
    }

    @Override
    public boolean isCreated() {
        return this.isCreated;
    }

    @Override
    public boolean isHeaderDecoded() {
        return this.isHeaderDecoded;
    }

    @Override
    public void release() {
        // Frees input and header state but keeps the native decoder, so the instance can take a
        // new image without calling create() again.
        reset();
    }

    @Override
    public void setCreated(boolean isCreated) {
        this.isCreated = isCreated;
    }

    @Override
    public void setHeaderDecoded(boolean isHeaderDecoded) {
        this.isHeaderDecoded = isHeaderDecoded;
    }

    // Throws a checked exception from a method whose interface declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original Throwable propagates unchanged;
        // the RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    /**
     * The native methods receive the buffer as an argument instead of reading the field
     * themselves.
     */
    private native Image decodeImageNative(NativeBuffer file);

    private native void decodeHeaderNative(NativeBuffer file);

    private native void destroyDecoderNative();

    private native void createDecoderNative();
}
