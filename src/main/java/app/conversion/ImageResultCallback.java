/*
 * Function2 callback given a row index and a result: kind 1 takes the second argument as a message
 * and shows it through showMessage, and any other kind takes an Image, queues a
 * SelectedImageUpdate for it on the fragment's worker and makes the content, details, options and
 * actions panels visible.
 */
package app.conversion;

import android.view.View;

import com.draviren.imagelib.Image;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.databinding.FragmentConversionBinding;

public final class ImageResultCallback extends FunctionReferenceImpl implements Function2 {
    public final int kind;
    public final ConversionFragment fragment;

    public ImageResultCallback(ConversionFragment fragment, int kind) {
        // Arity 2 with ConversionFragment as owner; the name and signature strings follow kind,
        // and any kind other than 1 gets success.
        super(2,
                ConversionFragment.class,
                kind != 1 ? "success" : "failed",
                kind != 1 ? "updateSelectedFile$success(Lcom/draviren/imageconverter/fragment/ConversionFragment;ILcom/draviren/imagelib/Image;)V" : "updateSelectedFile$failed(Lcom/draviren/imageconverter/fragment/ConversionFragment;ILjava/lang/String;)V",
                0);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        ConversionFragment fragment = this.fragment;

        if (this.kind != 0) {
            ((Number) arg1).intValue();
            String msg = (String) arg2;
            ConversionFragment.showMessage(fragment, msg);
            return Unit.INSTANCE;
        } else {
            int index = ((Number) arg1).intValue();
            Image image = (Image) arg2;
            Intrinsics.checkNotNullParameter(image, "p1");
            // The panels are made visible in this same call, right after the update is handed to
            // the worker.
            fragment.worker.submit(new SelectedImageUpdate(index, fragment, image));
            FragmentConversionBinding fragmentConversionBinding = fragment.binding;
            // Each read of binding is checked, so a null binding throws at the first panel and
            // leaves the later ones hidden, after the update has already been submitted.
            Intrinsics.checkNotNull(fragmentConversionBinding);
            fragmentConversionBinding.contentPanel.setVisibility(View.VISIBLE);
            FragmentConversionBinding fragmentConversionBinding2 = fragment.binding;
            Intrinsics.checkNotNull(fragmentConversionBinding2);
            fragmentConversionBinding2.detailsPanel.setVisibility(View.VISIBLE);
            FragmentConversionBinding fragmentConversionBinding3 = fragment.binding;
            Intrinsics.checkNotNull(fragmentConversionBinding3);
            fragmentConversionBinding3.optionsPanel.setVisibility(View.VISIBLE);
            FragmentConversionBinding fragmentConversionBinding4 = fragment.binding;
            Intrinsics.checkNotNull(fragmentConversionBinding4);
            fragmentConversionBinding4.actionsPanel.setVisibility(View.VISIBLE);
            return Unit.INSTANCE;
        }
    }
}
