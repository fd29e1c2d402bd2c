/*
 * Abstract view binding for activity_comment. It holds the five clickable views and the presenter
 * variable. Every static inflate and bind entry point ends in the library's inflateInternal or
 * bind with R.layout.activity_comment. The forms without a component pass DataBindingUtil's
 * default component. A concrete subclass fills the view fields through the constructor and
 * implements setPresenter.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.presenter.comment.CommentPresenter;

/**
 * Binding for activity_comment. The buttons are found by id and their clicks forward to the
 * presenter; every other view of the layout is looked up by the activity itself.
 */
public abstract class ActivityCommentBinding extends ViewDataBinding {
  @NonNull
  public final View btnAddImage;

  @NonNull
  public final View btnCancel;

  @NonNull
  public final View ivEditName;

  @NonNull
  public final View btnSave;

  @NonNull
  public final ImageView instructionButton;

  /**
   * Holds the value last passed to setPresenter; getPresenter returns it and the subclass reads it
   * on each click.
   */
  @Bindable
  public CommentPresenter mPresenter;

  /**
   * _localFieldCount is the number of observable slots the subclass registers. The five views come
   * from the subclass's layout lookup and are stored once, as final fields.
   */
  public ActivityCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View btnAddImage, View btnCancel, View ivEditName, View btnSave,
      ImageView instructionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddImage = btnAddImage;
    this.btnCancel = btnCancel;
    this.ivEditName = ivEditName;
    this.btnSave = btnSave;
    this.instructionButton = instructionButton;
  }

  /**
   * The implementation stores the presenter in mPresenter, marks it dirty and requests a rebind.
   */
  public abstract void setPresenter(@Nullable CommentPresenter presenter);

  @Nullable
  public CommentPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of an inflated activity_comment layout.
   */
  public static ActivityCommentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCommentBinding>inflateInternal(inflater, R.layout.activity_comment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attaching, so the caller must add the
    // returned root view itself.
    return ViewDataBinding.<ActivityCommentBinding>inflateInternal(inflater, R.layout.activity_comment, null, false, component);
  }

  @Deprecated
  public static ActivityCommentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCommentBinding)bind(component, view, R.layout.activity_comment);
  }
}
