/*
 * Serves as a Kotlin two-argument function that receives a failure as an integer code and a
 * message. invoke posts a FileErrorReporter to the UI thread, carrying both values plus the
 * captured activity, file list, uri and source. The report therefore runs on the main thread,
 * whichever thread reported the failure. kind picks the function metadata given to the superclass
 * and the reporter mode passed along.
 */
package app.callbacks;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.files.FileExistenceChecker;
import com.draviren.imageconverter.activity.ConvertActivity;

import java.util.ArrayList;

public final class DecodeErrorHandler extends FunctionReferenceImpl implements Function2 {
    public final ConvertActivity activity;

    public final int kind;

    public final ArrayList files;

    public final Uri uri;

    public final FileExistenceChecker source;

    public DecodeErrorHandler(ConvertActivity activity, ArrayList files, Uri uri, FileExistenceChecker source, int kind) {
        // The arguments are: arity 2, the owner class, the name "failed", a JVM signature and a
        // flag of 0. Kind 1 names the thumbnail-decoding function and every other kind the
        // header-decoding one. These values feed only the reference's metadata, such as equality
        // and toString, not what invoke does.
        super(2, ConvertActivity.class, "failed", kind != 1 ? "decodeHeaderTask$failed(Lcom/draviren/imageconverter/activity/ConvertActivity;Ljava/util/ArrayList;Landroid/net/Uri;Lcom/draviren/imageconverter/io/UriFile;ILjava/lang/String;)V" : "decodeThumbTask$failed$19(Lcom/draviren/imageconverter/activity/ConvertActivity;Ljava/util/ArrayList;Landroid/net/Uri;Lcom/draviren/imageconverter/io/UriFile;ILjava/lang/String;)V", 0);
        this.kind = kind;
        this.activity = activity;
        this.files = files;
        this.uri = uri;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit result = Unit.INSTANCE;
        ConvertActivity activity = this.activity;
        int kind = this.kind;
        switch (kind) {
            case 0:
                // obj must be a Number and obj2 a String or null. Any other type throws
                // ClassCastException before anything is posted.
                int intValue = ((Number) obj).intValue();
                String str = (String) obj2;
                switch (kind) {
                    case 0:
                        ArrayList files = this.files;
                        Uri uri = this.uri;
                        FileExistenceChecker source = this.source;
                        // Mode 0 reaches the reporter only when kind is 0.
                        activity.runOnUiThread(new FileErrorReporter(activity, intValue, files, uri, source, str, 0));
                        break;
                    default:
                        ArrayList files2 = this.files;
                        Uri uri2 = this.uri;
                        FileExistenceChecker source2 = this.source;
                        activity.runOnUiThread(new FileErrorReporter(activity, intValue, files2, uri2, source2, str, 1));
                        break;
                }
                // Always returns the shared Unit instance, whichever branch ran.
                return result;
            default:
                // This branch runs for every kind except 0, so the inner switch always takes its
                // default and passes mode 1. For example, kind 1 gives mode 1 with the thumbnail
                // metadata, and kind 2 gives mode 1 with the header metadata.
                int intValue2 = ((Number) obj).intValue();
                String str2 = (String) obj2;
                switch (kind) {
                    case 0:
                        ArrayList files3 = this.files;
                        Uri uri3 = this.uri;
                        FileExistenceChecker source3 = this.source;
                        activity.runOnUiThread(new FileErrorReporter(activity, intValue2, files3, uri3, source3, str2, 0));
                        break;
                    default:
                        ArrayList files4 = this.files;
                        Uri uri4 = this.uri;
                        FileExistenceChecker source4 = this.source;
                        activity.runOnUiThread(new FileErrorReporter(activity, intValue2, files4, uri4, source4, str2, 1));
                        break;
                }
                return result;
        }
    }
}
