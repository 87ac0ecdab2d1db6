/*
 * Shows a list of tag strings, one TextView row each. The list is held by reference, so callers
 * change that list in place and then notify the adapter.
 */
package com.elsaria.xiaochengbao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsaria.xiaochengbao.R;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<String> items;

    public TagAdapter(List<String> items) {
        this.items = items;
    }

    @Override public int getItemCount() {
        // A null or empty list gives zero rows.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    public String getItem(int position) {
        return items.get(position);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates TagViewHolder, so this cast holds.
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        // A position outside the list leaves the row unbound rather than throwing.
        if (items != null && !items.isEmpty() && position < items.size()) {
            tagViewHolder.bind(getItem(position), position);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new TagViewHolder(view);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView tagView;
        String tag;    // 标签文本

        public TagViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tagView = (TextView) itemView.findViewById(R.id.tv_item_tag);
        }

        public void bind(String tag, int position) {
            this.tag = tag;
            tagView.setText(tag);
        }
    }
}
