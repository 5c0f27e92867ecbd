package com.draviren.imagelib.convert;

import android.content.Context;

import com.draviren.imagelib.Image;
import com.draviren.nblib.NativeBuffer;

/**
 * Lifecycle: create, encode, then finishEncoding returns the result as a NativeBuffer; destroy
 * ends it.
 */
public interface ImageEncoder {
    ImageEncoder create();

    void destroy();

    void encodeImage(Context context, Image image);

    NativeBuffer finishEncoding();

    EncoderParams getEncoderParams();

    boolean getEncodingStarted();

    boolean isCreated();

    void setCreated(boolean created);

    void setEncoderParams(EncoderParams encoderParams);

    void setEncodingStarted(boolean encodingStarted);
}
