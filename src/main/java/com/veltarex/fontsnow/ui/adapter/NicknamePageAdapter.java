/*
 * Shows a list of strings in a RecyclerView as one button per string, inflated from
 * item_nickname_page, and reports the tapped string to the OnItemClickListener passed in.
 * onCreateViewHolder inflates the row and finds its button. onBindViewHolder hands the position to
 * the holder, which sets the button's text and its click action from the same list entry. The
 * adapter keeps the caller's list object, so the item count and the texts follow whatever that
 * list holds at bind time.
 */
package com.veltarex.fontsnow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltarex.fontsnow.R;

import java.util.List;

public class NicknamePageAdapter extends RecyclerView.Adapter<NicknamePageAdapter.NickNamePageHolder> {
    private Context context;
    private List<String> list;
    private OnItemClickListener onItemClickListener;

    public NicknamePageAdapter(Context context, List<String> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public NickNamePageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NickNamePageHolder(LayoutInflater.from(context).inflate(R.layout.item_nickname_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NickNamePageHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class NickNamePageHolder extends RecyclerView.ViewHolder {
        Button btn;

        public NickNamePageHolder(@NonNull View itemView) {
            super(itemView);

            btn = itemView.findViewById(R.id.btn_item_nickname_page);
        }

        public void bindItem(int position) {
            btn.setText(list.get(position));
            // The listener receives the string itself, not its index.
            btn.setOnClickListener(v -> onItemClickListener.OnItemClicked(list.get(position)));
        }
    }

    public interface OnItemClickListener {
        void OnItemClicked(String item);
    }
}
