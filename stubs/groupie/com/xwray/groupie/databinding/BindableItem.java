// Stands in for com.xwray.groupie.databinding.BindableItem (groupie-databinding 2.x, not served): an Item whose
// row is a data-binding layout. The view holder binds the inflated row with DataBindingUtil.bind, and subclasses
// fill the binding in bind(binding, position).
package com.xwray.groupie.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.xwray.groupie.Item;

import java.util.List;

public abstract class BindableItem<T extends ViewDataBinding> extends Item<GroupieViewHolder<T>> {

    public BindableItem() {
    }

    @Override
    public GroupieViewHolder<T> createViewHolder(View itemView) {
        T viewDataBinding = DataBindingUtil.bind(itemView);
        if (viewDataBinding == null) {
            throw new IllegalStateException("No data binding for the layout of " + getClass().getName()
                    + " (the root view needs the tag layout/<name>_0)");
        }
        return new GroupieViewHolder<>(viewDataBinding);
    }

    @Override
    public void bind(GroupieViewHolder<T> viewHolder, int position) {
        throw new RuntimeException("Doesn't get called");
    }

    @Override
    public void bind(GroupieViewHolder<T> viewHolder, int position, List<Object> payloads) {
        bind(viewHolder.binding, position, payloads);
    }

    public abstract void bind(T viewBinding, int position);

    public void bind(T viewBinding, int position, List<Object> payloads) {
        bind(viewBinding, position);
    }
}
