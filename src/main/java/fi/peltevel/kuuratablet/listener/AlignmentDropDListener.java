/*
 * Handles a click in the alignment drop-down popup. It briefly fades in the clicked row, hands the
 * matching entry item to the alignment listener and then closes the popup.
 */
package fi.peltevel.kuuratablet.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import fi.peltevel.kuuratablet.adapter.EntryItem;
import fi.peltevel.kuuratablet.adapter.Item;
import fi.peltevel.kuuratablet.view.infoTab.AlignmentInteractionListener;

import java.util.List;

public class AlignmentDropDListener implements AdapterView.OnItemClickListener {

    private static final String TAG = "AlignmentDropDListener";
    private AlignmentInteractionListener listener;
    private ListPopupWindow listPopupWindow;


    private List<Item> items;

    public AlignmentDropDListener(List<Item> items, ListPopupWindow listPopupWindow, AlignmentInteractionListener listener) {
        this.items = items;
        this.listPopupWindow = listPopupWindow;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A 10 ms fade-in gives only a brief flash as feedback on the tapped row.
        Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
        fadeInAnimation.setDuration(10);
        view.startAnimation(fadeInAnimation);
        // position indexes items directly, so items must be in the same order as the popup's rows.
        // Any exception is swallowed, such as a position outside the list or an item that is not
        // an EntryItem. In that case the listener is not called and the popup stays open.
        try {
            EntryItem item = (EntryItem) items.get(position);
            listener.onAlignmentClicked(item);
            listPopupWindow.dismiss();
        } catch (Exception e) {
        }
    }
}
