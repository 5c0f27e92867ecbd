/*
 * Shows an IOException's message through ConversionFragment.showMessage, with an "IO error: "
 * prefix for kind 0 and bare for any other kind.
 */
package app.conversion;

import java.io.IOException;

public final class ShowIoErrorRunnable implements Runnable {
    public final int kind;
    public final ConversionFragment fragment;
    public final IOException exception;

    public ShowIoErrorRunnable(int index, IOException exception, ConversionFragment fragment, int kind) {
        this.kind = kind;
        this.exception = exception;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 is posted when the file check fails and kind 1 when reading into the
                // native buffer fails.
                ConversionFragment.showMessage(fragment, "IO error: " + exception.getMessage());
                return;
            default:
                ConversionFragment.showMessage(fragment, exception.getMessage());
                return;
        }
    }
}
