/*
 * Shows a numbered list of strings in a RecyclerView, each row inflated from item_popularity with
 * the string and its rank, and passes the string of a tapped row to the OnItemClickListener given
 * at construction. The holder finds both text views once. Each bind fills them from the list at
 * the given position and replaces the row's click listener. The adapter keeps the caller's list
 * object, so that list's current size is the item count.
 */
package com.veltarex.fontsnow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltarex.fontsnow.R;

import java.util.List;

public class PopularityAdapter extends RecyclerView.Adapter<PopularityAdapter.PopularityHolder> {

    private Context context;
    private List<String> list;
    private OnItemClickListener onItemClickListener;

    public PopularityAdapter(Context context, List<String> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    public class PopularityHolder extends RecyclerView.ViewHolder {
        TextView tv_item, tv_index;

        public PopularityHolder(@NonNull View itemView) {
            super(itemView);

            tv_item = itemView.findViewById(R.id.tv_item_popularity);
            tv_index = itemView.findViewById(R.id.tv_index_popularity);
        }

        public void bindItem(int position) {
            tv_item.setText(list.get(position));
            // Ranks are 1-based, so position 0 shows 1 and position 9 shows 10.
            tv_index.setText(String.valueOf(position + 1));

            // The whole row reacts to a tap, not only the text view.
            itemView.setOnClickListener(v -> onItemClickListener.onItemClicked(list.get(position)));
        }
    }

    @NonNull
    @Override
    public PopularityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popularity, parent, false);
        return new PopularityHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PopularityHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClicked(String text);
    }
}
