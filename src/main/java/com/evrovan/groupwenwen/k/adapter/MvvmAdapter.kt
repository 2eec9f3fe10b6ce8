/*
 * Shows a list of Data items in a RecyclerView through data binding, with ListAdapter diffing each
 * submitted list by the given callback. Each item's viewType is also its layout resource id.
 * getItemViewType reports it, onCreateViewHolder inflates that layout into a binding, and
 * onBindViewHolder pushes the item's object and its params into that binding.
 */
package com.evrovan.groupwenwen.k.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

class MvvmAdapter(private val context: Context,
                  diffCallback: DiffUtilItemCallback<Data> = DefaultDataDiffCallback()) : ListAdapter<Data, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        private const val TAG = "mvvm"
    }

    // ------------------------------核心代码
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBindingViewHolder(parent, viewType)
    }

    /**
     * The value returned here comes back as viewType in onCreateViewHolder and is inflated as a
     * layout id, so it has to be a layout resource.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item.viewType
    }

    fun createBindingViewHolder(parent: ViewGroup, layoutId: Int): ViewHolder {
        // attachToParent is false because RecyclerView attaches the row view itself.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), layoutId, parent, false)
        return ViewHolder(binding)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        val data = getItem(position)
        holder.bind(data)
    }

    class ViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(data: Data) {
            // binding variable id 2 receives the item data
            binding.setVariable(2, data.data)

            // Params are set after the item data, so a param with key 2 replaces it; an item whose
            // params is null makes this line throw.
            for ((key, value) in data.params!!.entries) {
                binding.setVariable(key, value)
            }

            // Applies the variables at once, so a recycled row shows the new values before it is
            // laid out rather than on a later frame.
            binding.executePendingBindings()
        }
    }
}
