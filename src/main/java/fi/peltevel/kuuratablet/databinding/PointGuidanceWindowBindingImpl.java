/*
 * Keeps the point guidance window in step with two observed objects. A UserLogpoint supplies the
 * point name, stick height, line code, code and code description. A PointGuidance supplies
 * distanceToPoint, nDeltaToPoint, eDeltaToPoint and elevationDifference. Setters and
 * property-change callbacks only OR bits into mDirtyFlags under the object lock and request a
 * rebind; executeBindings then snapshots and clears those bits and updates each view whose mask
 * overlaps them. Whole rows are set to View.GONE when the point has no name, no line code or a
 * null code, or when the guidance is not set.
 */
package fi.peltevel.kuuratablet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

/**
 * Every mask in executeBindings contains 0x4000, so invalidateAll refreshes every view; bits 15 to
 * 22 only label the outcome of each conditional, as listed in the flag mapping.
 */
public class PointGuidanceWindowBindingImpl extends PointGuidanceWindowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These three views have ids but no bound expressions; their slots 15 to 17 come after the
        // bound slots 0 to 14 in the array mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivClose, 15);
        sViewsWithIds.put(R.id.tvEditPoint, 16);
        sViewsWithIds.put(R.id.tvPointDeselect, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView9;

    public PointGuidanceWindowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 18 covers slots 0 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private PointGuidanceWindowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to the superclass parameters in order: ivClose 15, tvDistance 11, tvEditPoint
        // 16, tvPointCode 6, tvPointCodeDescription 8, tvPointDeselect 17, tvPointLineCode 5,
        // tvPointName 2, tvPointStickHeight 3, tvdE 14, tvdN 13, tvdZ 10. The 2 means slot 0
        // observes guidePoint and slot 1 observes point.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            );
        // Slots 0, 1, 4, 7, 9 and 12 are LinearLayouts: 0 is the root and the others are rows
        // whose visibility is bound in executeBindings.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        // Only bound views have their tag reset; ivClose, tvEditPoint and tvPointDeselect are left
        // alone.
        this.tvDistance.setTag(null);
        this.tvPointCode.setTag(null);
        this.tvPointCodeDescription.setTag(null);
        this.tvPointLineCode.setTag(null);
        this.tvPointName.setTag(null);
        this.tvPointStickHeight.setTag(null);
        this.tvdE.setTag(null);
        this.tvdN.setTag(null);
        this.tvdZ.setTag(null);
        setRootTag(root);
        // Starts with everything pending, so the first pass runs even with both variables null;
        // that pass hides the name, line code, code and both guidance rows.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs, leaving 0x4000 as the only pending bit.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings has run once.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 18 and 41 are the same ids the two setters pass to notifyPropertyChanged; any other id
        // returns false and changes nothing.
        if (18 == variableId) {
            setGuidePoint((fi.peltevel.kuuratablet.model.PointGuidance) variable);
        }
        else if (41 == variableId) {
            setPoint((fi.peltevel.kuuratablet.model.UserLogpoint) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGuidePoint(@Nullable fi.peltevel.kuuratablet.model.PointGuidance GuidePoint) {
        // Moves observation slot 0 to the new PointGuidance so its field changes reach
        // onChangeGuidePoint.
        updateRegistration(0, GuidePoint);
        this.mGuidePoint = GuidePoint;
        synchronized(this) {
            // 0x1 is in the masks for isSet, distanceToPoint, nDeltaToPoint, eDeltaToPoint and
            // elevationDifference, so a new guidance object refreshes every guidance view and no
            // point view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setPoint(@Nullable fi.peltevel.kuuratablet.model.UserLogpoint Point) {
        // Moves slot 1 to the new UserLogpoint so its field changes reach onChangePoint.
        updateRegistration(1, Point);
        this.mPoint = Point;
        synchronized(this) {
            // 0x2 is in all seven point masks (0x4402, 0x5002, 0x4082, 0x4102, 0x4802, 0x4202,
            // 0x6002) and in no guidance mask.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in the setters; any other slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeGuidePoint((fi.peltevel.kuuratablet.model.PointGuidance) object, fieldId);
            case 1 :
                return onChangePoint((fi.peltevel.kuuratablet.model.UserLogpoint) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGuidePoint(fi.peltevel.kuuratablet.model.PointGuidance GuidePoint, int fieldId) {
        // Each field id sets one bit that only the masks reading that property contain: 22 isSet
        // 0x4, 14 elevationDifference 0x8, 10 distanceToPoint 0x10, 36 nDeltaToPoint 0x20, 11
        // eDeltaToPoint 0x40. Other ids return false.
        if (fieldId == fi.peltevel.kuuratablet.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 22) {
            // Bit 0x4 is only in mask 0x4005, which sets the visibility of rows 9 and 12 together.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePoint(fi.peltevel.kuuratablet.model.UserLogpoint Point, int fieldId) {
        // Ids map to bits as 20 hasPointName 0x80, 42 pointName 0x100, 47 stickHeight 0x200, 19
        // hasLineCode 0x400, 28 linecode 0x800, 3 code 0x1000 and 4 codeDescription 0x2000.
        if (fieldId == fi.peltevel.kuuratablet.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 3) {
            // Example: a code change sets 0x1000. Mask 0x5002 then matches, so row 7 and
            // tvPointCode are updated, while 0x6002 does not, so tvPointCodeDescription is left as
            // it is.
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear in one locked step, so a change arriving during the update sets fresh
            // bits and triggers a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults are null text, false tests and 0, which is View.VISIBLE; each is applied only
        // to views whose mask matched.
        java.lang.String guidePointNDeltaToPoint = null;
        boolean pointHasLineCode = false;
        int pointHasLineCodeAndroidVisibilityVISIBLEAndroidVisibilityGONE = 0;
        java.lang.String pointLinecode = null;
        // Each variable is read once into a local, so the whole pass works on one pair of objects.
        fi.peltevel.kuuratablet.model.UserLogpoint point = mPoint;
        java.lang.String pointStickHeight = null;
        fi.peltevel.kuuratablet.model.PointGuidance guidePoint = mGuidePoint;
        java.lang.String pointCode = null;
        java.lang.String pointCodeDescription = null;
        boolean guidePointIsSet = false;
        boolean pointHasPointName = false;
        int pointHasPointNameAndroidVisibilityVISIBLEAndroidVisibilityGONE = 0;
        int guidePointIsSetAndroidVisibilityVISIBLEAndroidVisibilityGONE = 0;
        java.lang.String guidePointDistanceToPoint = null;
        java.lang.String guidePointElevationDifference = null;
        java.lang.String pointPointName = null;
        java.lang.String guidePointEDeltaToPoint = null;
        boolean pointCodeEqualsNull = false;
        int pointCodeEqualsNullAndroidVisibilityGONEAndroidVisibilityVISIBLE = 0;

        // 0x7fff is bits 0 to 14, every input bit.
        if ((dirtyFlags & 0x7fffL) != 0) {


            if ((dirtyFlags & 0x4402L) != 0) {

                    // A null point leaves pointHasLineCode false, so row 4 becomes GONE.
                    if (point != null) {
                        // read point.hasLineCode
                        pointHasLineCode = point.getHasLineCode();
                    }
                // This repeats the enclosing mask and always holds here; it only records the
                // branch as bit 0x400000 or 0x200000.
                if((dirtyFlags & 0x4402L) != 0) {
                    if(pointHasLineCode) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read point.hasLineCode ? View.VISIBLE : View.GONE
                    pointHasLineCodeAndroidVisibilityVISIBLEAndroidVisibilityGONE = (pointHasLineCode) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }

            if ((dirtyFlags & 0x4005L) != 0) {

                    // A null guidePoint counts as not set, which hides both guidance rows.
                    if (guidePoint != null) {
                        // read guidePoint.isSet
                        guidePointIsSet = guidePoint.getIsSet();
                    }
                if((dirtyFlags & 0x4005L) != 0) {
                    if(guidePointIsSet) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read guidePoint.isSet ? View.VISIBLE : View.GONE
                    guidePointIsSetAndroidVisibilityVISIBLEAndroidVisibilityGONE = (guidePointIsSet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }

            if ((dirtyFlags & 0x5002L) != 0) {

                    // With a null point the code stays null, so row 7 is hidden as well.
                    if (point != null) {
                        // read point.code
                        pointCode = point.getCode();
                    }


                    // read point.code == null
                    pointCodeEqualsNull = (pointCode) == (null);
                // The test is inverted compared with the other rows: a null code gives View.GONE,
                // and any non-null code, even an empty one, gives View.VISIBLE.
                if((dirtyFlags & 0x5002L) != 0) {
                    if(pointCodeEqualsNull) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read point.code == null ? View.GONE : View.VISIBLE
                    pointCodeEqualsNullAndroidVisibilityGONEAndroidVisibilityVISIBLE = ((pointCodeEqualsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

            // Each guidance value is re-read only when guidePoint is replaced, its own field
            // changes, or all is invalidated. For example, a distanceToPoint change (0x10) matches
            // 0x4011 but none of 0x4021, 0x4041 or 0x4009.
            if ((dirtyFlags & 0x4011L) != 0) {

                    if (guidePoint != null) {
                        // read guidePoint.distanceToPoint
                        guidePointDistanceToPoint = guidePoint.getDistanceToPoint();
                    }
            }
            if ((dirtyFlags & 0x4021L) != 0) {

                    if (guidePoint != null) {
                        // read guidePoint.nDeltaToPoint
                        guidePointNDeltaToPoint = guidePoint.getNDeltaToPoint();
                    }
            }
            if ((dirtyFlags & 0x4041L) != 0) {

                    if (guidePoint != null) {
                        // read guidePoint.eDeltaToPoint
                        guidePointEDeltaToPoint = guidePoint.getEDeltaToPoint();
                    }
            }
            // hasPointName drives row 1 separately from pointName, which fills tvPointName under
            // 0x4102; a change to one does not refresh the other.
            if ((dirtyFlags & 0x4082L) != 0) {

                    if (point != null) {
                        // read point.hasPointName
                        pointHasPointName = point.getHasPointName();
                    }
                if((dirtyFlags & 0x4082L) != 0) {
                    // A true value adds bit 0x10000 and a false one adds 0x8000, marking the
                    // branch taken as in the flag mapping.
                    if(pointHasPointName) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read point.hasPointName ? View.VISIBLE : View.GONE
                    pointHasPointNameAndroidVisibilityVISIBLEAndroidVisibilityGONE = (pointHasPointName) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            if ((dirtyFlags & 0x4009L) != 0) {

                    if (guidePoint != null) {
                        // read guidePoint.elevationDifference
                        guidePointElevationDifference = guidePoint.getElevationDifference();
                    }
            }
            if ((dirtyFlags & 0x4102L) != 0) {

                    if (point != null) {
                        // read point.pointName
                        pointPointName = point.getPointName();
                    }
            }
            if ((dirtyFlags & 0x4802L) != 0) {

                    if (point != null) {
                        // read point.linecode
                        pointLinecode = point.getLinecode();
                    }
            }
            if ((dirtyFlags & 0x4202L) != 0) {

                    // stickHeight only fills tvPointStickHeight; no row visibility depends on it.
                    if (point != null) {
                        // read point.stickHeight
                        pointStickHeight = point.getStickHeight();
                    }
            }
            // codeDescription has its own bit 0x2000 and therefore its own mask 0x6002, apart from
            // the code row's visibility.
            if ((dirtyFlags & 0x6002L) != 0) {

                    if (point != null) {
                        // read point.codeDescription
                        pointCodeDescription = point.getCodeDescription();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x4402L) != 0) {

            this.mboundView4.setVisibility(pointHasLineCodeAndroidVisibilityVISIBLEAndroidVisibilityGONE);
        }
        if ((dirtyFlags & 0x4005L) != 0) {

            // Rows 12 and 9 take the same value, so both guidance rows appear or vanish together.
            this.mboundView12.setVisibility(guidePointIsSetAndroidVisibilityVISIBLEAndroidVisibilityGONE);
            this.mboundView9.setVisibility(guidePointIsSetAndroidVisibilityVISIBLEAndroidVisibilityGONE);
        }
        if ((dirtyFlags & 0x4082L) != 0) {

            // Row 1 follows hasPointName, so with a null point the name row is GONE.
            this.mboundView1.setVisibility(pointHasPointNameAndroidVisibilityVISIBLEAndroidVisibilityGONE);
        }
        if ((dirtyFlags & 0x5002L) != 0) {

            // Row 7 and tvPointCode share mask 0x5002 and the same pointCode read, so the code and
            // its row stay in step.
            this.mboundView7.setVisibility(pointCodeEqualsNullAndroidVisibilityGONEAndroidVisibilityVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPointCode, pointCode);
        }
        if ((dirtyFlags & 0x4011L) != 0) {

            // setText receives the string exactly as read, which is null when guidePoint is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDistance, guidePointDistanceToPoint);
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            // Refreshed only for bits 0x2, 0x2000 or 0x4000, never for a plain code change.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPointCodeDescription, pointCodeDescription);
        }
        if ((dirtyFlags & 0x4802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPointLineCode, pointLinecode);
        }
        if ((dirtyFlags & 0x4102L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPointName, pointPointName);
        }
        if ((dirtyFlags & 0x4202L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPointStickHeight, pointStickHeight);
        }
        if ((dirtyFlags & 0x4041L) != 0) {

            // tvdE shows eDeltaToPoint under mask 0x4041: guidePoint, eDeltaToPoint or invalidate
            // all.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvdE, guidePointEDeltaToPoint);
        }
        if ((dirtyFlags & 0x4021L) != 0) {

            // tvdN shows nDeltaToPoint under mask 0x4021.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvdN, guidePointNDeltaToPoint);
        }
        if ((dirtyFlags & 0x4009L) != 0) {

            // tvdZ shows elevationDifference under mask 0x4009: guidePoint, elevationDifference or
            // invalidate all.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvdZ, guidePointElevationDifference);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): guidePoint
        flag 1 (0x2L): point
        flag 2 (0x4L): guidePoint.isSet
        flag 3 (0x8L): guidePoint.elevationDifference
        flag 4 (0x10L): guidePoint.distanceToPoint
        flag 5 (0x20L): guidePoint.nDeltaToPoint
        flag 6 (0x40L): guidePoint.eDeltaToPoint
        flag 7 (0x80L): point.hasPointName
        flag 8 (0x100L): point.pointName
        flag 9 (0x200L): point.stickHeight
        flag 10 (0x400L): point.hasLineCode
        flag 11 (0x800L): point.linecode
        flag 12 (0x1000L): point.code
        flag 13 (0x2000L): point.codeDescription
        flag 14 (0x4000L): invalidate all
        flag 15 (0x8000L): point.hasPointName ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): point.hasPointName ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): point.code == null ? View.GONE : View.VISIBLE
        flag 18 (0x40000L): point.code == null ? View.GONE : View.VISIBLE
        flag 19 (0x80000L): guidePoint.isSet ? View.VISIBLE : View.GONE
        flag 20 (0x100000L): guidePoint.isSet ? View.VISIBLE : View.GONE
        flag 21 (0x200000L): point.hasLineCode ? View.VISIBLE : View.GONE
        flag 22 (0x400000L): point.hasLineCode ? View.VISIBLE : View.GONE
    flag mapping end*/
}
