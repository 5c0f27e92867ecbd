package app.conversion;

import android.view.View;

import app.convert.ConversionData;

import com.draviren.imagelib.Image;

import java.util.Objects;

/**
 * Focus listener for the size fields. Kind 0 handles width and any other kind handles height. Work
 * happens only when focus is lost.
 */
public final class DimensionFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ConversionFragment fragment;

    public DimensionFocusListener(ConversionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                ConversionFragment fragment = this.fragment;
                if (hasFocus) {
                    return;
                }
                Image image = fragment.sourceImage;
                Objects.requireNonNull(image);
                // The minimum is 1% of the source dimension, rounded half-to-even by Math.rint, and
                // never below 1 px. A 250 px source gives 2 (from 2.5) and a 350 px source gives 4
                // (from 3.5). Smaller entries are raised to that minimum.
                int minWidth = minimumSide(image.getWidth());
                ConversionData conversionData = fragment.params;
                if (conversionData.destinationWidth < minWidth) {
                    conversionData.destinationWidth = minWidth;
                }
                // With the ratio locked the height follows the width and can fall below its own
                // minimum (a width of 1 on a 2:1 image gives 0), so it is raised the same way.
                conversionData.destinationHeight = Math.max(conversionData.destinationHeight, minimumSide(image.getHeight()));
                // Both fields are rewritten so the display matches the params after clamping.
                fragment.updateSizeFields(conversionData.destinationWidth, conversionData.destinationHeight);
                fragment.loadDetails();
                fragment.loadPreviewAsync();
                return;
            default:
                ConversionFragment conversionFragment2 = this.fragment;
                if (hasFocus) {
                    return;
                }
                Image image2 = conversionFragment2.sourceImage;
                Objects.requireNonNull(image2);
                int minHeight = minimumSide(image2.getHeight());
                ConversionData conversionData2 = conversionFragment2.params;
                if (conversionData2.destinationHeight < minHeight) {
                    conversionData2.destinationHeight = minHeight;
                }
                conversionData2.destinationWidth = Math.max(conversionData2.destinationWidth, minimumSide(image2.getWidth()));
                conversionFragment2.updateSizeFields(conversionData2.destinationWidth, conversionData2.destinationHeight);
                conversionFragment2.loadDetails();
                conversionFragment2.loadPreviewAsync();
                return;
        }
    }

    /** 1% of a source side, rounded half-to-even by Math.rint, and never below 1 px. */
    private static int minimumSide(int side) {
        return Math.max(1, (int) Math.rint(side * 0.01d));
    }
}
