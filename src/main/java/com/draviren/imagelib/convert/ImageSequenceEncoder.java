/*
 * Encoder variant that writes a whole ImageSequence in one call and needs an Android Context to do
 * so.
 */
package com.draviren.imagelib.convert;

import android.content.Context;

import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.exceptions.EncoderException;

public interface ImageSequenceEncoder extends ImageEncoder {
    void encodeSequence(Context context, ImageSequence imageSequence) throws EncoderException;
}
