package app.ui;

import android.graphics.Bitmap;

import com.draviren.imagelib.convert.BitDepth;

import app.conversion.ConversionFragment;
import app.convert.ConversionData;
import kotlin.jvm.internal.Ref;

/**
 * Work that ConversionFragment's background tasks post to the main thread; kind selects it.
 * Kind 0: reading the file failed, the message takes the place of the preview. Kind 7: the preview
 * was encoded with the chosen settings; its bitmap, the output's size in bytes and its image info
 * are shown and the controls are enabled again.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final ConversionFragment fragment;
    public final Exception exception;
    public final int dataLength;
    public final Ref.ObjectRef holder;

    public UiRunnable(int index, Exception exception, ConversionFragment fragment) {
        this.kind = 0;
        this.fragment = fragment;
        this.exception = exception;
        this.dataLength = 0;
        this.holder = null;
    }

    public UiRunnable(ConversionFragment fragment, int dataLength, Ref.ObjectRef holder, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.exception = null;
        this.dataLength = dataLength;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (this.kind != 7) {
            ConversionFragment.showMessage(fragment, exception.getMessage());
            return;
        }
        if (fragment.binding == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) holder.element;
        if (bitmap != null && !bitmap.isRecycled()) {
            fragment.binding.imgPreview.setImageBitmap(bitmap);
        }
        ConversionData params = fragment.params;
        // Bits per channel of the chosen depth; the float depths count as 16 and 32.
        BitDepth depth = params.destinationDepth;
        int bits = depth == BitDepth.BIT_8 ? 8 : depth == BitDepth.BIT_10 ? 10 : depth == BitDepth.BIT_12 ? 12 : depth == BitDepth.BIT_32F ? 32 : 16;
        fragment.updateInfoText(params.destinationWidth, params.destinationHeight, (byte) bits, params.destinationCS, dataLength);
        fragment.setControlsEnabled(true);
    }
}
