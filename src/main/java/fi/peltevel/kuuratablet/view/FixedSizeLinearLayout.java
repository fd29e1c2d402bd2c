/*
 * A LinearLayout whose height is capped at the console_dialog_height dimension while its width is
 * measured as the parent asks.
 */
package fi.peltevel.kuuratablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.util.Utils;

public class FixedSizeLinearLayout extends LinearLayout {

    public FixedSizeLinearLayout(Context context) {
        super(context);
    }

    public FixedSizeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSizeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The parent's height spec is replaced entirely; AT_MOST lets shorter content stay shorter but
     * never taller than the dimension.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDimension already returns pixels, so the value is used as the cap directly.
        float height = getResources().getDimension((R.dimen.console_dialog_height));
        // create the new measure spec
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) height, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
