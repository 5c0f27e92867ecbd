/*
 * Either records the preview view's current size as the placeholder size that previewBitmap fits
 * previews into (kind 0), or releases the fragment's images (any other kind).
 */
package app.conversion;

import app.databinding.FragmentConversionBinding;

import java.util.Objects;

public final class MeasureViewRunnable implements Runnable {
    public final int kind;
    public final ConversionFragment fragment;

    public MeasureViewRunnable(ConversionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConversionFragment conversionFragment = this.fragment;
                FragmentConversionBinding binding = conversionFragment.binding;
                Objects.requireNonNull(binding);
                // getWidth and getHeight return 0 until the view has been laid out, so this must
                // run after layout to give a real size; a 0×0 result still yields a 1×1 preview
                // bitmap.
                conversionFragment.noImagePlaceHolderWidth = binding.previewImage.getWidth();
                FragmentConversionBinding binding2 = conversionFragment.binding;
                Objects.requireNonNull(binding2);
                conversionFragment.noImagePlaceHolderHeight = binding2.previewImage.getHeight();
                return;
            default:
                ConversionFragment conversionFragment2 = this.fragment;
                conversionFragment2.releaseImages();
                return;
        }
    }
}
