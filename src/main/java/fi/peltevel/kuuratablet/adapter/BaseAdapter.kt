/*
 * Generic RecyclerView adapter that inflates a data-binding layout for each item and fills its
 * variables. Subclasses give the layout ID, which also serves as the view type, so
 * onCreateViewHolder can inflate viewType directly. The listener variable is bound once when a
 * holder is created. The item variable is rebound on every onBindViewHolder.
 */
package fi.peltevel.kuuratablet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import fi.peltevel.kuuratablet.BR
import fi.peltevel.kuuratablet.presenter.OnListItemClickListener

/**
 * Abstract base class for other adapters to be based on.
 * Leaves the listener, layout ID and item retrieving to the
 * extending classes.
 */
abstract class BaseAdapter : RecyclerView.Adapter<BaseAdapter.BasicAbstractViewHolder>() {

    abstract fun getItemForPosition(position: Int): Any
    abstract fun getLayoutIdForPosition(position: Int): Int
    abstract fun getListener(): OnListItemClickListener

    /**
     * Using the layout ID as the view type means RecyclerView reuses a holder only for items with
     * the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getLayoutIdForPosition(position)
    }

    override fun onBindViewHolder(holder: BaseAdapter.BasicAbstractViewHolder, position: Int) {
        holder.bind(getItemForPosition(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicAbstractViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), viewType, parent, false
        )

        binding.setVariable(BR.listener, getListener())
        // Forces the binding to apply now rather than on the next frame, so the view is filled
        // before it is returned or measured.
        binding.executePendingBindings()

        return BasicAbstractViewHolder(binding)
    }

   inner class BasicAbstractViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(obj: Any) {
            // Runs on every rebind of a recycled holder. Flushing here stops a reused view from
            // briefly showing the previous item's data.
            binding.setVariable(BR.rvItem, obj)
            binding.executePendingBindings()
        }

    }
}
