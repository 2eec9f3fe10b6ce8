package com.evrovan.groupwenwen.k.fragment

/**
 * Host of paged content, letting pages report visibility and loading state and ask for the current
 * page or a scroll to top.
 */
interface ViewPagerHost {

    fun setUserVisible(isVisible: Boolean)

    fun setLoading(loading: Boolean)

    fun currentPage(): Int

    fun scrollToTop()

}
