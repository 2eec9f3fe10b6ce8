/*
 * Shows a vertical pager of video pages, one child page per item in the view model's video list.
 * The host sets from, position, videoList and sourceTag, then calls start(). Depending on the
 * entry mode and the network state, start() either posts the given list to the view model or asks
 * the view model to load one. The view model's videoList LiveData drives the adapter and switches
 * between the pager and the progress bar, and its loadingState shows or hides the no-network
 * panel. Page scroll events go to the view model, and EventBus login and topic-status events
 * update the listed items.
 */
package com.evrovan.groupwenwen.k.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.ralrorex.model.distinct.Event
import com.ralrorex.util.SharedPreferencesUtils
import com.ralrorex.util.VUtil
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.databinding.QmvListFragmentLayoutBinding
import com.evrovan.groupwenwen.k.data.QuestionAnswerUnion
import com.evrovan.groupwenwen.k.ext.application
import com.evrovan.groupwenwen.k.ext.isOffline
import com.evrovan.groupwenwen.k.ext.onClick
import com.evrovan.groupwenwen.k.ext.addOnPageChangeListener
import com.evrovan.groupwenwen.k.vm.QmvListVm
import com.evrovan.groupwenwen.mvp.presenter.BaseFragmentPresenter
import com.evrovan.groupwenwen.ui.fragment.BaseFragment
import com.evrovan.groupwenwen.view.VerticalViewPager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ViewPagerHost so child pages can lock paging, toggle the close button and read or
 * reset the start position.
 */
class QmvListFragment : BaseFragment<BaseFragmentPresenter<*>>(), ViewPagerHost {

    private val logTag = "QmvListFragment"
    lateinit var adapter: QvmViewPagerAdatper

    var from: String? = null //来源：main, list, single

    var position: Int = 0 //视频列表起始位置

    var videoList: List<QuestionAnswerUnion>? = null //要展示的视频列表

    /**
     * Copied to viewModel.anchor in start(), but only when videoList is non-empty.
     */
    var sourceTag: String? = null

    lateinit var viewModel: QmvListVm
    private val pendingIds = mutableListOf<String>()

    /**
     * These getters search the fragment's view on each access and yield null before onCreateView
     * returns or after the view is gone, so every use goes through ?.
     */
    private val progressBar get() = view?.findViewById<ProgressBar>(R.id.progressBar)
    private val vertical_view_pager get() = view?.findViewById<VerticalViewPager>(R.id.vertical_view_pager)
    private val qmv_nonet_rl get() = view?.findViewById<RelativeLayout>(R.id.qmv_nonet_rl)
    private val iv_back get() = view?.findViewById<ImageView>(R.id.iv_back)
    private val iv_close_list get() = view?.findViewById<ImageView>(R.id.iv_close_list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(logTag, "onCreate ... ")
    }


    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(logTag, "onCreateView ... ")
        val binding = DataBindingUtil.inflate<QmvListFragmentLayoutBinding>(
                inflater, R.layout.qmv_list_fragment_layout, container, false)

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives a
        // rebuilt view within the same fragment.
        viewModel = ViewModelProviders.of(this).get(QmvListVm::class.java)

        binding.setVm(viewModel)


        // childFragmentManager nests the page fragments inside this fragment rather than the
        // activity.
        adapter = QvmViewPagerAdatper(childFragmentManager)
        binding.viewPager.setAdapter(adapter)
        binding.viewPager.addOnPageChangeListener({
            state ->
            viewModel.onPageScrollStateChanged(state)
        }, { position, positionOffset, positionOffsetPixels ->
            viewModel.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }, { position ->
            viewModel.onPageSelected(position)
        })

        Log.d(logTag, "onCreateView  ....videoList: ${viewModel.videoList.value}")
        Log.d(logTag, "onCreateView  ....videoList.size: ${viewModel.videoList.value?.size}")

        // A non-empty list shows the pager and hides the progress bar, while null or empty does
        // the reverse; these views are found through the activity, not this fragment's view.
        viewModel.videoList.observe(this, Observer {
            Log.d(logTag, "videoList observe. ${it}")

            if(it != null && !it.isEmpty()) {
                activity?.let {
                    it.findViewById<VerticalViewPager>(R.id.vertical_view_pager)!!.visibility = View.VISIBLE
                    it.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE

                    adapter.notifyDataSetChanged()
                    // The pager already opens on page 0, so only a later start page needs a jump;
                    // for example, with five items and position 3, it moves to the fourth page.
                    if(position > 0) {
                        binding.viewPager.setCurrentItem(position)
                    }
                }

            } else {
                activity?.let {
                    it.findViewById<VerticalViewPager>(R.id.vertical_view_pager)!!.visibility = View.GONE
                    it.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
                }
            }
        })

        // True means the network-error state: the progress bar and pager hide and the no-network
        // panel shows; false or null only hides the panel.
        viewModel.loadingState.observe(this, Observer {
            Log.d(logTag, "netError observe. ${it}")

            if(true == it) {
                progressBar?.visibility = View.GONE
                vertical_view_pager?.visibility = View.GONE
                qmv_nonet_rl?.visibility = View.VISIBLE
            } else {
                qmv_nonet_rl?.visibility = View.GONE
            }
        })


        // Sizes the placeholder to the status bar height so the content starts below the status
        // bar.
        binding.statusBarPlaceholder?.let {
            it.visibility = View.VISIBLE
            val lp = it.layoutParams
            lp.height = VUtil.getStatusBarHeight(application)
            it.layoutParams = lp
        }

        binding.backButton.onClick {
            activity?.finish()
        }
        binding.closeListButton.onClick {
            activity?.finish()
        }

        binding.refreshLayout.onClick {
            // Writes 1 under the key qmv_guid_done before hiding the overlay.
            SharedPreferencesUtils.putInt(application, "qmv_guid_done", 1)
            binding.refreshLayout.visibility = View.GONE
        }
        // Retrying while offline shows the error again. Otherwise the error is cleared before
        // start() runs.
        binding.refreshText.onClick {
            if(isOffline()) {
                viewModel.loadingState.postValue(true)
            } else {
                viewModel.loadingState.postValue(false)
                viewModel.start()
            }
        }
        return binding.root
    }

    /**
     * Must run after onCreateView, because viewModel is lateinit and is only assigned there.
     */
    fun start(){
        Log.d(logTag, "start() from:${from}")

        // The type is set before any load, so viewModel.start() sees the entry mode.
        viewModel.type = from

        // A null or empty list leaves the view model untouched; otherwise the position is clamped
        // to the last index, so three items with position 5 give 2.
        videoList?.let {
            if(it.size > 0) {
                viewModel.videoList.postValue(it)
                viewModel.anchor = sourceTag
                if(position >= it.size) {
                    position = it.size - 1
                }
            }
        }

        // The main entry swaps the back button for the close button and always starts at the first
        // page, overriding the clamp.
        if(from == "main") {
            iv_back?.visibility = View.GONE
            iv_close_list?.visibility = View.VISIBLE
            position = 0
        }

        // The single entry never requests data; every other from value, null included, goes
        // through the else branch.
        if(from == "single") {
            position = 0
        } else {
            //如果只有一个说明是点击进来的，不再走接口
            videoList?.let {
                // For "list" entry, the first item's question is the one whose answers are paged.
                if (from == "list") {
                    if (it.size > 0) {
                        viewModel.question = it[0].question
                    }
                    // A single video means it was opened by tapping, so no request is made and
                    // start() is never called.
                    if (it.size == 1) {
                        return
                    }
                }
            }

            // postValue runs the loadingState observer later on the main thread, after the
            // progress bar is made visible here.
            if(isOffline()) {
                Log.d(logTag, "start()...nonet ")
                viewModel.loadingState.postValue(true)
                progressBar?.visibility = View.VISIBLE
            } else {
                viewModel.start()
            }
        }
    }

    override fun setScrollable(scrollable: Boolean) {
        vertical_view_pager?.setScrollable(scrollable)
    }

    override fun setCloseListVisible(visible: Boolean) {
        // Hidden uses INVISIBLE rather than GONE, so the button keeps its space in the layout.
        iv_close_list?.visibility = when(visible) { true -> View.VISIBLE ; else -> View.INVISIBLE }
    }

    /**
     * Returns the stored start position, not the pager's current item.
     */
    override fun currentPosition(): Int {
        return position
    }

    override fun resetPosition() {
        position = 0
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: Event.LoginEvent) {
        Log.d(logTag, "onLoginSuccess  ....")

        // After login every item is marked selected and the adapter told; the pages already made
        // stay and reload their own state on login. Nothing happens while the list is null.
        viewModel.videoList.value?.let {
            for(index in it ) {
                index.isSelected = true
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(logTag, "onDestroyView .... ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, "onDestroy .... ")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFocusChangedEvent(event: Event.TopicStatusChangedEvent) {
        Log.d(logTag, "onFocusChangedEvent: ...id:${event.mTopicId}, stat:${event.mTopicStatus}")
        val id = event.mTopicId

        // Passes the topic id and its new status to the view model, which decides which items
        // change.
        viewModel.updateFollowState(id, event.mTopicStatus)
    }


    /**
     * Inner so the pages can read the outer viewModel and from; FragmentStatePagerAdapter may
     * destroy off-screen pages and rebuild them later from saved state.
     */
    inner class QvmViewPagerAdatper(val fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            // The !! holds because getCount reports zero pages while the list is null, so the
            // pager never asks for an item then.
            val item = viewModel.videoList.value!![position]
            // Each page receives its item, its index, the entry mode and this fragment as its
            // ViewPagerHost.
            return QmvFragment.newInstance(item, position, from, this@QmvListFragment)
        }

        override fun getCount(): Int {
            val size = viewModel.videoList.value?.size ?: 0
            Log.d(logTag, "getCount  size:${size}")
            return size
        }
    }
}
