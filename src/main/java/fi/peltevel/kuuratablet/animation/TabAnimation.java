package fi.peltevel.kuuratablet.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides the footer tabs in and out. A tab change moves the old tab out to one side and the new
 * tab in from the other; opening or closing a tab with no other tab open slides it up from or
 * down to the bottom edge. Property animators are used, so the end state (GONE, no offset) is
 * reached even when a tab is not drawn while it moves.
 */
public class TabAnimation {

    /** The exiting tab leaves to the left. */
    public static final int exitLeft = 0;
    /** The exiting tab leaves to the right. */
    public static final int exitRight = 1;
    /** The entering tab comes in from the right and moves left. */
    public static final int rightToLeft = 2;
    /** The entering tab comes in from the left and moves right. */
    public static final int leftToRight = 3;

    private final long duration;

    public TabAnimation(Context context) {
        // The platform's medium animation time, in milliseconds, used for every slide.
        duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * Horizontal distance of a slide: the tab's own width, or its parent's while the tab has not
     * been laid out yet (a GONE tab has width 0).
     */
    private static float slideDistance(View tab) {
        if (tab.getWidth() > 0) return tab.getWidth();
        // A tab with no View parent gets distance 0 and moves without sliding.
        View parent = tab.getParent() instanceof View ? (View) tab.getParent() : null;
        return parent != null ? parent.getWidth() : 0f;
    }

    private void slideOut(final View tab, float toX, float toY) {
        tab.animate().cancel();
        tab.animate()
                .translationX(toX)
                .translationY(toY)
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> {
                    // Offsets go back to 0 after hiding, so the next layout or slide starts from
                    // the resting place.
                    tab.setVisibility(View.GONE);
                    tab.setTranslationX(0f);
                    tab.setTranslationY(0f);
                });
    }

    private void slideIn(View tab, float fromX, float fromY) {
        // Cancelling drops a pending slide-out's end action, which would otherwise set this tab
        // GONE after it came back.
        tab.animate().cancel();
        // The start offset is set before VISIBLE, so the tab is never drawn at rest for a frame.
        tab.setTranslationX(fromX);
        tab.setTranslationY(fromY);
        tab.setVisibility(View.VISIBLE);
        tab.animate()
                .translationX(0f)
                .translationY(0f)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator());
    }

    /**
     * @param exitAnimation  exitLeft or exitRight
     * @param enterAnimation rightToLeft or leftToRight
     */
    public void startTabChangeAnimation(View exitingTab, int exitAnimation,
                                        View enteringTab, int enterAnimation) {
        // Each tab gets its own distance, because an entering tab that is still GONE has no width
        // yet.
        float exitDistance = slideDistance(exitingTab);
        switch (exitAnimation) {
            case exitLeft:
                slideOut(exitingTab, -exitDistance, 0f);
                break;
            case exitRight:
                slideOut(exitingTab, exitDistance, 0f);
                break;
            default:
                throw new IllegalArgumentException("Not an exit animation: " + exitAnimation);
        }

        float enterDistance = slideDistance(enteringTab);
        switch (enterAnimation) {
            case rightToLeft:
                slideIn(enteringTab, enterDistance, 0f);
                break;
            case leftToRight:
                slideIn(enteringTab, -enterDistance, 0f);
                break;
            default:
                throw new IllegalArgumentException("Not an enter animation: " + enterAnimation);
        }
    }

    /**
     * Slides the tab up from the bottom edge; a tab not laid out yet simply appears.
     */
    public void showTab(View tab) {
        slideIn(tab, 0f, tab.getHeight());
    }

    /**
     * Slides the tab down and sets it GONE at the end of the slide.
     */
    public void hideTab(View tab) {
        // A tab with height 0 does not move, but it is still set GONE once the duration ends.
        slideOut(tab, 0f, tab.getHeight());
    }
}
