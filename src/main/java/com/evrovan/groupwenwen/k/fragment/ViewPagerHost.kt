package com.evrovan.groupwenwen.k.fragment

/**
 * Host of paged content: a page locks paging, hides the close button, asks for the start page and
 * reports that the start page has resumed.
 */
interface ViewPagerHost {

    fun setScrollable(scrollable: Boolean)

    fun setCloseListVisible(visible: Boolean)

    fun currentPosition(): Int

    fun resetPosition()

}
