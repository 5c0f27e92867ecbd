/*
 * Binds each entry of a shared list to a row inflated from item_file. Rows show a thumbnail, name,
 * size, image info and error, and the row matching the activity's selected index is highlighted.
 * The list holds FileItem objects and null placeholders. A placeholder's name comes from the
 * activity's Uri list at the same index, so the two lists must stay aligned by position. Taps call
 * the select or remove function with the row's current adapter position. The remove path then
 * notifies the removal and rebinds the rows after it.
 */
package adapter;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.text.format.Formatter;
import androidx.recyclerview.widget.RecyclerView;

import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.ConvertActivity;

import java.util.ArrayList;

import app.conversion.ConversionFragment;
import app.convert.FileItem;
import kotlin.jvm.functions.Function1;

/**
 * Rows of the convert screen's file list: thumbnail, name, file size, image info (format, size,
 * depth, colour space) and error, the selected file marked. Tapping a read file selects it, the
 * remove button drops the file.
 */
public final class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.Holder> {
    /**
     * Supplies colours, strings, the current selection and the Uri list.
     */
    public final ConvertActivity activity;
    public final ArrayList fileList;
    public final Function1 select;
    /**
     * After this runs, the notify calls use the list's new size.
     */
    public final Function1 remove;

    public FileListAdapter(ConvertActivity activity, ArrayList fileList, Function1 select, Function1 remove) {
        this.activity = activity;
        this.fileList = fileList;
        this.select = select;
        this.remove = remove;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        Holder holder = new Holder(row);
        // Listeners are set once per holder. They read the position when the click happens, so a
        // recycled row acts on its current index.
        row.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // A file whose header is not read yet has nothing to show on the conversion page.
            if (position != RecyclerView.NO_POSITION && fileList.get(position) != null) {
                select.invoke(position);
            }
        });
        holder.remove.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                remove.invoke(position);
                notifyItemRemoved(position);
                // If removing index 1 shrinks the list from 5 to 4, rows 1 to 3 are rebound, so
                // the shifted rows recompute their selection highlight from their new positions.
                notifyItemRangeChanged(position, fileList.size() - position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FileItem item = (FileItem) fileList.get(position);
        kotlin.Pair selected = activity.selectedItem;
        // The first element of selectedItem is the selected index, which is compared with this
        // row's position.
        boolean isSelected = selected != null && ((Number) selected.getFirst()).intValue() == position;
        holder.itemView.setBackgroundColor(isSelected ? activity.getColor(R.color.selected_item_color) : Color.TRANSPARENT);
        if (item == null) {
            // Still being read: only the name from the Uri is known.
            Uri uri = activity.fileUris.get(position);
            holder.title.setText(uri.getLastPathSegment());
            holder.thumb.setImageDrawable(null);
            holder.size.setText("");
            holder.info.setText("");
            holder.error.setVisibility(View.GONE);
            return;
        }
        holder.title.setText(item.title);
        holder.thumb.setImageBitmap(item.thumb);
        holder.size.setText(Formatter.formatFileSize(activity, item.size));
        // Width and height both 0 means no dimensions are known, so no info line is shown.
        if (item.width == 0 && item.height == 0) {
            holder.info.setText("");
        } else {
            String dimensions = activity.getString(R.string.format_x, String.valueOf(item.width), String.valueOf(item.height));
            // Combines format, dimensions and bit depth through the bracket format, then appends
            // the colour space label.
            holder.info.setText(activity.getString(R.string.format_bracket,
                    item.format + " " + dimensions, activity.getString(R.string.bit, item.depth)) + " " + ConversionFragment.colorSpaceLabel(activity, item.colorSpace));
        }
        holder.error.setVisibility(item.errorMessage == null ? View.GONE : View.VISIBLE);
        // A null message also clears the text left over from a recycled row.
        holder.error.setText(item.errorMessage);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView title;
        public final TextView size;
        public final TextView info;
        public final TextView error;
        public final View remove;

        public Holder(View row) {
            super(row);
            thumb = row.findViewById(R.id.img_thumb);
            title = row.findViewById(R.id.text_title);
            size = row.findViewById(R.id.text_size);
            info = row.findViewById(R.id.text_info);
            error = row.findViewById(R.id.text_error);
            remove = row.findViewById(R.id.btn_remove);
        }
    }
}
