package fi.peltevel.kuuratablet.view;

import android.view.View;

/**
 * A tab of the footer bar: its root view, its visibility and the listeners it sets up.
 */
public interface BottomTab {
    /**
     * The lower-case "l" in "Onlayout" is part of the name, so implementations must use exactly
     * this spelling to override it.
     */
    void addOnlayoutChangeListener();

    View getView();

    int getVisibility();

    void setViewListeners();
}
