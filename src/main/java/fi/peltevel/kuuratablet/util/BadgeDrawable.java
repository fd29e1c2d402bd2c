/*
 * Draws a red filled circle with a white bold count centered on it in the top-right corner of its
 * bounds, for overlaying a number on an icon. setCount turns the number into text, decides whether
 * anything is drawn and requests a redraw. draw then sizes the circle from the smaller bound
 * dimension and places the text on it. Calls to set alpha or a color filter have no effect.
 */
package fi.peltevel.kuuratablet.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BadgeDrawable extends Drawable {

    // Fields

    // - Internal
    private Rect mTxtRect = new Rect();
    /**
     * Text drawn in the badge, set only by setCount.
     */
    private String mCount = "";
    /**
     * Stays false until setCount receives a positive value, and while it is false draw paints
     * nothing.
     */
    private boolean mWillDraw = false;
    /**
     * Text size in pixels, applied once to mTextPaint in the constructor, so it does not scale
     * with the bounds.
     */
    private float mTextSize = 12.0f;
    private Paint mBadgePaint;
    private Paint mTextPaint;

    // CONSTRUCTOR

    public BadgeDrawable(Context context) {
        mBadgePaint = new Paint();
        mBadgePaint.setColor(Color.RED);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    // MANIPULATOR

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width  = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Position the badge in the top-right quadrant of the icon.
        float radius = ((Math.min(width, height) / 2) - 1) / 2;
        // For 48x48 bounds, radius = ((48/2)-1)/2 = 11.5, centerX = 48-11.5-1 = 35.5 and centerY =
        // 12.5, which leaves one pixel between the circle and the top and right edges.
        float centerX = width - radius - 1;
        float centerY = radius + 1;

        // Draw badge circle.
        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

        // Measures the glyph box of the count into mTxtRect so the baseline can be shifted.
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);

        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // drawText positions text by its baseline, so moving the baseline down by half the text
        // height centers the digits vertically on the circle. Horizontal centering comes from
        // Align.CENTER.
        float textY = centerY + (textHeight / 2f);

        canvas.drawText(mCount, centerX, textY, mTextPaint);
    }

    @Override
    public void setAlpha(int i) {
        // Empty implementation
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Empty implementation
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    // SETTERS

    public void setCount(int mCount) {
        this.mCount = Integer.toString(mCount);
        // A zero or negative count still sets the text but hides the badge.
        this.mWillDraw = mCount > 0;

        // Schedules a redraw so the new count or visibility shows without the caller invalidating
        // the view.
        invalidateSelf();
    }
}
