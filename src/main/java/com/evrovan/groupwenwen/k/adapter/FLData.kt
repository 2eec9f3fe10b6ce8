/*
 * Immutable Data holder whose params map is required to be non-null.
 */
package com.evrovan.groupwenwen.k.adapter

import java.util.HashMap

class FLData<out T : Any>(override val data: T, override val viewType: Int, override val params: HashMap<Int, Any>) : Data
