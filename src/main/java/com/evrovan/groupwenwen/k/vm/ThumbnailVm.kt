/*
 * Holds an optional path together with an optional bitmap, both mutable.
 */
package com.evrovan.groupwenwen.k.vm

import android.graphics.Bitmap

class ThumbnailVm {
    var path: String? = null

    var bitmap: Bitmap? = null
}
