// Stands in for com.xwray.groupie.ExpandableGroup (Groupie 2.x, not served): a header group that is always shown
// and child groups that are shown only while the group is expanded. getGroup(0) is the header and getGroup(k) the
// k-th child, expanded or not; expanding and collapsing report the inserted or removed items to the adapter.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup extends NestedGroup {
    private final Group parent;
    private final List<Group> children = new ArrayList<>();
    private boolean isExpanded = false;

    /** The header must also be an ExpandableItem; it is given this group. */
    public ExpandableGroup(Group expandableItem) {
        this.parent = expandableItem;
        ((ExpandableItem) expandableItem).setExpandableGroup(this);
        onGroupAdded(expandableItem);
    }

    public void add(Group group) {
        int itemCountBefore = getItemCount();
        children.add(group);
        onGroupAdded(group);
        if (isExpanded) {
            notifyItemRangeInserted(itemCountBefore, group.getItemCount());
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        if (this.isExpanded != isExpanded) {
            onToggleExpanded();
        }
    }

    public void onToggleExpanded() {
        int oldSize = getItemCount();
        isExpanded = !isExpanded;
        int newSize = getItemCount();
        if (oldSize > newSize) {
            notifyItemRangeRemoved(newSize, oldSize - newSize);
        } else {
            notifyItemRangeInserted(oldSize, newSize - oldSize);
        }
    }

    @Override
    public Group getGroup(int position) {
        if (position == 0) {
            return parent;
        }
        return children.get(position - 1);
    }

    @Override
    public int getPosition(Group group) {
        if (group == parent) {
            return 0;
        }
        int index = children.indexOf(group);
        return index >= 0 ? index + 1 : -1;
    }

    @Override
    public int getGroupCount() {
        return 1 + (isExpanded ? children.size() : 0);
    }

    public int getChildCount() {
        return children.size();
    }

    @Override
    protected boolean dispatchChildChanges(Group group) {
        return isExpanded || group == parent;
    }
}
