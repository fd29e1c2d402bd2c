// Stands in for com.xwray.groupie.Section (Groupie 2.x, not served): an optional header group followed by a list
// of child groups. getGroup(0) is the header when there is one.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Section extends NestedGroup {
    private Group header;
    private final List<Group> children = new ArrayList<>();

    public Section() {
        this(null);
    }

    public Section(Group header) {
        if (header != null) {
            this.header = header;
            onGroupAdded(header);
        }
    }

    public void add(Group group) {
        int position = getHeaderItemCount() + getChildrenItemCount();
        children.add(group);
        onGroupAdded(group);
        notifyItemRangeInserted(position, group.getItemCount());
    }

    public void addAll(Collection<? extends Group> groups) {
        if (groups.isEmpty()) return;
        int position = getHeaderItemCount() + getChildrenItemCount();
        int count = 0;
        for (Group group : groups) {
            children.add(group);
            onGroupAdded(group);
            count += group.getItemCount();
        }
        notifyItemRangeInserted(position, count);
    }

    /** Replaces all children with the given groups. */
    public void update(Collection<? extends Group> groups) {
        // Unlike Groupie's Section, which diffs the old and new children with DiffUtil and reports
        // only the changed rows, this stub always reports every old child item as removed and then
        // every new one as inserted.
        int oldCount = getChildrenItemCount();
        for (Group group : children) {
            onGroupRemoved(group);
        }
        children.clear();
        notifyItemRangeRemoved(getHeaderItemCount(), oldCount);
        addAll(groups);
    }

    private int getHeaderItemCount() {
        return header == null ? 0 : header.getItemCount();
    }

    private int getChildrenItemCount() {
        int size = 0;
        for (Group group : children) {
            size += group.getItemCount();
        }
        return size;
    }

    @Override
    public int getGroupCount() {
        return (header == null ? 0 : 1) + children.size();
    }

    @Override
    public Group getGroup(int position) {
        if (header != null) {
            if (position == 0) return header;
            position--;
        }
        if (position < children.size()) {
            return children.get(position);
        }
        throw new IndexOutOfBoundsException("Wanted group at position " + position + " but there are only "
                + getGroupCount() + " groups");
    }

    @Override
    public int getPosition(Group group) {
        int count = 0;
        if (header != null) {
            if (header == group) return 0;
            count++;
        }
        int index = children.indexOf(group);
        return index >= 0 ? count + index : -1;
    }
}
