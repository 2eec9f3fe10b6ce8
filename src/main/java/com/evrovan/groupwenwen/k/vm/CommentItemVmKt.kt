/*
 * Lets a Long timestamp render as relative time through DateUtil.
 */
package com.evrovan.groupwenwen.k.vm

import com.ralrorex.util.DateUtil

internal fun Long.formatTime(): String {
    return DateUtil.getRelativeTime(this)
}
