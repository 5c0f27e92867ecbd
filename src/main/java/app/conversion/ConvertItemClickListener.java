/*
 * Applies a dropdown choice to the fragment's params: kind 0 sets the colour space, kind 1 the
 * output format and any other kind the bit depth. The first element of options is an array in
 * dropdown order, so the clicked position indexes straight into it. Every branch ends by reloading
 * the details and then the preview.
 */
package app.conversion;

import android.view.View;
import android.widget.AdapterView;

import com.draviren.imagelib.convert.BitDepth;
import com.draviren.imagelib.convert.ColorSpace;
import com.draviren.imagelib.convert.ImageFormat;

import app.convert.ConversionData;
import kotlin.Pair;

public final class ConvertItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final ConversionFragment fragment;
    public final Pair options;

    public ConvertItemClickListener(ConversionFragment fragment, Pair optionList, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.options = optionList;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                ConversionFragment fragment = this.fragment;
                Pair optionList = this.options;
                ConversionData conversionData = fragment.params;
                conversionData.destinationCS = ((ColorSpace[]) optionList.getFirst())[position];
                fragment.loadDetails();
                fragment.loadPreviewAsync();
                return;
            case 1:
                ConversionFragment conversionFragment2 = this.fragment;
                Pair optionList2 = this.options;
                conversionFragment2.params.destinationFormat = ((ImageFormat[]) optionList2.getFirst())[position];
                ConversionData conversionData2 = conversionFragment2.params;
                // A new format resets the colour space to the first option that format offers, so
                // the earlier choice is not carried over.
                conversionData2.destinationCS = ((ColorSpace[]) conversionFragment2.buildColorSpaceOptions(conversionData2.destinationFormat).getFirst())[0];
                // Both the depth and colour-space dropdowns are rebuilt from the new format's
                // option lists.
                conversionFragment2.setupDepthDropdown(conversionFragment2.buildDepthOptions(conversionFragment2.params.destinationFormat));
                conversionFragment2.setupColorSpaceDropdown(conversionFragment2.buildColorSpaceOptions(conversionFragment2.params.destinationFormat));
                ConversionData conversionData4 = conversionFragment2.params;
                // Lossless is turned on for PNG and off for every other format.
                conversionData4.isLossless = conversionData4.destinationFormat == ImageFormat.PNG;
                conversionFragment2.updateFormatControls();
                conversionFragment2.loadDetails();
                conversionFragment2.loadPreviewAsync();
                return;
            default:
                ConversionFragment conversionFragment3 = this.fragment;
                Pair optionList3 = this.options;
                ConversionData conversionData3 = conversionFragment3.params;
                conversionData3.destinationDepth = ((BitDepth[]) optionList3.getFirst())[position];
                conversionFragment3.loadDetails();
                conversionFragment3.loadPreviewAsync();
                return;
        }
    }
}
