/*
 * Extends ImageDecoder with multi-frame access: whole-sequence decoding plus frame count, repeat
 * count and animation flag.
 */
package com.draviren.imagelib.convert;

import com.draviren.imagelib.ImageSequence;
import com.draviren.imagelib.exceptions.DecoderException;

public interface ImageSequenceDecoder extends ImageDecoder {
    ImageSequence decodeSequence() throws DecoderException;

    int getFramesCount();

    int getRepeatCount();

    boolean isAnimated();
}
