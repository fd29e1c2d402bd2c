// Stands in for com.xwray.groupie.Item (Groupie 2.x, not served): one row of a GroupAdapter. Its layout resource
// is its view type; it creates its view holder from the inflated layout and binds itself to it.
package com.xwray.groupie;

import android.view.View;

import java.util.List;

public abstract class Item<VH extends GroupieViewHolder> implements Group {
    private GroupDataObserver parentDataObserver;

    public Item() {
    }

    public VH createViewHolder(View itemView) {
        @SuppressWarnings("unchecked")
        VH viewHolder = (VH) new GroupieViewHolder(itemView);
        return viewHolder;
    }

    /** Called by the adapter: remembers the item in the holder, then binds. */
    void bindToHolder(VH viewHolder, int position, List<Object> payloads) {
        // Groupie's Item also hands the holder the adapter's item click and long-click listeners
        // here; this stub passes none.
        viewHolder.bind(this);
        bind(viewHolder, position, payloads);
    }

    public abstract void bind(VH viewHolder, int position);

    public void bind(VH viewHolder, int position, List<Object> payloads) {
        bind(viewHolder, position);
    }

    public void unbind(VH viewHolder) {
        viewHolder.unbind();
    }

    public abstract int getLayout();

    public int getViewType() {
        return getLayout();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item getItem(int position) {
        if (position == 0) return this;
        throw new IndexOutOfBoundsException("Wanted item at position " + position + " but an Item is a Group of size 1");
    }

    @Override
    public int getPosition(Item item) {
        return this == item ? 0 : -1;
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver groupDataObserver) {
        this.parentDataObserver = groupDataObserver;
    }

    @Override
    public void unregisterGroupDataObserver(GroupDataObserver groupDataObserver) {
        if (parentDataObserver == groupDataObserver) {
            parentDataObserver = null;
        }
    }

    /** Asks the adapter to bind this item again. */
    public void notifyChanged() {
        if (parentDataObserver != null) {
            parentDataObserver.onItemChanged(this, 0);
        }
    }

    public void notifyChanged(Object payload) {
        if (parentDataObserver != null) {
            parentDataObserver.onItemChanged(this, 0, payload);
        }
    }
}
