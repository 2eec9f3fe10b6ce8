/*
 * Compares list items for DiffUtil by plain equals, so the identity check and the content check
 * give the same answer; areItemsTheSame goes through isEqualData and areContentsTheSame through
 * isSameData.
 */
package com.evrovan.groupwenwen.k.adapter

class DefaultDataDiffCallback : DiffUtilItemCallback<Data>() {
    open fun isSameData(oldItem: Data, newItem: Data) = oldItem == newItem
    open fun isEqualData(oldItem: Data, newItem: Data) = oldItem == newItem

    override fun areItemsTheSame(oldItem: Data, newItem: Data): Boolean = isEqualData(oldItem, newItem)

    override fun areContentsTheSame(oldItem: Data, newItem: Data): Boolean = isSameData(oldItem, newItem)
}
