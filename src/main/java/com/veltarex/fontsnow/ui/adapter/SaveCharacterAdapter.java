/*
 * Lists saved favourites in a RecyclerView. Each row shows a 1-based number, the saved text and a
 * spinner that works as a small action menu built from DeleteSpinner. Picking the remove entry
 * hands the row position and its Favourite to the OnItemRemoveListener, which does the removing.
 * Picking the copy entry copies the text through HandleText. replace() swaps in a new list and
 * redraws every row.
 */
package com.veltarex.fontsnow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltarex.fontsnow.R;
import com.veltarex.fontsnow.data.model.Favourite;
import com.veltarex.fontsnow.ui.widget.DeleteSpinner;
import com.veltarex.fontsnow.util.HandleText;

import java.util.List;

public class SaveCharacterAdapter extends RecyclerView.Adapter<SaveCharacterAdapter.SaveHolder> {

    private Context context;
    private List<Favourite> list;
    private OnItemRemoveListener onItemRemoveListener;

    public SaveCharacterAdapter(Context context, List<Favourite> list, OnItemRemoveListener onItemRemoveListener) {
        this.context = context;
        this.list = list;
        this.onItemRemoveListener = onItemRemoveListener;
    }

    @NonNull
    @Override
    public SaveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SaveHolder(LayoutInflater.from(context).inflate(R.layout.item_save, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SaveHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears the list held so far before taking the new one, so any other holder of that old list
     * object sees it emptied; notifyDataSetChanged then rebinds every row.
     */
    public void replace(List<Favourite> list) {
        this.list.clear();
        this.list = list;
        notifyDataSetChanged();
    }

    public class SaveHolder extends RecyclerView.ViewHolder {
        private TextView tv_index, tv_item;
        private ImageView img_arr;
        private Spinner spn;

        public SaveHolder(@NonNull View itemView) {
            super(itemView);

            tv_index = itemView.findViewById(R.id.tv_index_save);
            tv_item = itemView.findViewById(R.id.tv_item_save);
            img_arr = itemView.findViewById(R.id.img_arrow_down_save);
            spn = itemView.findViewById(R.id.spn_save);
        }

        public void bindItem(int position) {
            tv_index.setText(String.valueOf(position + 1));
            tv_item.setText(list.get(position).getText_fav());

            // Each bind sets a fresh DeleteSpinner and a new listener, so a recycled holder acts
            // on the position and item it was last bound to.
            DeleteSpinner deleteSpinner = new DeleteSpinner(context, R.layout.item_bottom_save);
            spn.setAdapter(deleteSpinner);
            spn.setDropDownWidth(context.getResources().getDimensionPixelOffset(R.dimen.dp_50));
            spn.setDropDownVerticalOffset(context.getResources().getDimensionPixelOffset(R.dimen.dp_12));
            spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Hides the spinner's first child view on every selection, the header
                    // included.
                    parent.getChildAt(0).setVisibility(View.GONE);

                    // Entry 1 removes the item, entry 2 copies its text
                    switch (pos) {
                        case 1:
                            // Passes the position fixed at bind time together with its Favourite;
                            // the adapter leaves its own list unchanged here.
                            onItemRemoveListener.onItemRemove(position, list.get(position));
                            break;
                        case 2:
                            HandleText.copyText(context, list.get(position).getText_fav());
                            break;
                    }
                    // Back to the header, so that picking the same entry again acts again.
                    if (pos != 0) parent.setSelection(0);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    public interface OnItemRemoveListener {
        void onItemRemove(int position, Favourite favourite);
    }
}
