/*
 * Runnable that reports a decoder failure on the conversion page by passing the exception's
 * message and the given fragment to ConversionFragment.showMessage; kind picks between two
 * branches that make the same call.
 */
package app.conversion;

import com.draviren.imagelib.exceptions.DecoderException;

public final class DecodeErrorTask implements Runnable {
    public final int kind;

    public final DecoderException exception;

    public final ConversionFragment fragment;

    public DecodeErrorTask(int index, DecoderException exception, ConversionFragment fragment, int kind) {
        this.kind = kind;
        this.exception = exception;
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                ConversionFragment.showMessage(fragment, exception.getMessage());
                return;
            default:
                ConversionFragment.showMessage(fragment, exception.getMessage());

        }
    }
}
