package app.conversion;

import android.view.LayoutInflater;
import android.view.View;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import databinding.ViewBindings;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.ConvertActivity;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import adapter.FileListAdapter;
import databinding.ProcessBinding;

/**
 * Shows the activity's file list. The adapter is built on the first refresh that finds a host
 * activity.
 */
public final class FileListFragment extends Fragment {
    public FileListAdapter adapter;

    public ProcessBinding binding;

    /**
     * Does nothing while the fragment has no host activity. After the first call, later calls
     * reuse the existing adapter, set it on a list that has none yet, and pass the index to it.
     */
    public final void refreshItem(int i) {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity != null) {
            // The adapter is built only once, from the activity's fileList. It gets a select
            // callback of kind 0 and a remove callback of kind 1.
            if (this.adapter == null) {
                ConvertActivity activity = (ConvertActivity) hostActivity;
                ArrayList arrayList = activity.fileList;
                FileListAdapter fileListAdapter = new FileListAdapter(
                        activity,
                        arrayList,
                        new FileActionCallback(0, hostActivity),
                        new FileActionCallback(1, hostActivity)
                );
                this.adapter = fileListAdapter;
            }
            ProcessBinding binding = this.binding;
            RecyclerView recyclerView = (binding != null) ? binding.list : null;
            // binding is null after onDestroyView, and in that case the RecyclerView setup is
            // skipped; a view made again gets the adapter on its first refresh.
            if (recyclerView != null && recyclerView.getAdapter() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                recyclerView.setAdapter(this.adapter);
            }
            FileListAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        int resID = R.layout.fragment_file_list;
        View v = layoutInflater.inflate(resID, viewGroup, false);
        resID = R.id.btn_convert;
        MaterialButton btn = (MaterialButton) ViewBindings.findChildViewById(v, resID);
        if (btn != null) {
            resID = R.id.list;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(v, resID);
            if (list != null) {
                this.binding = new ProcessBinding((LinearLayout) v, btn, list, 1);
                // The button leads on to the conversion page, as that page's file-list button
                // leads back here.
                btn.setOnClickListener(view -> ((ConvertActivity) requireActivity()).getBinding().viewPager.setCurrentItem(1));
                list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
                // A page made again after the activity was recreated shows the files read before.
                if (!((ConvertActivity) requireActivity()).fileList.isEmpty()) {
                    refreshItem(0);
                }
                ProcessBinding binding = this.binding;
                Intrinsics.checkNotNull(binding);
                LinearLayout root = binding.root;
                Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                return root;
            }
        }
        String resourceName = v.getResources().getResourceName(resID);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Clears binding, so any later reader has to handle null the way refreshItem does.
        super.onDestroyView();
        this.binding = null;
    }
}
