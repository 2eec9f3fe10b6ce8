/*
 * Provides a network-availability check and a compact count formatter.
 */
package com.evrovan.groupwenwen.k.ext

import com.ralrorex.util.NetStatusUtil

fun isOffline(): Boolean =
    !NetStatusUtil.isNetworkAvailable(application)


/**
 * Counts of 10000 or more become ten-thousands with one truncated decimal, so 12345 gives "1.2w"
 * and 10000 gives "1w".
 */
fun formatCount(count: Int, sufix: String = "w"): String {
    return if (count >= 10000) {
        val start = count / 10000
        val end = count % 10000 / 1000
        "${start.toString()}${if (end > 0) ".$end$sufix" else sufix}"
    } else {
        "" + count.toString()
    }
}
