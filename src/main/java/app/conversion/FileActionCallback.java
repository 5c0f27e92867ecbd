package app.conversion;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.ConvertActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * One-argument file callback for ConvertActivity. Kind 1 removes the entry at an index, and any
 * other kind selects it.
 */
public final class FileActionCallback extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public FileActionCallback(int kind, FragmentActivity activity) {
        super(1,
                activity,
                ConvertActivity.class,
                kind != 1 ? "selectFile" : "removeUri",
                kind != 1 ? "selectFile(I)V" : "removeUri(I)V", 0);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p0) {
        if (this.kind != 0) {
            handle(((Number) p0).intValue());
            return Unit.INSTANCE;
        } else {
            handle(((Number) p0).intValue());
            return Unit.INSTANCE;
        }
    }

    public final void handle(int index) {
        Object receiver = this.receiver;
        if (this.kind != 0) {
            ConvertActivity activity = (ConvertActivity) receiver;
            // fileList and fileUris are removed at the same index so they stay aligned. Emptying
            // fileUris shows a toast and finishes the activity.
            activity.fileList.remove(index);
            activity.fileUris.remove(index);
            if (activity.fileUris.isEmpty()) {
                Toast.makeText(activity, R.string.no_more_files, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else {
            ((ConvertActivity) receiver).selectFile(index);
        }
    }
}
