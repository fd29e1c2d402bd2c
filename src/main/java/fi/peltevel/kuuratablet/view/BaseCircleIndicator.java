/*
 * Draws a row of round dots for the pages of a ViewPager and highlights the current one.
 * setViewPager hooks a page-change listener and builds the dots, and each page selection then
 * recolours only the old and new dot through selectDot, which lastPosition remembers. createDots
 * rebuilds the whole row when the adapter notifies the data set observer or refreshCurrentPage
 * runs, and resets lastPosition so no stale index is repainted. The page count comes from the
 * stored adapter first, falling back to the pager's own adapter.
 */
package fi.peltevel.kuuratablet.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fi.peltevel.kuuratablet.adapter.ImageViewPagerAdapter;
import fi.peltevel.kuuratablet.adapter.OnPageUpdateListener;

/**
 * Page indicator for an image ViewPager: one dot per page, the current page's dot opaque and the
 * others faded. Page changes are passed on to an OnPageUpdateListener, and registering
 * getDataSetObserver() on the adapter keeps the dots in step with added and removed pages.
 */
public class BaseCircleIndicator extends LinearLayout {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;
    private static final int SELECTED_COLOR = Color.WHITE;
    /**
     * Alpha 110 of 255 leaves unselected dots white at about 43% opacity.
     */
    private static final int UNSELECTED_COLOR = Color.argb(110, 255, 255, 255);

    @Nullable
    private ViewPager viewPager;
    @Nullable
    private OnPageUpdateListener listener;
    @Nullable
    private PagerAdapter adapter;
    /**
     * Index of the dot drawn as selected, or -1 when none is; it lets selectDot repaint just the
     * previous dot instead of the whole row.
     */
    private int lastPosition = -1;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
            if (listener != null) listener.updateInfo(position);
        }
    };

    /**
     * A content change and an invalidation both rebuild every dot, because pages may have been
     * added or removed.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }

        @Override
        public void onInvalidated() {
            createDots();
        }
    };

    public BaseCircleIndicator(Context context) {
        super(context);
        init();
    }

    public BaseCircleIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseCircleIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    /**
     * The adapter is kept so the dot count follows it even while the pager has it detached.
     */
    public void setViewPager(ViewPager viewPager, OnPageUpdateListener listener, ImageViewPagerAdapter adapter) {
        // Detaches from the previous pager so its page changes stop moving these dots.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(pageChangeListener);
        this.viewPager = viewPager;
        this.listener = listener;
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(pageChangeListener);
        createDots();
    }

    /**
     * Re-marks the pager's current page and reports it to the listener, e.g. after the first image
     * was set, when no page change event fires.
     */
    public void refreshCurrentPage() {
        if (viewPager == null) return;
        int position = viewPager.getCurrentItem();
        // Rebuilding instead of only calling selectDot also picks up a changed page count; the
        // listener is told only when at least one dot exists, so an empty adapter reports nothing.
        createDots();
        if (listener != null && getChildCount() > 0) listener.updateInfo(position);
    }

    private int pageCount() {
        PagerAdapter pagerAdapter = adapter;
        if (pagerAdapter == null && viewPager != null) pagerAdapter = viewPager.getAdapter();
        return pagerAdapter == null ? 0 : pagerAdapter.getCount();
    }

    private void createDots() {
        removeAllViews();
        lastPosition = -1;
        int count = pageCount();
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 a dot is 16 px with 8 px margins on each side, so 3 pages take 3 × 32 =
        // 96 px.
        int size = Math.round(DOT_SIZE_DP * density);
        int margin = Math.round(DOT_MARGIN_DP * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setBackground(createDot(UNSELECTED_COLOR));
            addView(dot, params);
        }
        if (count > 0) {
            // Clamped because the current item may lie past a shorter adapter: current 5 with 3
            // pages selects dot 2; without a pager dot 0 is selected.
            int current = viewPager != null ? Math.min(viewPager.getCurrentItem(), count - 1) : 0;
            selectDot(current);
        }
    }

    private void selectDot(int position) {
        // Positions outside the row are ignored, so a page event that comes before the dots exist
        // changes nothing.
        if (position < 0 || position >= getChildCount()) return;
        if (lastPosition >= 0 && lastPosition < getChildCount()) {
            getChildAt(lastPosition).setBackground(createDot(UNSELECTED_COLOR));
        }
        getChildAt(position).setBackground(createDot(SELECTED_COLOR));
        lastPosition = position;
    }

    /**
     * A new drawable on each call gives every dot its own background, so recolouring one dot
     * leaves the others as they are.
     */
    private static GradientDrawable createDot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }
}
