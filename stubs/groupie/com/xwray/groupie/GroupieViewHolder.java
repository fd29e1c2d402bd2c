// Stands in for com.xwray.groupie.GroupieViewHolder (Groupie 2.x, not served): the RecyclerView view holder of a
// Groupie item, remembering which item it shows.
package com.xwray.groupie;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupieViewHolder extends RecyclerView.ViewHolder {
    private Item item;

    public GroupieViewHolder(View rootView) {
        super(rootView);
    }

    void bind(Item item) {
        this.item = item;
    }

    void unbind() {
        item = null;
    }

    public Item getItem() {
        return item;
    }
}
