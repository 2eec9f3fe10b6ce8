/*
 * Hosts a tabbed video feed: onCreate fills fragAndTitles from cached tags, or from a fixed list
 * of ten tags, and the inner PagerAdapter turns each entry into a VideoFeedListFragment, creating
 * it on first request and storing it back in the entry. initView wires up the collapsing search
 * header, whose offset listener fades the search bar, the app bar background and, in dark mode,
 * the tab colors. A network broadcast receiver, onResume and setUserVisibleHint keep the offline
 * banner in step with connectivity and with whether any page has content. Losing user visibility
 * releases all players, and a double tap scrolls and refreshes the current page.
 */
package com.evrovan.groupwenwen.k.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralrorex.exoplayer.PlayerManager
import com.ralrorex.model.distinct.Event
import com.ralrorex.model.distinct.NewTagInfo
import com.ralrorex.util.AppUtil
import com.ralrorex.util.ColorUtil
import com.ralrorex.util.NetStatusUtil
import com.ralrorex.util.VUtil
import com.ralrorex.util.VersionUtil
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.app.SGStatisticManager
import com.evrovan.groupwenwen.core.manager.SearchHotWordManager
import com.evrovan.groupwenwen.k.ext.hasOtherCoordinatorSibling
import com.evrovan.groupwenwen.k.ext.loadListFromCache
import com.evrovan.groupwenwen.k.ext.reportEvent
import com.evrovan.groupwenwen.mvp.presenter.BaseFragmentPresenter
import com.evrovan.groupwenwen.ui.fragment.BaseFragment
import com.evrovan.groupwenwen.ui.fragment.ListDataBaseFragment
import com.evrovan.groupwenwen.ui.fragment.VideoFeedListFragment
import com.evrovan.groupwenwen.ui.help.DoubleClickReceiver
import com.evrovan.groupwenwen.ui.theme.ThemeManager
import com.evrovan.groupwenwen.util.ActivitySwitchUtil
import com.evrovan.groupwenwen.view.tabLayout.TabLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoWithTabsFragment : BaseFragment<BaseFragmentPresenter<*>>(), DoubleClickReceiver {
    private val TAG = "VideoWithTabsFragment"
    lateinit var appBarLayout: AppBarLayout
    lateinit var mTabLayout: TabLayout
    protected var noNetworkAlertLayout: View? = null
    private var searchTextView: TextView? = null
    private var viewPager: ViewPager? = null

    /**
     * Last value passed to setUserVisibleHint. It lets the hint handler release players only on a
     * visible-to-hidden change, not on every hidden call.
     */
    private var isUserVisible = false
    private var pagerAdapter: PagerAdapter? = null
    /**
     * One entry per tab, in tab order. The pager's count, titles and fragments all read this list,
     * so it must be filled in onCreate before initViews builds the adapter.
     */
    private val fragAndTitles = mutableListOf<FragAndTitle>()
    /**
     * Falls back to an empty title for any index at or past the list size instead of throwing.
     */
    private fun getTitleAt(index: Int): String {
        return if (index < fragAndTitles.size) {
            fragAndTitles[index].title
        } else {
            ""
        }
    }

    /**
     * Int.MIN_VALUE means no offset seen yet. The first callback records its offset and still
     * applies the fade, and later callbacks with an unchanged offset return early.
     */
    private var lastOffset = Int.MIN_VALUE

    /**
     * fragment stays null for the fallback tags until PagerAdapter.getItem creates it. Cached tags
     * get their fragment up front in onCreate.
     */
    class FragAndTitle(val title: String, val tagId: String, var fragment: ListDataBaseFragment? = null)

    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives the view.
     * updateNetworkAlert therefore checks the banner for null before touching it.
     */
    private val mNetworkChangeListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG,"onReceive: ...")
            updateNetworkAlert()
        }
    }

    /**
     * Online always hides the banner. Offline shows it only if no attached page has content, so
     * cached feeds stay readable without a connection.
     */
    private fun updateNetworkAlert() {
        if (NetStatusUtil.isNetworkAvailable(context)) {
            if (noNetworkAlertLayout != null) {
                noNetworkAlertLayout!!.visibility = View.GONE
            }
        } else {
            if (isAllPagesEmpty() && noNetworkAlertLayout != null) {
                noNetworkAlertLayout!!.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)//添加一个wifi连接改变的广播
        // Registered on the fragment's context for connectivity and Wi-Fi changes, and matched by
        // the unregister call in onDestroy.
        context.registerReceiver(mNetworkChangeListener, filter)

        // Each cached map becomes a NewTagInfo from its tag_id and tag_name keys. A null or empty
        // result selects the fixed tag list below.
        val list = loadListFromCache<NewTagInfo>("video_tags") {
            val info = NewTagInfo()
            info.tag_id = it["tag_id"]
            info.tag_name = it["tag_name"]
            info
        }
        if(list != null && list.size > 0) {
            // feedIndex grows with each tag, so it equals the tab position passed to newInstance,
            // the same index getItem would use.
            var feedIndex = 0
            for (newTagInfo in list) {
                val title = newTagInfo.tag_name
                val tagId = newTagInfo.tag_id
                val fragment = VideoFeedListFragment.newInstance(feedIndex, newTagInfo.tag_id)
                fragAndTitles.add(FragAndTitle(title, tagId, fragment))
                feedIndex++
            }
        } else {
            // Fallback tabs carry no fragment. The adapter creates them lazily with their tag ids.
            fragAndTitles.add(FragAndTitle("学习", "50000264"))
            fragAndTitles.add(FragAndTitle("趣味", "9993"))
            fragAndTitles.add(FragAndTitle("科技", "105551"))
            fragAndTitles.add(FragAndTitle("动漫", "105"))
            fragAndTitles.add(FragAndTitle("影视", "108"))
            fragAndTitles.add(FragAndTitle("生活", "260323"))
            fragAndTitles.add(FragAndTitle("游戏", "101"))
            fragAndTitles.add(FragAndTitle("娱乐", "102"))
            fragAndTitles.add(FragAndTitle("音乐", "104"))
            fragAndTitles.add(FragAndTitle("体育", "148"))
        }
    }

    private fun isLargeScreen(): Boolean {
        return (AppUtil.isOppoR9(context) || AppUtil.isHuaweiP8(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView: ...")
        // Two device checks pick an alternate layout. Both layouts must provide the ids looked up
        // here and in initView.
        rootView = if (isLargeScreen()) {
            inflater.inflate(R.layout.video_fragments_layout_r9, container, false)
        } else {
            inflater.inflate(R.layout.video_fragments_layout, container, false)
        }
        noNetworkAlertLayout = rootView.findViewById(R.id.video_no_network_alert_layout)
        viewPager = rootView.findViewById(R.id.video_view_pager)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, "onViewCreated: ...")
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Runs after initViews, so the pager and tabs are already set up when it is called.
        refreshVideoTags()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser:$isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
        // The player is released only when the fragment goes from visible to hidden. Repeated
        // hidden calls do nothing.
        if (!isVisibleToUser && isUserVisible) {
            PlayerManager.getInstance().releaseAll()
        }
        isUserVisible = isVisibleToUser
        if (isVisibleToUser) {
            reportLdRecommend()
            // isNoNetworkShowing means the network is back while the banner is still visible, so
            // the banner is cleared and data reloaded.
            if (isNoNetworkShowing) {
                noNetworkAlertLayout!!.visibility = View.GONE
                loadData()
            }
        }
        // Every added, attached, non-hidden page gets onFocused, not only the selected one.
        if (isVisibleToUser && pagerAdapter != null) {
            pagerAdapter!!.refreshFragments()
        }
    }

    private fun reportLdRecommend() {
        // Reports only once both the pager and its adapter exist, which means after initViews has
        // finished.
        if (viewPager != null && pagerAdapter != null) {
            SGStatisticManager.reportPage("LDRecommend", "0")
        }
    }

    override fun onResume() {
        Log.d(TAG, "onResume: ...")
        super.onResume()
        if (NetStatusUtil.isNetworkAvailable(context)) {
            if (isNoNetworkShowing) {
                noNetworkAlertLayout!!.visibility = View.GONE
                loadData()
            }
            // When online the banner is hidden even if the branch above already did so.
            // noNetworkAlertLayout must be set by onCreateView before onResume runs.
            noNetworkAlertLayout!!.visibility = View.GONE
        } else {
            if (isAllPagesEmpty()) {
                noNetworkAlertLayout!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * With no adapter yet, every page counts as empty, so the banner may show offline before the
     * pager is built.
     */
    private fun isAllPagesEmpty(): Boolean {
        return if (pagerAdapter == null) {
            true
        } else pagerAdapter!!.allFragmentsEmpty()
    }

    private fun initViews() {
        Log.d(TAG, "init: ...")
        initView()
        // loadData runs before pagerAdapter is assigned below. On first creation its page report
        // therefore finds no adapter and sends nothing.
        loadData()
        val fragmentManager = childFragmentManager
        pagerAdapter = PagerAdapter(fragmentManager)
        viewPager!!.adapter = pagerAdapter
        // Setting the limit to the tab count keeps every page alive, so refreshFragments and
        // allFragmentsEmpty can see them all.
        viewPager!!.offscreenPageLimit = fragAndTitles.size
        mTabLayout = rootView.findViewById(R.id.video_list_tabs)!!
        mTabLayout.setTabMode(0)
        mTabLayout.setTabGravity(1)
        mTabLayout.setupWithViewPager(viewPager)
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun searchHotWordEvent(event: Event.HomePageHotWordEvent) {
        refreshHotWord()
    }

    private fun refreshHotWord() {
        val randomWord = SearchHotWordManager.getInstance().randomHotWord
        Log.d(TAG, "refreshHotWordView: randomWord:$randomWord")
        if (!TextUtils.isEmpty(randomWord)) {
            // An empty hot word leaves the current text, which may still be the hint the click
            // handler compares against.
            searchTextView!!.text = randomWord
        }
    }

    private fun initView() {
        // Status bar space is needed when the layout has a top_coordinator and another coordinator
        // sibling, or on the large-screen devices.
        val isSecondCoordinatorLayout = if (rootView.findViewById<View>(R.id.top_coordinator) == null) {
            false
        } else {
            rootView.hasOtherCoordinatorSibling()
        }
        val shouldAddTopPadding = isLargeScreen() || isSecondCoordinatorLayout
        Log.d(TAG, "initView(): isSecondCoordinatorLayout:$shouldAddTopPadding")
        val searchView = rootView.findViewById<View>(R.id.video_top_search_ll)!!
        // fitsSystemWindows is forced on for API 21 and 22 and off for 23 and above. Older
        // versions keep the layout's value.
        if (Build.VERSION.SDK_INT in 21..22) {
            searchView.fitsSystemWindows = true
        } else if (Build.VERSION.SDK_INT >= 23) {
            searchView.fitsSystemWindows = false
        }
        appBarLayout = rootView.findViewById(R.id.video_appbar)!!
        val appbarLayoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val statusBarHeight = VUtil.getStatusBarHeight(context)
        var addTopPadding = false
        // The status bar height is applied once: as an app bar margin when top space is needed, or
        // as search padding below when it is not. addTopPadding and addSearchPadding are never
        // both true.
        if (shouldAddTopPadding && (VUtil.isAboveM() || AppUtil.isMi8(context))) {
            addTopPadding = true
        }
        val addTopMargin = isLargeScreen() || addTopPadding
        Log.d(TAG, "initView(): shouldAddTopPadding:$addTopMargin")
        if (addTopMargin) {
            // For example, with a 72 px status bar the app bar starts 72 px down.
            appbarLayoutParams.topMargin = statusBarHeight
            appBarLayout.layoutParams = appbarLayoutParams
        }
        val behavior = appbarLayoutParams.behavior
        val appbarBehavior = behavior as AppBarLayout.Behavior
        // Always allowing the drag lets the user collapse or expand the header by dragging the app
        // bar itself.
        appbarBehavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })

        if(isLargeScreen()) {
            setStatusBarPlaceholder()
        }

        val searchArea = rootView.findViewById<View>(R.id.fl_search_area)!!
        var addSearchPadding = !shouldAddTopPadding && (VUtil.isAboveM() || AppUtil.isMi8(context))
        Log.d(TAG, "initView(): addSearchPadding:$addSearchPadding")
        if (addSearchPadding) {
            // For example, a 72 px status bar and a 16 px topic_margin_2 give 88 px of top
            // padding, and the other three paddings are kept.
            val searchPaddingTop = statusBarHeight + context.resources.getDimensionPixelSize(R.dimen.topic_margin_2)
            searchArea.setPadding(searchArea.paddingLeft, searchPaddingTop, searchArea.paddingRight, searchArea.paddingBottom)
        }
        // The scroll distance over which the header fades fully. searchArea2's height is added in
        // the listener, because it is not measured yet at this point.
        val totalDistance = resources.getDimensionPixelSize(R.dimen.search_marginbottom) + resources.getDimensionPixelSize(R.dimen.topic_margin_2)
        val searchArea2 = rootView.findViewById<View>(R.id.fl_search_area2)!!
        val lpStatusbar = resources.getColor(R.color.lp_statusbar_bg)
        val pkStatusbor = resources.getColor(R.color.color_pk_red)
        val splitView = rootView.findViewById<View>(R.id.home_split_iv)!!
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout1, verticalOffset ->
            if (lastOffset == Int.MIN_VALUE) {
                lastOffset = verticalOffset
            } else if (lastOffset == verticalOffset) {
                return@OnOffsetChangedListener
            }
            val totalDistance2 = totalDistance + searchArea2.height
            // alpha falls linearly with the collapse. With a total of 200 px and an offset of -50,
            // alpha is 0.75 and the background alpha is 191.
            val alpha = 1 - 1.0f * Math.abs(verticalOffset) / totalDistance2
            searchArea.alpha = alpha
            // mutate() gives the app bar its own drawable, so changing its alpha leaves other
            // users of the same resource unchanged.
            val bgBackground = appBarLayout1.background.mutate()
            bgBackground.alpha = (255 * alpha).toInt()
            appBarLayout1.background = bgBackground
            if (VersionUtil.isLollipop()) {
                // On Lollipop the search area's color blends between the status bar color and 0 by
                // alpha.
                searchArea.setBackgroundColor(ColorUtil.blendColor(alpha, lpStatusbar, 0))
            }
            if (ThemeManager.isDarkMode()) {
                val color = ColorUtil.blendColor(alpha, -0x1000000, -0x1)
                val bgcolor = ColorUtil.blendColor(alpha, pkStatusbor, -0x1)
                mTabLayout.setSelectedTabIndicatorColor(bgcolor)
                mTabLayout.setTabTextColors(color, color)
                // The split line fades in as the header fades out, reaching full opacity when
                // alpha is 0.
                splitView.alpha = 1 - alpha
            }
            lastOffset = verticalOffset
        })
        searchTextView = searchArea.findViewById(R.id.tv_search)
        searchArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                reportEvent("index_searchbarclick")
                val searchWord = searchTextView!!.text.toString()
                // Text equal to the hint means no hot word was shown, so plain search opens.
                // Otherwise the shown hot word is passed to the search screen.
                if (getString(R.string.topic_search_hint) == searchWord) {
                    ActivitySwitchUtil.openSearch(context)
                } else {
                    ActivitySwitchUtil.openSearchWithWord(context, searchWord)
                }
            }
        })
        refreshHotWord()

        val topicIcon = rootView.findViewById<View>(R.id.imageView)!!
        topicIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ActivitySwitchUtil.openTopicSquare(context, null)
            }
        })

        noNetworkAlertLayout = rootView.findViewById(R.id.video_no_network_alert_layout)
        noNetworkAlertLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (NetStatusUtil.isNetworkAvailable(context)) {
                    // A tap retries only when online and the banner is visible. Offline taps do
                    // nothing.
                    if (noNetworkAlertLayout != null && noNetworkAlertLayout!!.visibility == View.VISIBLE) {
                        noNetworkAlertLayout!!.visibility = View.GONE
                        loadData()
                    }
                }
            }
        })
        // Sets the banner's initial state from connectivity alone, without checking page content.
        if (NetStatusUtil.isNetworkAvailable(context)) {
            noNetworkAlertLayout!!.visibility = View.GONE
        } else {
            noNetworkAlertLayout!!.visibility = View.VISIBLE
        }
    }

    private fun loadData() {
        Log.d(TAG, "initData: ")
        // Its only effect in this code is the page report, sent when online and attached to an
        // activity.
        if (NetStatusUtil.isNetworkAvailable(context) && isAdded) {
            reportLdRecommend()
        }
    }

    /**
     * True only when the network is available yet the banner is still visible, which is the
     * stale-banner case the callers clear.
     */
    private val isNoNetworkShowing: Boolean
        private get() = (context != null && NetStatusUtil.isNetworkAvailable(context)
                && noNetworkAlertLayout != null && noNetworkAlertLayout!!.visibility == View.VISIBLE)

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ..." + this)
        super.onDestroy()
        try {
            // Any exception from unregistering is swallowed, so onDestroy always finishes.
            context.unregisterReceiver(mNetworkChangeListener)
        } catch (ignored: Exception) {
        }
    }

    private val currentFragment: Fragment?
        get() {
            // Entries whose fragment has not yet been created yield null here.
            val pos = viewPager!!.currentItem
            return if (fragAndTitles.size <= pos && pos < 0) {
                null
            } else {
                fragAndTitles[pos].fragment
            }
        }

    override fun onDoubleClick() {
        val currentFragment = currentFragment
        Log.d(TAG, "onDoubleClick: ....${currentFragment!!}")
        if (currentFragment is ListDataBaseFragment) {
            val fragment = currentFragment as ListDataBaseFragment
            fragment.scrollToTop()
            // After scrolling and refreshing the page, setting the offset to 0 fully expands the
            // app bar again.
            fragment.onRefreshAnchorClicked()
            val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as AppBarLayout.Behavior?
            behavior!!.topAndBottomOffset = 0
        }
    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Returns the fragment cached in the entry. Otherwise it creates one for this
            // position's tag and stores it, so later lookups such as currentFragment and
            // refreshFragments find it.
            var fragment: ListDataBaseFragment? = fragAndTitles[position].fragment
            if (fragment == null) {
                fragment = VideoFeedListFragment.newInstance(position, fragAndTitles[position].tagId)
                fragAndTitles[position].fragment = fragment
            }
            return fragment!!
        }

        override fun getCount(): Int {
            return fragAndTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getTitleAt(position)
        }

        fun refreshFragments() {
            for (actitem in fragAndTitles) {
                val fragment = actitem.fragment
                if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isHidden) {
                    fragment.onFocused()
                }
            }
        }

        /**
         * Returns false as soon as any attached, visible page has a non-empty adapter, and true
         * when none does. Callers show the offline banner only on true, so the
         * banner appears only while no page has content to show.
         */
        fun allFragmentsEmpty(): Boolean {
            for (actitem in fragAndTitles) {
                val fragment = actitem.fragment
                if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isHidden
                        && !fragment.isAdapterEmpty()) {
                    return false
                }
            }
            return true
        }
    }
}
