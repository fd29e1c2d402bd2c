// Stands in for com.xwray.groupie.GroupAdapter (Groupie 2.x, not served): a RecyclerView adapter over a list of
// groups, showing their items as one flat list. An item's layout is its view type; the adapter inflates it, lets
// the item make its view holder and bind to it, and turns the groups' change reports into adapter notifications.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike Groupie's adapter, which returns each item's id from getItemId, this stub leaves
 * RecyclerView's default, so every position reports RecyclerView.NO_ID even when stable ids are
 * turned on.
 */
public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH> implements GroupDataObserver {
    private final List<Group> groups = new ArrayList<>();
    private Item lastItemForViewTypeLookup;

    public GroupAdapter() {
    }

    public void add(Group group) {
        if (group == null) throw new IllegalArgumentException("Group cannot be null");
        int itemCountBeforeGroup = getItemCount();
        group.registerGroupDataObserver(this);
        groups.add(group);
        notifyItemRangeInserted(itemCountBeforeGroup, group.getItemCount());
    }

    public void clear() {
        for (Group group : groups) {
            group.unregisterGroupDataObserver(this);
        }
        groups.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : groups) {
            count += group.getItemCount();
        }
        return count;
    }

    public Item getItem(int position) {
        int previousPosition = 0;
        for (Group group : groups) {
            int size = group.getItemCount();
            if (size + previousPosition > position) {
                return group.getItem(position - previousPosition);
            }
            previousPosition += size;
        }
        throw new IndexOutOfBoundsException("Requested position " + position + " in group adapter but there are only "
                + previousPosition + " items");
    }

    public int getAdapterPosition(Group group) {
        int index = groups.indexOf(group);
        if (index == -1) return -1;
        int position = 0;
        for (int i = 0; i < index; i++) {
            position += groups.get(i).getItemCount();
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        lastItemForViewTypeLookup = getItem(position);
        return lastItemForViewTypeLookup.getViewType();
    }

    private Item getItemForViewType(int layoutResId) {
        if (lastItemForViewTypeLookup != null && lastItemForViewTypeLookup.getViewType() == layoutResId) {
            return lastItemForViewTypeLookup;
        }
        for (int i = 0; i < getItemCount(); i++) {
            Item item = getItem(i);
            if (item.getViewType() == layoutResId) {
                return item;
            }
        }
        throw new IllegalStateException("Could not find model for view type: " + layoutResId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Item<VH> item = getItemForViewType(viewType);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(item.getLayout(), parent, false);
        return item.createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Not called: the payload version below is
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        Item<VH> item = getItem(position);
        // Unlike Groupie, which also hands the adapter's item click and long-click listeners to
        // the item here, this stub passes none, so the adapter sets no click listener on a row.
        item.bindToHolder(holder, position, payloads);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(VH holder) {
        Item<VH> item = holder.getItem();
        if (item != null) {
            item.unbind(holder);
        }
    }

    // ---- changes reported by the groups, in group positions

    @Override
    public void onChanged(Group group) {
        notifyItemRangeChanged(getAdapterPosition(group), group.getItemCount());
    }

    @Override
    public void onItemInserted(Group group, int position) {
        notifyItemInserted(getAdapterPosition(group) + position);
    }

    @Override
    public void onItemChanged(Group group, int position) {
        notifyItemChanged(getAdapterPosition(group) + position);
    }

    @Override
    public void onItemChanged(Group group, int position, Object payload) {
        notifyItemChanged(getAdapterPosition(group) + position, payload);
    }

    @Override
    public void onItemRemoved(Group group, int position) {
        notifyItemRemoved(getAdapterPosition(group) + position);
    }

    @Override
    public void onItemRangeChanged(Group group, int positionStart, int itemCount) {
        notifyItemRangeChanged(getAdapterPosition(group) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        notifyItemRangeInserted(getAdapterPosition(group) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        notifyItemRangeRemoved(getAdapterPosition(group) + positionStart, itemCount);
    }

    /** The groups, in order (for tests). */
    public List<Group> getGroups() {
        return Collections.unmodifiableList(groups);
    }
}
