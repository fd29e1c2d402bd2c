// Stands in for com.xwray.groupie.databinding.GroupieViewHolder (groupie-databinding 2.x, not served): a view holder
// that keeps the data binding of its row.
package com.xwray.groupie.databinding;

import androidx.databinding.ViewDataBinding;

public class GroupieViewHolder<T extends ViewDataBinding> extends com.xwray.groupie.GroupieViewHolder {
    public final T binding;

    public GroupieViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
