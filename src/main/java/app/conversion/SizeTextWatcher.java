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

/**
 * Edits to a size field. Kind 0 handles the width field and any other kind handles the height
 * field. A new value is written to params only after the pixel limits accept it.
 */
public final class SizeTextWatcher implements TextWatcher {
    public final int kind;
    public final ConversionFragment fragment;

    public final Ref.ObjectRef<String> original;

    public SizeTextWatcher(int kind, ConversionFragment fragment, Ref.ObjectRef<String> original) {
        this.kind = kind;
        this.fragment = fragment;
        this.original = original;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int b;
        int h;
        Ref.ObjectRef<String> previousText = this.original;
        ConversionFragment fragment = this.fragment;

        if (this.kind != 0) {
            Intrinsics.checkNotNull(charSequence);
            // Empty text is ignored, so params keep their last accepted size while the field is
            // cleared.
            if (charSequence.length() != 0) {
                CropData crop = ((ConvertActivity) fragment.requireActivity()).getConverterData().findCrop(fragment.params.conversionId);
                // size mode 2: the entered value is a percentage of the source size
                if (fragment.sizeMode == 2) {
                    int p = Integer.parseInt(charSequence.toString());
                    if (crop != null) {
                        // The crop edges are taken on the rotated image, so the output height
                        // comes from the crop's vertical span.
                        h = crop.bottomPaddingPx - crop.topPaddingPx;
                    } else {
                        Image image = fragment.sourceImage;
                        Intrinsics.checkNotNull(image);
                        h = image.getHeight();
                    }
                    // Percentages are truncated toward zero. For example, 50% of a 1201-pixel
                    // height gives 600.
                    b = (int) ((p / 100.0f) * h);
                } else {
                    b = Integer.parseInt(charSequence.toString());
                }
                BitDepth d = fragment.params.destinationDepth;
                // Maps the bit depth to bits per channel for the limit check: 8 for BIT_8, 32 for
                // BIT_32F and 16 for everything else.
                byte b2 = 8;
                switch (d) {
                    case BIT_8:
                        b2 = 8;
                        break;
                    case BIT_32F:
                        b2 = 32;
                        break;
                    default:
                        b2 = 16;
                        break;
                }
                // The new height is checked against the current width before any field is touched.
                try {
                    ((ConvertActivity) fragment.requireActivity()).getLimits().check(fragment.requireContext(), fragment.params.destinationWidth, b, b2);
                } catch (PixelLimitException e) {
                    // A rejected value is replaced in the field by the text held in original, and
                    // params stay unchanged.
                    fragment.binding.heightInput.setText(Editable.Factory.getInstance().newEditable((CharSequence) previousText.element));
                    Toast.makeText(fragment.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                if (fragment.aspectLocked) {
                    float aspect;
                    if (crop != null) {
                        aspect = (float) (crop.rightPaddingPx - crop.leftPaddingPx) / (crop.bottomPaddingPx - crop.topPaddingPx);
                    } else {
                        Image image = fragment.sourceImage;
                        Intrinsics.checkNotNull(image);
                        float ip = (float) image.getWidth();
                        Image image2 = fragment.sourceImage;
                        Intrinsics.checkNotNull(image2);
                        float iq = (float) image2.getHeight();
                        aspect = ip / iq;
                    }
                    // Width follows height at the unrotated crop or image ratio. For example, a
                    // height of 600 at 4000/3000 gives a width of 800.
                    int a2 = Math.max(1, (int) (float) Math.rint((float) b * aspect));
                    // The derived pair is checked as well, so a height that passed alone can still
                    // be rejected once the width grows with it.
                    try {
                        ((ConvertActivity) fragment.requireActivity()).getLimits().check(fragment.requireContext(), a2, b, b2);
                    } catch (PixelLimitException e2) {
                        fragment.binding.heightInput.setText(Editable.Factory.getInstance().newEditable((CharSequence) previousText.element));
                        Toast.makeText(fragment.requireContext(), e2.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Width is assigned before height, and only after both checks have passed.
                    fragment.params.destinationWidth = a2;
                }

                fragment.params.destinationHeight = b;
                return;
            }
            return;
        }
        Intrinsics.checkNotNull(charSequence);
        if (charSequence.length() != 0) {
            CropData crop2 = ((ConvertActivity) fragment.requireActivity()).getConverterData().findCrop(fragment.params.conversionId);

            int b3;
            // size mode 2: the entered value is a percentage of the source size
            if (fragment.sizeMode == 2) {
                b3 = Integer.parseInt(charSequence.toString());
                int w;
                if (crop2 != null) {
                    // The crop edges are taken on the rotated image, so the output width comes
                    // from the crop's horizontal span.
                    w = crop2.rightPaddingPx - crop2.leftPaddingPx;
                } else {
                    Image image3 = fragment.sourceImage;
                    Intrinsics.checkNotNull(image3);
                    w = image3.getWidth();
                }
                // For example, 25% of a 4000-pixel width gives 1000.
                b3 = (int) (((b3 / 100.0f) * w));
            } else {
                b3 = Integer.parseInt(charSequence.toString());
            }

            BitDepth d2 = fragment.params.destinationDepth;
            byte b4 = 8;
            switch (d2) {
                case BIT_8:
                    b4 = 8;
                    break;
                case BIT_32F:
                    b4 = 32;
                    break;
                default:
                    b4 = 16;
                    break;
            }
            try {
                ((ConvertActivity) fragment.requireActivity()).getLimits().check(fragment.requireContext(), b3, fragment.params.destinationHeight, b4);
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
                    float iw = (float) image4.getWidth();
                    Image image5 = fragment.sourceImage;
                    Intrinsics.checkNotNull(image5);
                    float ih = (float) image5.getHeight();
                    aspect2 = iw / ih;
                }
                // Height follows width at the same ratio. For example, a width of 800 at 4000/3000
                // gives a height of 600.
                int a3 = Math.max(1, (int) (float) Math.rint((float) b3 / aspect2));
                try {
                    ((ConvertActivity) fragment.requireActivity()).getLimits().check(fragment.requireContext(), b3, a3, b4);
                } catch (PixelLimitException e4) {
                    fragment.binding.widthInput.setText(Editable.Factory.getInstance().newEditable((CharSequence) previousText.element));
                    Toast.makeText(fragment.requireContext(), e4.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                fragment.params.destinationHeight = a3;
            }

            // Height is assigned first, so both params change together or neither does.
            fragment.params.destinationWidth = b3;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
