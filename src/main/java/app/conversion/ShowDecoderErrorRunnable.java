/*
 * Shows a decoder exception's message as a long toast on the fragment. Both kinds do the same
 * thing, so kind only tells the posting sites apart, and the shown callers post it through a
 * main-looper Handler.
 */
package app.conversion;

import android.widget.Toast;

import com.draviren.imagelib.exceptions.DecoderException;

public final class ShowDecoderErrorRunnable implements Runnable {
    public final int kind;
    public final ConversionFragment fragment;
    public final DecoderException exception;

    public ShowDecoderErrorRunnable(int kind, ConversionFragment fragment, DecoderException exception) {
        this.kind = kind;
        this.fragment = fragment;
        this.exception = exception;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                Toast.makeText(fragment.requireContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(fragment.requireContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
