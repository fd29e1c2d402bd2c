// Stands in for com.xwray.groupie.Group (Groupie 2.x, published on JitPack only, not served): a block of adapter
// items - a single Item, or a nested group of groups - seen as a flat list.
package com.xwray.groupie;

public interface Group {

    int getItemCount();

    Item getItem(int position);

    /** The flat position of the item within this group, or -1 when it is not in it. */
    int getPosition(Item item);

    void registerGroupDataObserver(GroupDataObserver groupDataObserver);

    void unregisterGroupDataObserver(GroupDataObserver groupDataObserver);
}
