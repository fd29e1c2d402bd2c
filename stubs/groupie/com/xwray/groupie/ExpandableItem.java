// Stands in for com.xwray.groupie.ExpandableItem (Groupie 2.x, not served): the header item of an ExpandableGroup,
// which the group hands itself to so the header can toggle it.
package com.xwray.groupie;

public interface ExpandableItem {

    void setExpandableGroup(ExpandableGroup onToggleListener);
}
