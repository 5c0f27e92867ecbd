/*
 * Watches a size field on the conversion page, with kind 0 for width and any other kind for
 * height, and does all its work in onTextChanged. Non-empty text is parsed, in size mode 2 turned
 * from a percentage into pixels from the crop span or the source image, and checked against the
 * activity's pixel limits for the target bit depth. With the aspect lock on, the other side is
 * derived from the crop's or image's ratio and checked as well. Values reach fragment.params only
 * after every check passes, and a failure puts back the text held in original and shows the
 * limit's message.
 */
package app.conversion;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.convert.BitDepth;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.convert.CropData;
import app.convert.PixelLimitException;

public final class SizeTextWatcher implements TextWatcher {
    public final int kind;
    public final ConversionFragment fragment;

    /**
     * A mutable holder, so a failed check restores whatever element holds at that moment rather
     * than what it held at construction.
     */
    public final Ref.ObjectRef<String> original;

    public SizeTextWatcher(int kind, ConversionFragment fragment, Ref.ObjectRef<String> original) {
        this.kind = kind;
        this.fragment = fragment;
        this.original = original;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int height;
        int sourceHeight;
        Ref.ObjectRef<String> previousText = this.original;
        ConversionFragment fragment = this.fragment;

        if (this.kind != 0) {
            Intrinsics.checkNotNull(charSequence);
            // Empty text leaves params unchanged; text that is not an int, or is too large for
            // one, makes parseInt throw NumberFormatException, which nothing here catches.
            if (charSequence.length() != 0) {
                // The crop for the page's row; where it is null, the source image's size is used
                // instead.
                CropData crop = ((ConvertActivity) fragment.requireActivity()).getConverterData().findCrop(fragment.params.conversionId);
                // size mode 2: the entered value is a percentage of the source size
                if (fragment.sizeMode == 2) {
                    int percent = Integer.parseInt(charSequence.toString());
                    if (crop != null) {
                        // The crop edges are taken on the rotated image, so the output height
                        // comes from the crop's vertical span.
                        sourceHeight = crop.bottomPaddingPx - crop.topPaddingPx;
                    } else {
                        Image image = fragment.sourceImage;
                        Intrinsics.checkNotNull(image);
                        sourceHeight = image.getHeight();
                    }
                    // The float result is truncated toward zero: 50 percent of a span of 1200
                    // gives 600, and 33 percent of 7 gives 2.31, stored as 2.
                    height = (int) ((percent / 100.0f) * sourceHeight);
                } else {
                    height = Integer.parseInt(charSequence.toString());
                }
                BitDepth depth = fragment.params.destinationDepth;
                byte bits = 8;
                // BIT_8 maps to 8 bits, BIT_32F to 32 and every other depth to 16; that count goes
                // to the limit check along with the size.
                switch (depth) {
                    case BIT_8:
                        bits = 8;
                        break;
                    case BIT_32F:
                        bits = 32;
                        break;
                    default:
                        bits = 16;
                        break;
                }
                // This first check pairs the new height with the width already stored, which the
                // aspect lock may change below.
                try {
                    ((ConvertActivity) fragment.requireActivity()).getLimits().check(fragment.requireContext(), fragment.params.destinationWidth, height, bits);
                } catch (PixelLimitException e) {
                    // The field gets back the text held in original and nothing is stored, so
                    // params keep their last accepted values.
                    fragment.binding.heightInput.setText(Editable.Factory.getInstance().newEditable((CharSequence) previousText.element));
                    Toast.makeText(fragment.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                if (fragment.aspectLocked) {
                    float aspect;
                    if (crop != null) {
                        // For example, a crop spanning 100 to 900 across and 0 to 600 down gives
                        // 800 / 600, about 1.333, and a height of 300 then derives a width of 400.
                        aspect = (float) (crop.rightPaddingPx - crop.leftPaddingPx) / (crop.bottomPaddingPx - crop.topPaddingPx);
                    } else {
                        Image image = fragment.sourceImage;
                        Intrinsics.checkNotNull(image);
                        float imageWidth = (float) image.getWidth();
                        Image image2 = fragment.sourceImage;
                        Intrinsics.checkNotNull(image2);
                        float imageHeight = (float) image2.getHeight();
                        aspect = imageWidth / imageHeight;
                    }
                    // rint rounds to the nearest whole number with halves going to the even one,
                    // and max keeps the width at least 1, so a height of 0 still derives a width
                    // of 1.
                    int derivedWidth = Math.max(1, (int) (float) Math.rint((float) height * aspect));
                    // The check runs again because the first one used the old width, not this
                    // derived one.
                    try {
                        ((ConvertActivity) fragment.requireActivity()).getLimits().check(fragment.requireContext(), derivedWidth, height, bits);
                    } catch (PixelLimitException e2) {
                        fragment.binding.heightInput.setText(Editable.Factory.getInstance().newEditable((CharSequence) previousText.element));
                        Toast.makeText(fragment.requireContext(), e2.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The derived width is stored only once both checks have passed, and the
                    // height is stored after it.
                    fragment.params.destinationWidth = derivedWidth;
                }

                fragment.params.destinationHeight = height;
                return;
            }
            return;
        }
        Intrinsics.checkNotNull(charSequence);
        if (charSequence.length() != 0) {
            CropData crop2 = ((ConvertActivity) fragment.requireActivity()).getConverterData().findCrop(fragment.params.conversionId);

            int width;
            // size mode 2: the entered value is a percentage of the source size
            if (fragment.sizeMode == 2) {
                // Here the parsed value is the percentage, which is replaced by pixels below.
                width = Integer.parseInt(charSequence.toString());
                int sourceWidth;
                if (crop2 != null) {
                    // The crop edges are taken on the rotated image, so the output width comes
                    // from the crop's horizontal span.
                    sourceWidth = crop2.rightPaddingPx - crop2.leftPaddingPx;
                } else {
                    Image image3 = fragment.sourceImage;
                    Intrinsics.checkNotNull(image3);
                    sourceWidth = image3.getWidth();
                }
                width = (int) (((width / 100.0f) * sourceWidth));
            } else {
                width = Integer.parseInt(charSequence.toString());
            }

            BitDepth depth = fragment.params.destinationDepth;
            byte bits = 8;
            switch (depth) {
                case BIT_8:
                    bits = 8;
                    break;
                case BIT_32F:
                    bits = 32;
                    break;
                default:
                    bits = 16;
                    break;
            }
            // As in the height branch, the first check pairs the new width with the height already
            // stored.
            try {
                ((ConvertActivity) fragment.requireActivity()).getLimits().check(fragment.requireContext(), width, fragment.params.destinationHeight, bits);
            } catch (PixelLimitException e3) {
                fragment.binding.widthInput.setText(Editable.Factory.getInstance().newEditable((CharSequence) previousText.element));
                Toast.makeText(fragment.requireContext(), e3.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }

            if (fragment.aspectLocked) {
                float aspect2;
                if (crop2 != null) {
                    aspect2 = (float) (crop2.rightPaddingPx - crop2.leftPaddingPx) / (crop2.bottomPaddingPx - crop2.topPaddingPx);
                } else {
                    Image image4 = fragment.sourceImage;
                    Intrinsics.checkNotNull(image4);
                    float imageWidth = (float) image4.getWidth();
                    Image image5 = fragment.sourceImage;
                    Intrinsics.checkNotNull(image5);
                    float imageHeight = (float) image5.getHeight();
                    aspect2 = imageWidth / imageHeight;
                }
                // The height is the width divided by the ratio: a width of 800 with a ratio of 800
                // / 600 gives 600.
                int derivedHeight = Math.max(1, (int) (float) Math.rint((float) width / aspect2));
                try {
                    ((ConvertActivity) fragment.requireActivity()).getLimits().check(fragment.requireContext(), width, derivedHeight, bits);
                } catch (PixelLimitException e4) {
                    fragment.binding.widthInput.setText(Editable.Factory.getInstance().newEditable((CharSequence) previousText.element));
                    Toast.makeText(fragment.requireContext(), e4.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                fragment.params.destinationHeight = derivedHeight;
            }

            // The width is written last, after any derived height, so it is never stored for a
            // size that failed a check.
            fragment.params.destinationWidth = width;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
