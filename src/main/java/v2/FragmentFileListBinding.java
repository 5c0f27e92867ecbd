package v2;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of a layout made of a list and one button under it: fragment_file_list (kind 1,
 * built by FileListFragment). kind only records which layout was bound.
 */
public final class FragmentFileListBinding {
    public final LinearLayout root;
    public final MaterialButton button;
    public final RecyclerView list;
    public final int kind;

    public FragmentFileListBinding(LinearLayout root, MaterialButton button, RecyclerView list, int kind) {
        this.root = root;
        this.button = button;
        this.list = list;
        this.kind = kind;
    }
}
