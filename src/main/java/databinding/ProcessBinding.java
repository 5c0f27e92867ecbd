package databinding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * Views of a list screen: a LinearLayout holding a list and one button. kind 0 is the process
 * screen's layout activity_process (button btn_cancel), kind 1 the file list page's
 * fragment_file_list (button btn_convert).
 */
public final class ProcessBinding {
    public final LinearLayout root;
    public final MaterialButton actionButton;
    public final RecyclerView list;
    public final int kind;

    public ProcessBinding(LinearLayout root, MaterialButton actionButton, RecyclerView list, int kind) {
        this.root = root;
        this.actionButton = actionButton;
        this.list = list;
        this.kind = kind;
    }
}
