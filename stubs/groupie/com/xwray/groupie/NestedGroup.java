// Stands in for com.xwray.groupie.NestedGroup (Groupie 2.x, not served): a group made of child groups whose items
// are laid end to end. It passes its children's changes up with the positions shifted to its own list.
package com.xwray.groupie;

/**
 * Every count, lookup and shifted position is recomputed on each call from the three abstract
 * methods that define the child order; nothing is cached.
 */
public abstract class NestedGroup implements Group, GroupDataObserver {
    private GroupDataObserver parentDataObserver;

    public abstract int getGroupCount();

    public abstract Group getGroup(int position);

    public abstract int getPosition(Group group);

    @Override
    public int getItemCount() {
        int size = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            size += getGroup(i).getItemCount();
        }
        return size;
    }

    protected int getItemCountBeforeGroup(Group group) {
        int groupIndex = getPosition(group);
        int size = 0;
        for (int i = 0; i < groupIndex; i++) {
            size += getGroup(i).getItemCount();
        }
        return size;
    }

    @Override
    public Item getItem(int position) {
        int previousPosition = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            Group group = getGroup(i);
            int size = group.getItemCount();
            if (size + previousPosition > position) {
                return group.getItem(position - previousPosition);
            }
            previousPosition += size;
        }
        throw new IndexOutOfBoundsException("Wanted item at " + position + " but there are only " + getItemCount() + " items");
    }

    @Override
    public int getPosition(Item item) {
        int previousPosition = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            Group group = getGroup(i);
            int position = group.getPosition(item);
            if (position >= 0) {
                return position + previousPosition;
            }
            previousPosition += group.getItemCount();
        }
        return -1;
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver groupDataObserver) {
        // Unlike Groupie, whose nested group keeps a list of observers, this stub keeps only the
        // last observer registered and silently drops any earlier one.
        this.parentDataObserver = groupDataObserver;
    }

    @Override
    public void unregisterGroupDataObserver(GroupDataObserver groupDataObserver) {
        if (parentDataObserver == groupDataObserver) {
            parentDataObserver = null;
        }
    }

    /** Call when a group is added, so its changes reach this group. */
    protected void onGroupAdded(Group group) {
        group.registerGroupDataObserver(this);
    }

    protected void onGroupRemoved(Group group) {
        group.unregisterGroupDataObserver(this);
    }

    /** Whether changes inside the child group are visible (a collapsed group hides its children). */
    protected boolean dispatchChildChanges(Group group) {
        return true;
    }

    // ---- changes of this group, in its own positions

    public void notifyChanged() {
        if (parentDataObserver != null) parentDataObserver.onChanged(this);
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (parentDataObserver != null && itemCount > 0) parentDataObserver.onItemRangeInserted(this, positionStart, itemCount);
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (parentDataObserver != null && itemCount > 0) parentDataObserver.onItemRangeRemoved(this, positionStart, itemCount);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (parentDataObserver != null && itemCount > 0) parentDataObserver.onItemRangeChanged(this, positionStart, itemCount);
    }

    // ---- changes reported by a child group

    @Override
    public void onChanged(Group group) {
        if (dispatchChildChanges(group) && parentDataObserver != null) {
            parentDataObserver.onItemRangeChanged(this, getItemCountBeforeGroup(group), group.getItemCount());
        }
    }

    @Override
    public void onItemInserted(Group group, int position) {
        if (dispatchChildChanges(group) && parentDataObserver != null) {
            parentDataObserver.onItemInserted(this, getItemCountBeforeGroup(group) + position);
        }
    }

    @Override
    public void onItemChanged(Group group, int position) {
        if (dispatchChildChanges(group) && parentDataObserver != null) {
            parentDataObserver.onItemChanged(this, getItemCountBeforeGroup(group) + position);
        }
    }

    @Override
    public void onItemChanged(Group group, int position, Object payload) {
        if (dispatchChildChanges(group) && parentDataObserver != null) {
            parentDataObserver.onItemChanged(this, getItemCountBeforeGroup(group) + position, payload);
        }
    }

    @Override
    public void onItemRemoved(Group group, int position) {
        if (dispatchChildChanges(group) && parentDataObserver != null) {
            parentDataObserver.onItemRemoved(this, getItemCountBeforeGroup(group) + position);
        }
    }

    @Override
    public void onItemRangeChanged(Group group, int positionStart, int itemCount) {
        if (dispatchChildChanges(group) && parentDataObserver != null) {
            parentDataObserver.onItemRangeChanged(this, getItemCountBeforeGroup(group) + positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        if (dispatchChildChanges(group) && parentDataObserver != null) {
            parentDataObserver.onItemRangeInserted(this, getItemCountBeforeGroup(group) + positionStart, itemCount);
        }
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        if (dispatchChildChanges(group) && parentDataObserver != null) {
            parentDataObserver.onItemRangeRemoved(this, getItemCountBeforeGroup(group) + positionStart, itemCount);
        }
    }
}
