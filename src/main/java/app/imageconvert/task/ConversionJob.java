package app.imageconvert.task;

import android.os.Binder;

import com.draviren.imageconverter.ConvertService;

/**
 * The binder that ConvertService hands to the process screen. control is the running service; its
 * cancelled flag stops the conversion after the current file.
 */
public final class ConversionJob extends Binder {
    public final ConvertService control;

    public ConversionJob(ConvertService control) {
        this.control = control;
    }
}
