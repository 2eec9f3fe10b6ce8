package com.evrovan.groupwenwen.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.ralrorex.exoplayer.PlayerManager
import com.ralrorex.model.distinct.Event
import com.ralrorex.model.distinct.StatisticData
import com.ralrorex.util.AppProperties
import com.ralrorex.util.AppUtil
import com.ralrorex.util.ChannelUtil
import com.ralrorex.util.DensityUtil
import com.ralrorex.util.DeviceUtil
import com.ralrorex.util.ToastUtils
import com.ralrorex.util.VUtil
import com.ralrorex.util.Worker
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.app.EventManager
import com.evrovan.groupwenwen.app.SGStatisticsHelper
import com.evrovan.groupwenwen.core.manager.UserManager
import com.evrovan.groupwenwen.k.request
import com.evrovan.groupwenwen.k.activity.QmvActivity
import com.evrovan.groupwenwen.k.ext.api
import com.evrovan.groupwenwen.k.ext.loadInt
import com.evrovan.groupwenwen.k.ext.setCurrentActivity
import com.evrovan.groupwenwen.k.fragment.QmvListFragment
import com.evrovan.groupwenwen.k.fragment.VideoWithTabsFragment
import com.evrovan.groupwenwen.k.fragment.refreshVideoTags
import com.evrovan.groupwenwen.model.layoutdata.v3.ViewPool
import com.evrovan.groupwenwen.mvp.presenter.BaseActivityPresenter
import com.evrovan.groupwenwen.plugin.PluginManger
import com.evrovan.groupwenwen.push.PushManager
import com.evrovan.groupwenwen.ui.fragment.DiscoverFeedListFragment
import com.evrovan.groupwenwen.ui.fragment.HomePageFragment
import com.evrovan.groupwenwen.ui.fragment.MineFragment
import com.evrovan.groupwenwen.ui.help.DoubleClickReceiver
import com.evrovan.groupwenwen.ui.tabhost.BottomNavigationView
import com.evrovan.groupwenwen.util.ActivitySwitchUtil
import com.evrovan.groupwenwen.util.Util
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainTabActivity : BaseActivity<BaseActivityPresenter<*>>() {

    lateinit var bottomTabLayout: BottomNavigationView

    private var lastBackPressTime: Long = 0
    private var homePageFragment: HomePageFragment? = null
    private var videoFragment: VideoWithTabsFragment? = null
    private var discoverFragment: DiscoverFeedListFragment? = null
    private var mineFragment: MineFragment? = null
    private var initialTab = 0
    private val BACK_PRESS_INTERVAL = 2 * 1000L

    private var selectedTab = -1
    private val tabItems = ArrayList<BottomNavigationView.TabItem>()
    private var homeTabTarget = -1

    override fun isLightStatusBar(): Boolean {
        return false
    }

    override fun needEventBus(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: ...$this")
        setCurrentActivity(this)
        PushManager.getInstance().pushCenter.register(this)
        checkUnStableFragments()
        setContentView(R.layout.activity_main_tab)
        initStatusBar()
        initPlugins()
        initScreenInfo()
        initBottomNavigationBar()
        reloadCardViewsDelayed()
        checkVideoUpdated()
    }

    private fun checkVideoUpdated() {
        val videoUpdated = loadInt("video_updated", 0)
        if (videoUpdated != 1) {
            refreshVideoTags()
        }
    }

    private fun initStatusBar() {
        if (VUtil.hasNavigationBar(this)) {
            VUtil.sNavigationBarHeight = VUtil.getNavigationBarHeight(this)
            Log.d(TAG, "initStatusBar: .... sNavigationBarHeight" + VUtil.sNavigationBarHeight)
        }
        if (supportsTranslucentStatusBar()) {
            Log.d(TAG, "initStatusBar: ...need translucent status bar...")
            if ((VUtil.isMiuiOld() || VUtil.isMiuiVersionKnown()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                VUtil.setStatusBarDarkMode(this, true)
            }
            val statusbarPlaceholderView = findViewById<View>(R.id.statusbar_placeholder)
            if (statusbarPlaceholderView != null) {
                statusbarPlaceholderView.visibility = View.VISIBLE
                val layoutParams = statusbarPlaceholderView.layoutParams
                layoutParams.height = VUtil.getStatusBarHeight(this)
                statusbarPlaceholderView.layoutParams = layoutParams
            }
        } else if ((VUtil.isMiuiOld() || VUtil.isMiuiVersionKnown()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            VUtil.setStatusBarDarkMode(this, true)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val container = findViewById<View>(R.id.container)!!
            container.setBackgroundColor(resources.getColor(R.color.white))
        }
        if (AppUtil.isHuaweiP8(this)) {
            context.setTheme(R.style.MainTabActivityTheme_HuaweiP8)
        }
    }

    private fun reloadCardViewsDelayed() {
        Worker.postDelayed(Runnable {
            ViewPool.getInstance().reloadListCardViews(this@MainTabActivity.findViewById(R.id.container))
        }, 100)
    }

    private fun supportsTranslucentStatusBar(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    private fun initBottomTabTextViews() {
        //初始化默认常规字体
        val bottomTab = bottomTabLayout
        run {
            val bottomHomeTv = bottomTab.findViewById<TextView>(R.id.bottom_home_tv)!!
            applyTabTextStyle(bottomHomeTv)
        }

        run {
            val bottomTopicTv = bottomTab.findViewById<TextView>(R.id.bottom_topic_tv)!!
            applyTabTextStyle(bottomTopicTv)
        }

        run {
            val bottomDiscoverTv = bottomTab.findViewById<TextView>(R.id.bottom_discover_tv)!!
            applyTabTextStyle(bottomDiscoverTv)
        }

        run {
            val bottomMeTv = bottomTab.findViewById<TextView>(R.id.bottom_me_tv)!!
            applyTabTextStyle(bottomMeTv)
        }
    }

    private fun applyTabTextStyle(bottomHomeTv: TextView) {
        val res = resources
        val colorStateList = res.getColorStateList(R.color.theme_bottom_bg)
        bottomHomeTv.setTextColor(colorStateList)
        val paint = bottomHomeTv.paint
        paint.typeface = Typeface.DEFAULT
    }

    private fun initPlugins() {
        PluginManger.runAppPlugin(context, null)
        PluginManger.runWebLaunchPlugin(context, null)
        handlePluginCommand(false)
    }

    private fun handlePluginCommand(isNewIntent: Boolean) {
        val command = PluginManger.getLaunchUrl()
        if (!TextUtils.isEmpty(command)) {
            if (command.contains("miOpenTopicSquare")) {
                Worker.postOnMainThread(Runnable {
                    ActivitySwitchUtil.openTopicSquare(this@MainTabActivity, null)
                    MobclickAgent.onEvent(this@MainTabActivity, "sp_misearch_topicsquare")
                })

            } else if (command.contains("miOpenDiscover")) {
                initialTab = 3
                MobclickAgent.onEvent(this, "sp_misearch_ldfind")
                if (isNewIntent) {
                    selectTab(initialTab)
                }
            } else if (command.contains("miOpenSearch")) {
                Worker.postOnMainThread {
                    ActivitySwitchUtil.openSearch(this@MainTabActivity)
                    MobclickAgent.onEvent(this@MainTabActivity, "sp_misearch_hotsearch")
                }
            } else if (command.contains("miOpenVideo")) {
                initialTab = 1
                MobclickAgent.onEvent(this, "sp_misearch_ldvideo")
                if (isNewIntent) {
                    selectTab(initialTab)
                }
            } else if (command.contains("miOpenTopicFocus")) {
                MobclickAgent.onEvent(this, "sp_misearch_followtopic")
                homeTabTarget = 3
                if (isNewIntent) {
                    if (selectedTab == 0) {
                        homePageFragment!!.selectPage(homeTabTarget)
                    } else {
                        selectTab(0)
                        homePageFragment!!.selectPage(homeTabTarget)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: channel:" + ChannelUtil.getDefaultChannel(this) + ", this:" + this)
        if (bottomTabLayout.isEmpty) {
            initBottomNavigationBar()
        }
        SGStatisticsHelper.markStartTime(this)
        onTabChanged(0)
    }

    override fun onStop() {
        Log.d(TAG, "onStop: ...")
        super.onStop()
        val statisticHistory = StatisticData()
        statisticHistory.type = 0
        SGStatisticsHelper.saveStatisticData(this, statisticHistory)
        SGStatisticsHelper.saveStatisticsToPreferences()
    }

    override fun onAttachFragment(fragment: Fragment?) {
        Log.d(TAG, "onAttachFragment: ...fragment:" + fragment!!)
        if (fragment is HomePageFragment) {
            homePageFragment = fragment
        } else if (fragment is VideoWithTabsFragment) {
            videoFragment = fragment
        } else if (fragment is DiscoverFeedListFragment) {
            discoverFragment = fragment
        } else if (fragment is MineFragment) {
            mineFragment = fragment
        }
        super.onAttachFragment(fragment)
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState: ...")
        // 不调用super, 不保存Fragment状态
    }

    private fun initBottomNavigationBar() {
        Log.d(TAG, "initBottomNavigationBar: ....")
        selectedTab = -1
        tabItems.clear()
        if (homePageFragment == null) {
            homePageFragment = HomePageFragment()
        }
        tabItems.add(BottomNavigationView.TabItem(homePageFragment!!, R.id.navigation_homepage))
        if (videoFragment == null) {
            videoFragment = VideoWithTabsFragment()
        }
        tabItems.add(BottomNavigationView.TabItem(videoFragment!!, R.id.navigation_video))
        tabItems.add(BottomNavigationView.TabItem(QmvListFragment(), R.id.navigation_qmv))

        if (discoverFragment == null) {
            discoverFragment = DiscoverFeedListFragment()
        }
        tabItems.add(BottomNavigationView.TabItem(discoverFragment!!, R.id.navigation_discover))
        if (mineFragment == null) {
            mineFragment = MineFragment()
        }
        tabItems.add(BottomNavigationView.TabItem(mineFragment!!, R.id.navigation_mystaff))
        bottomTabLayout = findViewById(R.id.navigation_bar)!!
        bottomTabLayout.setFragmentDataProvider(object : BottomNavigationView.FragmentDataProvider {
            override fun getTabItems(): List<BottomNavigationView.TabItem> {
                return this@MainTabActivity.tabItems
            }
        })
        bottomTabLayout.translationY = 200f
        bottomTabLayout.postDelayed({ bottomTabLayout.showBar(0) }, 300)

        selectTab(initialTab)
        if (initialTab == 0 && homeTabTarget >= 0) {
            homePageFragment!!.initialPage = homeTabTarget
        }
        initMessageReadData()
    }

    private fun checkUnStableFragments() {
        val fragments = supportFragmentManager.fragments
        if (fragments != null && fragments.size > 0) {
            Log.d(TAG, "checkUnStableFragments: " + fragments.size)
            for (fragment in fragments) {
                Log.d(TAG, "checkUnStableFragments  fragment: $fragment")
            }
        }
    }

    private fun selectTab(position: Int) {
        if (position == 2) {
            selectedTab = position
            QmvActivity.start(this, null, null, null, 0, "main")
            Util.reportEvent("index_wdvideo_click")
            return
        }
        val displayFragment = bottomTabLayout!!.selectFragment(position)
        if (displayFragment != null) {
            if (selectedTab == position) {
                notifyDoubleClick(displayFragment)
            } else {
                bottomTabLayout.showFragment(supportFragmentManager, R.id.fragment_container_ll, position)
                selectedTab = position
            }
        }
    }

    private fun notifyDoubleClick(fragment: Fragment?) {
        if (fragment is DoubleClickReceiver) {
            (fragment as DoubleClickReceiver).onDoubleClick()
        }
    }

    fun onTabChanged(tabIndex: Int) {

    }

    private fun initScreenInfo() {
        val displayMetrics = resources.displayMetrics
        DensityUtil.screenWidth = displayMetrics.widthPixels
        DensityUtil.screenHeight = displayMetrics.heightPixels
        Log.d(TAG, "screenW: ${DensityUtil.screenWidth}, screenH:${DensityUtil.screenHeight}, density:" + displayMetrics.density)
        AppProperties.setInt("screen.width", DensityUtil.screenWidth)
        AppProperties.setInt("screen.height", DensityUtil.screenHeight)
        AppProperties.setInt("status.bar.height", DeviceUtil.getStatusBarHeight(this))
        val brand = AppUtil.getSystemProperty(this, "ro.product.brand")
        val board = AppUtil.getSystemProperty(this, "ro.product.board")
        Log.e(TAG, "brand: $brand, board:$board")
    }

    fun onHomePageTabSelect(view: View) {
        Log.d(TAG, "onHomePageTabSelect: view:$view")
        view.isSelected = true
        selectTab(0)
        setTabTextBold(R.id.bottom_home_tv)
    }

    private fun setTabTextBold(homeTabId: Int) {
        //初始化默认常规字体
        initBottomTabTextViews()
        val bottomTab = bottomTabLayout
        val bottomHomeTv = bottomTab.findViewById<TextView>(homeTabId)!!
        val paint = bottomHomeTv.paint
        paint.typeface = Typeface.DEFAULT_BOLD
    }

    fun onVideoTabSelect(view: View) {
        Log.d(TAG, "onVideoTabSelect: view:$view")
        selectTab(1)
        setTabTextBold(R.id.bottom_topic_tv)
    }

    fun onQmvTabSelect(view: View) {
        Log.d(TAG, "onQmvTabSelect: view:$view")
        selectTab(2)
        setTabTextBold(R.id.bottom_discover_tv)
    }

    fun onDiscoverTabSelect(view: View) {
        Log.d(TAG, "onDiscoverTabSelect: view:$view")
        selectTab(3)
        setTabTextBold(R.id.bottom_discover_tv)
    }

    fun onMyStaffTabSelect(view: View) {
        Log.d(TAG, "onMyStaffTabSelect: view:$view")
        selectTab(4)
        setTabTextBold(R.id.bottom_me_tv)
    }

    override fun onBackPressed() {
        try {
            val playerManager = PlayerManager.getInstance()
            if (playerManager.hasHolderVideo()) {
                return
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            finish()
            return
        }

        if (bottomTabLayout.isHidden) {
            onTabChanged(0)
        } else if (System.currentTimeMillis() - lastBackPressTime > BACK_PRESS_INTERVAL) {
            ToastUtils.showResourceToastWithDuration(this, R.string.double_back_quit, Toast.LENGTH_SHORT)
            lastBackPressTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (homePageFragment != null) {
            homePageFragment!!.showLoading()
        }
        homePageFragment = null
        videoFragment = null
        discoverFragment = null
        mineFragment = null
        tabItems.clear()
        bottomTabLayout.clearFragments()
        PlayerManager.getInstance().releaseAll()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PluginManger.runWebLaunchPlugin(context, null)
        handlePluginCommand(true)
    }

    fun initMessageReadData() {
        Log.d(TAG, "initMessageReadData: api:" + api)
        val userManager = UserManager.getInstance()
        if (!userManager.isGuest) {
            val noReadMessageApi = api.unreadCount

            noReadMessageApi.request(onNext = {
                if (it != null) {
                    Log.d(TAG, "messageReadData: data:" + it.data)
                    EventManager.getInstance().sendMainTabRedDotEvent(it.data)
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetNewMessageState(event: Event.MainTabRedDotEvent) {
        val imageView = bottomTabLayout.findViewById<ImageView>(R.id.fragment_tab_indicator_icon_message) ?: return
        imageView.visibility = if (event.isShow) View.VISIBLE else View.INVISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: Event.LoginEvent) {
        if (!isDestroyed && !isFinishing) {
            PushManager.getInstance().pushCenter.register(this)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(TAG, "onConfigurationChanged: ...")
        val homePage = homePageFragment
        if (homePage != null && homePage.isAdded && !homePage.isDetached
                && homePage.isVisible && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            homePage.resetCurrentPage()
        }
    }

    companion object {

        private var TAG = "MainTabActivity"
    }
}
