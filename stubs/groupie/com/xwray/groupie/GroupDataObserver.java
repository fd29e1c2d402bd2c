// Stands in for com.xwray.groupie.GroupDataObserver (Groupie 2.x, not served): how a group reports changes of its
// flat item list to its parent group or to the GroupAdapter. Positions are relative to the reporting group.
package com.xwray.groupie;

public interface GroupDataObserver {

    void onChanged(Group group);

    void onItemInserted(Group group, int position);

    void onItemChanged(Group group, int position);

    void onItemChanged(Group group, int position, Object payload);

    void onItemRemoved(Group group, int position);

    void onItemRangeChanged(Group group, int positionStart, int itemCount);

    void onItemRangeInserted(Group group, int positionStart, int itemCount);

    void onItemRangeRemoved(Group group, int positionStart, int itemCount);
}
