/*
 * Callback for a click on a list item, which it receives untyped as Any.
 */
package com.evrovan.groupwenwen.k.adapter

interface ItemClickListener {
    fun onItemClick(item: Any)
}
