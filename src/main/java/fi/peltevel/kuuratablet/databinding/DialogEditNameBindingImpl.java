/*
 * Keeps an EditText and a Comment's commentPictureName in sync both ways. setModel and the model's
 * own change reports set dirty bits and request a rebind; executeBindings copies the name into the
 * EditText. A text watcher, attached on the first full pass, writes every edit back through
 * setCommentPictureName. Three dirty bits are used: model (0x1), commentPictureName (0x2) and full
 * invalidate (0x4).
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogEditNameBindingImpl extends DialogEditNameBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both views are found through binding tags, so no id-only lookup table is needed.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogEditNameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses two binding slots: slot 0 is the root LinearLayout and slot 1 is etName.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DialogEditNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observer slot, used by setModel for the Comment.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[1]
            );
        this.etName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with only the full-invalidate bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 35 (model) is known; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 35: model
        if (35 == variableId) {
            setModel((fi.peltevel.kuuratablet.model.comment.Comment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Re-registers observer slot 0 on the new model, or on null, then sets bit 0x1 and schedules a
     * rebind.
     */
    @Override
    public void setModel(@Nullable fi.peltevel.kuuratablet.model.comment.Comment Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((fi.peltevel.kuuratablet.model.comment.Comment) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-object change (0) marks the model dirty and a commentPictureName change (6) marks
     * its own bit; other property ids are ignored.
     */
    private boolean onChangeModel(fi.peltevel.kuuratablet.model.comment.Comment Model, int fieldId) {
        // 0: whole object
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 6: commentPictureName
        else if (fieldId == 6) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock keeps changes made during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.peltevel.kuuratablet.model.comment.Comment model = mModel;
        java.lang.String modelCommentPictureName = null;

        // Mask 0x7 covers all three bits, so any change re-reads the name. A null model leaves it
        // null, and that null is set into etName.
        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.commentPictureName
                    modelCommentPictureName = model.getCommentPictureName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etName, modelCommentPictureName);
        }
        // The watcher is attached only on a full invalidate. For example, a commentPictureName
        // change sets only 0x2, and 0x2 & 0x4 is 0, so the text is refreshed but the watcher is
        // not added again.
        if ((dirtyFlags & 0x4L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etName, null, null, null, etNameandroidTextAttrChanged);
        }
    }
    //androidx.databinding.InverseBindingListener
    private androidx.databinding.InverseBindingListener etNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies etName's current text into the model. mModel is copied to a local so the same
        // object is checked and then used; an edit made with no model set is dropped.
        @Override
        public void onChange() {
            // Inverse of model.commentPictureName
            //         is model.setCommentPictureName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etName);
            // localize variables for thread safety
            // model
            fi.peltevel.kuuratablet.model.comment.Comment model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                model.setCommentPictureName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.commentPictureName
        flag 2 (0x4L): null
    flag mapping end*/
}
