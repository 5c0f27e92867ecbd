/*
 * Restores ConvertActivity in two steps. A mode-0 run reads the conversion plan, the loading state
 * and, if saved, the file list and selection from the Bundle. It then posts a mode-1 run of itself
 * to the UI thread. The mode-1 run closes the activity with a toast on failure or when there are
 * no URIs; otherwise it resumes by loading state. Ordinal 0 rebuilds the list and starts the
 * header pass, ordinal 1 restarts the thumbnail pass, and higher ordinals only refresh the
 * selected item on both pages. Finally it restores the pager page from the Bundle.
 */
package app.callbacks;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.ConvertActivity;

import app.conversion.ConversionFragment;
import app.conversion.FileListFragment;
import app.convert.ConversionPlan;
import app.convert.FileItem;
import convert.LoadingState;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;

public final class StateRestorer implements Runnable {

    public final ConvertActivity activity;
    public final Bundle bundle;
    public final boolean success;
    /**
     * 0 for the Bundle-reading step and 1 for the UI step; the constructor used fixes it.
     */
    public final int mode;

    /**
     * Restore state from bundle when activity recreation is needed.
     *
     * @param bundle   the bundle to be read from while restoring.
     * @param activity the class containing used methods and properties.
     * @param success  false to report an error and close the activity.
     */
    public StateRestorer(final Bundle bundle, final ConvertActivity activity,
            boolean success) {

        this.mode = 0;
        this.bundle = bundle;
        this.activity = activity;
        this.success = success;
    }

    /**
     * Argument order differs from the first constructor only to select mode 1.
     */
    public StateRestorer(final boolean success, final ConvertActivity activity,
            final Bundle bundle) {

        this.mode = 1;
        this.success = success;
        this.activity = activity;
        this.bundle = bundle;
    }


    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ConvertActivity activity = this.activity;
                Bundle bundle = this.bundle;
                // A null Bundle leaves the activity's fields as they are and goes straight to the
                // UI step.
                if (bundle != null) {
                    // API 33 and later read through TypedExtras and older versions through
                    // getParcelable; on both paths a missing plan fails checkNotNull.
                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                        Object plan = androidx.activity.TypedExtras.getConverterData(bundle);
                        kotlin.jvm.internal.Intrinsics.checkNotNull(plan);
                        activity.converterData = (ConversionPlan) plan;
                    } else {
                        Parcelable parcelable = bundle.getParcelable("converterData");
                        kotlin.jvm.internal.Intrinsics.checkNotNull(parcelable);
                        activity.converterData = (ConversionPlan) parcelable;
                    }

                    // The saved int is used as an ordinal; a missing key gives 0, the first state,
                    // and a value outside the enum throws ArrayIndexOutOfBoundsException.
                    activity.loadingState = LoadingState.values(
                            )[bundle.getInt(
                            "loadingState", 0)];
                    // The file list and the selection are saved only once loading went past
                    // LOADING; before that the passes start again.
                    if (bundle.containsKey("fileList")) {
                        ArrayList list;
                        // Null fails checkNotNull.
                        if (android.os.Build.VERSION.SDK_INT >= 33) {
                            list = androidx.activity.TypedExtras.getFileList(bundle);
                            kotlin.jvm.internal.Intrinsics.checkNotNull(list);
                        } else {
                            list = bundle.getParcelableArrayList("fileList");
                            kotlin.jvm.internal.Intrinsics.checkNotNull(list);
                        }

                        activity.fileList = list;
                        // -1 means no selection; an absent key reads as 0 and selects item 0.
                        int selectedIndex = bundle.getInt("selectedIndex");
                        if (selectedIndex != -1) {
                            Integer index = selectedIndex;
                            // The index must fall within the restored list, or get throws.
                            Object item = activity.fileList.get(index);
                            kotlin.jvm.internal.Intrinsics.checkNotNull(item);
                            // The selection pairs the position with its FileItem, so both pages
                            // can be refreshed from it later.
                            activity.selectedItem = new Pair(index, item);
                        }
                    }
                }

                // Passes the same flag, activity and Bundle to the UI step; runOnUiThread runs it
                // at once if already on the UI thread, otherwise it queues it.
                activity.runOnUiThread(new StateRestorer(this.success,
                        this.activity, this.bundle));
                return;
            }
            default: {
                boolean success = this.success;
                ConvertActivity activity = this.activity;
                Bundle bundle = this.bundle;
                // false shows unknown_error with argument 1 and finishes the activity.
                if (success) {
                    ArrayList uris = activity.fileUris;
                    // An empty URI list shows no_images_found and finishes instead of starting any
                    // pass.
                    if (!uris.isEmpty()) {
                        LoadingState state = activity.loadingState;
                        // Dispatches by the state's ordinal; default is written first but matches
                        // only ordinals other than 0 and 1.
                        switch (state.ordinal()) {
                            // Ordinals above 1 restart no pass and only bring the visible pages
                            // back to the selection.
                            default: {
                                FileListFragment fragment1 = null;
                                // Fragments found by tag may be absent, and without a selection
                                // there is nothing to refresh.
                                androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
                                androidx.fragment.app.Fragment listTag = fm.findFragmentByTag(
                                        "f0");
                                if (listTag instanceof FileListFragment) {
                                    fragment1 = (FileListFragment)listTag;
                                }
                                FileListFragment listFragment;
                                if ((listFragment = fragment1) != null && activity.selectedItem != null) {
                                    Pair selected = activity.selectedItem;
                                    kotlin.jvm.internal.Intrinsics.checkNotNull(
                                            selected);
                                    listFragment.refreshItem(
                                            ((Number) selected.getFirst()).intValue());
                                }

                                androidx.fragment.app.Fragment detailTag = fm.findFragmentByTag(
                                        "f1");
                                ConversionFragment fragment2 = null;
                                if (detailTag instanceof ConversionFragment) {
                                    fragment2 = (ConversionFragment)detailTag;
                                }

                                ConversionFragment fragment3 = fragment2;
                                if (fragment3 != null && activity.selectedItem != null) {
                                    Pair selected = activity.selectedItem;
                                    kotlin.jvm.internal.Intrinsics.checkNotNull(
                                            selected);
                                    int position = ((Number) selected.getFirst()).intValue();
                                    Pair current = activity.selectedItem;
                                    kotlin.jvm.internal.Intrinsics.checkNotNull(
                                            current);
                                    // The detail page gets the position and its FileItem from the
                                    // same pair.
                                    fragment3.bindSelection(position,
                                            (FileItem)current.getSecond());
                                }
                                break;
                            }
                            case 1: {
                                // Failures are zeroed before the thumbnail pass restarts with a
                                // new counter at position 0.
                                activity.failedCount = 0;
                                Ref.IntRef i = new Ref.IntRef();
                                (new Thread(new FileDecodeLoop(i, activity, 0))).start();
                                androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
                                FileListFragment fragment2 = null;
                                androidx.fragment.app.Fragment fragment = fm.findFragmentByTag("f0");
                                if (fragment instanceof FileListFragment) {
                                    fragment2 = (FileListFragment)fragment;
                                }
                                FileListFragment listFragment;
                                // Here a selection is required whenever the list page exists,
                                // since checkNotNull throws without one.
                                if ((listFragment = fragment2) != null) {
                                    Pair selected = activity.selectedItem;
                                    kotlin.jvm.internal.Intrinsics.checkNotNull(
                                            selected);
                                    listFragment.refreshItem(
                                            ((Number) selected.getFirst()).intValue());
                                }
                                break;
                            }
                            case 0: {
                                // Start loading files
                                int size = uris.size();
                                // One null slot per URI, so 5 URIs give 5 slots that
                                // HeaderDecodedCallback fills by position; processedCount restarts
                                // at 0, so it reaches the list size only within this pass.
                                activity.fileList = new ArrayList(size);
                                activity.processedCount = 0;
                                Iterator iterator = uris.iterator();
                                while (iterator.hasNext()) {
                                    iterator.next();
                                    activity.fileList.add((FileItem)null);
                                }

                                // A new counter at 0 with mode 1 starts the header pass.
                                Ref.IntRef i = new Ref.IntRef();
                                (new Thread(new FileDecodeLoop(i, activity, 1))).start();
                                break;
                            }
                        }
                        // pagerPos defaults to 0 and is applied only when a Bundle was saved.
                        if (bundle != null) {
                            int pos = bundle.getInt("pagerPos", 0);
                            ((ViewPager2)activity.getBinding().viewPager)
                                    .setCurrentItem(pos);
                        }
                    } else {
                        Toast.makeText(activity, R.string.no_images_found, Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.unknown_error, 1), Toast.LENGTH_LONG).show();
                    activity.finish();
                }
                return;
            }
        }
    }

}
