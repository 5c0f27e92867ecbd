/*
 * Contract for a decoder backed by native resources. Input comes through setImage, and create()
 * must precede decoding. decodeHeader fills the values behind the width, height, depth, color and
 * alpha getters. destroy() or release() frees resources. JpegDecoder throws IllegalStateException
 * when this order is broken.
 */
package com.draviren.imagelib.convert;

import com.draviren.imagelib.Image;
import com.draviren.imagelib.exceptions.DecoderException;
import com.draviren.nblib.NativeBuffer;

import java.io.IOException;

public interface ImageDecoder {
    ImageDecoder create();

    void decodeHeader() throws DecoderException;

    Image decodeImage() throws DecoderException;

    void destroy();

    byte getColorBitDepth();

    ColorSpace getColorSpace();

    boolean getHasAlpha();

    int getHeight();

    int getWidth();

    boolean isCreated();

    boolean isHeaderDecoded();

    void release();

    void setCreated(boolean created);

    void setHeaderDecoded(boolean headerDecoded);

    void setImage(NativeBuffer nativeBuffer);

    void setImage(byte[] bytes) throws IOException;
}
