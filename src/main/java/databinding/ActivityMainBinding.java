/*
 * Inflates layout activity_main and resolves its eight required views once, so screens reach them
 * as final fields. inflate hands the inflated root to the private constructor, which looks up each
 * id through find. A layout that lacks one of these ids, or whose root is not a LinearLayout,
 * fails inside inflate instead of later.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draviren.imageconverter.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/** View binding of layout activity_main. */
public final class ActivityMainBinding {
    public final LinearLayout root;
    public final TextView version;
    public final MaterialButton btnOpenFile;
    public final MaterialButton btnOpenFiles;
    public final MaterialButton btnOpenFolder;
    public final MaterialButton btnOpenFolderRecursively;
    public final MaterialButton btnOpenSettings;
    public final MaterialButton btnBuyPro;
    public final MaterialCardView cardAds;

    private ActivityMainBinding(LinearLayout root) {
        this.root = root;
        this.version = find(root, R.id.version);
        this.btnOpenFile = find(root, R.id.btnOpenFile);
        this.btnOpenFiles = find(root, R.id.btnOpenFiles);
        this.btnOpenFolder = find(root, R.id.btnOpenFolder);
        this.btnOpenFolderRecursively = find(root, R.id.btnOpenFolderRecursively);
        this.btnOpenSettings = find(root, R.id.btnOpenSettings);
        this.btnBuyPro = find(root, R.id.btnBuyPro);
        this.cardAds = find(root, R.id.cardAds);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root is returned detached, so the caller
        // must attach it itself.
        return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        // Searches the root's children and their descendants, but not the root itself.
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // Unchecked because of erasure: a view of another type fails with ClassCastException at
        // the field assignment in the constructor.
        return (T) view;
    }
}
