/*
 * Describes one list item: its layout as view type, the bound object, and optional extra binding
 * variables keyed by id.
 */
package com.evrovan.groupwenwen.k.adapter

import java.util.HashMap

interface Data {
    val viewType: Int
    val data: Any
    val params: HashMap<Int, Any>?
}
