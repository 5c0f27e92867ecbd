/*
 * Static helpers read typed values from an Intent or a Bundle under fixed string keys, each
 * returning the framework lookup's result for that key and class.
 */
package androidx.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.draviren.imagelib.Image;

import java.util.ArrayList;

import app.convert.ConversionPlan;
import app.convert.CropData;
import app.convert.FileItem;
import app.convert.LimitChecker;
import app.convert.ProcessData;

/**
 * The typed extra and bundle getters of API 33; each hands the call to the framework method with
 * the key and class its caller reads. Call them on API 33 and later only.
 */
public final class TypedExtras {
    /**
     * The constructor is private, so the class cannot be instantiated from outside and only its
     * static members are used.
     */
    private TypedExtras() {
    }

    public static PackageManager.PackageInfoFlags emptyPackageInfoFlags() {
        // Wraps the value 0, so no flag bits are set.
        return PackageManager.PackageInfoFlags.of(0);
    }

    public static ConversionPlan getConverterData(Bundle bundle) {
        return bundle.getParcelable("converterData", ConversionPlan.class);
    }

    /**
     * Returns null when the intent carries no "data" extra.
     */
    public static ArrayList<ProcessData> getProcessDataList(Intent intent) {
        return intent.getParcelableArrayListExtra("data", ProcessData.class);
    }

    public static ArrayList<FileItem> getFileList(Bundle bundle) {
        return bundle.getParcelableArrayList("fileList", FileItem.class);
    }

    public static FileItem getHeader(Intent intent) {
        return intent.getParcelableExtra("header", FileItem.class);
    }

    public static CropData getCropData(Bundle bundle) {
        return bundle.getParcelable("params", CropData.class);
    }

    public static Image getImage(Intent intent) {
        return intent.getParcelableExtra("image", Image.class);
    }

    /**
     * The Bundle key here is "preview", while the intent getter uses "image", though both yield
     * Image.
     */
    public static Image getPreview(Bundle bundle) {
        return bundle.getParcelable("preview", Image.class);
    }

    public static LimitChecker getLimits(Intent intent) {
        return intent.getParcelableExtra("limits", LimitChecker.class);
    }

    /**
     * Uses the same "params" key as the Bundle overload, and Java picks the overload from the
     * argument's static type.
     */
    public static CropData getCropData(Intent intent) {
        return intent.getParcelableExtra("params", CropData.class);
    }
}
