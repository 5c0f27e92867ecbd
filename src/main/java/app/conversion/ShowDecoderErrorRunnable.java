package app.conversion;

import android.widget.Toast;

import com.draviren.imagelib.exceptions.DecoderException;

/**
 * Shows the decoder exception's message as a long toast. Both kinds do the same, so the kind only
 * tells the callers apart. Callers post it to the main looper.
 */
public final class ShowDecoderErrorRunnable implements Runnable {
    public final int kind;
    public final ConversionFragment fragment;
    public final DecoderException exception;

    public ShowDecoderErrorRunnable(int i, ConversionFragment conversionFragment, DecoderException decoderException) {
        this.kind = i;
        this.fragment = conversionFragment;
        this.exception = decoderException;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        ConversionFragment conversionFragment = this.fragment;
        Throwable e = this.exception;
        switch (i) {
            case 0:
                Toast.makeText(conversionFragment.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(conversionFragment.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
