/*
 * Callbacks the info tab uses to report an alignment selection or a refresh request.
 */
package fi.peltevel.kuuratablet.view.infoTab;

import fi.peltevel.kuuratablet.adapter.EntryItem;

public interface AlignmentInteractionListener {
    void onAlignmentClicked(EntryItem item);
    void refreshAlignmentsClicked();
}
