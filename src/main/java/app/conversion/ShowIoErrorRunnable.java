package app.conversion;

import java.io.IOException;

/**
 * Passes an IO exception's message to showMessage. Kind 0 adds an "IO error: " prefix and other
 * kinds show the bare message. The constructor takes the kind as its last argument.
 */
public final class ShowIoErrorRunnable implements Runnable {
    public final int kind;
    public final ConversionFragment fragment;
    public final IOException exception;

    public ShowIoErrorRunnable(int i, IOException iOException, ConversionFragment conversionFragment, int i2) {
        this.kind = i2;
        this.exception = iOException;
        this.fragment = conversionFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        ConversionFragment conversionFragment = this.fragment;
        Throwable th = this.exception;
        switch (i) {
            case 0:
                ConversionFragment.showMessage(conversionFragment, "IO error: " + th.getMessage());
                return;
            default:
                ConversionFragment.showMessage(conversionFragment, th.getMessage());
                return;
        }
    }
}
