package com.draviren.imagelib.convert;

import com.draviren.imagelib.ImageSequence;

/**
 * Adds multi-frame access on top of ImageDecoder; decodeImage stays available for single frames.
 */
public interface ImageSequenceDecoder extends ImageDecoder {
    ImageSequence decodeSequence();

    int getFramesCount();

    int getRepeatCount();

    boolean isAnimated();
}
