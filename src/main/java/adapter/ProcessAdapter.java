package adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviren.imageconverter.R;

import java.util.List;

import app.convert.ProcessData;
import callback.ProcessDataListener;

/**
 * Rows of the process screen, one per item of the service's list: the file name, its progress and
 * the error that stopped it. Changes reported from the conversion thread are redrawn on the main
 * thread.
 */
public final class ProcessAdapter extends RecyclerView.Adapter<ProcessAdapter.Row> implements ProcessDataListener {
    public final List<ProcessData> data;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProcessAdapter(List<ProcessData> data) {
        this.data = data;
    }

    @Override
    public void onChanged(ProcessData item) {
        mainHandler.post(() -> {
            // Found by identity: two items of the same file are equal but have rows of their own
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) == item) {
                    notifyItemChanged(i);
                    return;
                }
            }
        });
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_process, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        ProcessData item = data.get(position);
        row.title.setText(item.fileItem.title);
        row.progress.setProgress(item.progress);
        String error = item.fileItem.errorMessage;
        row.error.setText(error);
        row.error.setVisibility(error != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ProgressBar progress;
        public final TextView error;

        public Row(View view) {
            super(view);
            title = view.findViewById(R.id.text_title);
            progress = view.findViewById(R.id.progress);
            error = view.findViewById(R.id.text_error);
        }
    }
}
