/*
 * Shows the user's collected items in a pull-to-refresh list, loading them ten at a time from the
 * collect feed with a cursor. A refresh clears the cursor and replaces the adapter's content,
 * while loading more sends the current cursor and appends to it. Both paths go through
 * initPresenter, and the shared refreshing flag tells the single set of callbacks which indicator
 * to stop and whether to replace or append. listState and the cursor returned with each page
 * decide whether more pages may be requested, and a failed refresh puts the old cursor back.
 */
package com.evrovan.groupwenwen.k.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.ralrorex.model.distinct.Collect
import com.ralrorex.model.distinct.CollectResponse
import com.ralrorex.net.RetrofitClient
import com.ralrorex.util.ToastUtils
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.app.SGStatisticManager
import com.evrovan.groupwenwen.core.RequestSubscriber
import com.evrovan.groupwenwen.k.ext.onClick
import com.evrovan.groupwenwen.mvp.presenter.BaseActivityPresenter
import com.evrovan.groupwenwen.mvp.view.BaseView
import com.evrovan.groupwenwen.ui.activity.BaseActivity
import com.evrovan.groupwenwen.ui.adapter.CollectListAdapter
import com.evrovan.groupwenwen.view.DividerItemDecoration
import com.evrovan.groupwenwen.view.SGRefreshViewHolder
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyCollectActivity : BaseActivity<BaseActivityPresenter<BaseView>>() {
    /**
     * True while the pending request is a refresh or the first load; set before initPresenter is
     * called, read by the callbacks, then reset to false once any response or error arrives.
     */
    private var refreshing = false
    /**
     * Cursor sent to getCollectFeed; null asks for the first page, and each successful response
     * that carries data overwrites it with data.anchor.
     */
    private var anchor: String? = null
    // Cursor held before a pull-to-refresh, put back if that refresh fails.
    private var anchorBeforeRefresh: String? = null
    // 1 when there is nothing more to load
    private var listState : Int = 0
    private lateinit var mAdapter : CollectListAdapter
    /**
     * Each of these getters calls findViewById on every access and throws through !! if the view
     * is missing, so they only work after setContentView in onCreate.
     */
    private val layout_refresh get() = findViewById<BGARefreshLayout>(R.id.layout_refresh)!!
    private val view_recycler get() = findViewById<RecyclerView>(R.id.view_recycler)!!
    private val iv_back get() = findViewById<View>(R.id.iv_back)!!
    private val tv_title get() = findViewById<TextView>(R.id.tv_title)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set first because the view getters look views up in it, and
        // initRecycler must run before initTitle because initTitle starts a request whose
        // callbacks use the lateinit mAdapter.
        setContentView(R.layout.activity_mine_collect)
        initRecycler()
        initListeners()
        initTitle()
    }
    fun initRecycler(){
        val refreshViewHolder = SGRefreshViewHolder(this, true)
        this.layout_refresh.setRefreshViewHolder(refreshViewHolder)
        val linearLayoutManager = LinearLayoutManager(this)
        this.view_recycler.layoutManager = linearLayoutManager
        this.view_recycler.addItemDecoration(DividerItemDecoration(this, 1, resources.getColor(R.color.color_F2F3F4), 7f))
        mAdapter = CollectListAdapter(this)
        this.view_recycler.adapter = mAdapter

    }
    fun initListeners(){
        this.iv_back.onClick {
            finish()
        }
        this.layout_refresh.setDelegate(object : BGARefreshLayout.BGARefreshLayoutDelegate {
            override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout) {
                refreshing = true
                anchorBeforeRefresh = anchor
                // Clearing the cursor makes the request fetch the first page, which
                // onRequestSuccess then uses to replace the list.
                anchor = null
                initPresenter()
            }

            // The return value says whether a request was sent: it is false once listState is 1,
            // so nothing is asked for past the last page.
            override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
                if (listState != 1) {
                    refreshing = false
                    initPresenter()
                } else {
                    if (mAdapter.itemCount > 0) { }
                }
                return listState != 1
            }
        })
        this.tv_title.onClick {
            (this.view_recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        }
        SGStatisticManager.reportPage("LDCollection",null)
    }
    fun initTitle(){
        this.tv_title.text = "我的收藏"
        this.tv_title. visibility = View.VISIBLE
        // The first load is handled as a refresh, so the success path replaces the adapter content
        // and closes this loading dialog.
        showLoadingDialog()
        refreshing = true
        initPresenter()
    }

    fun initPresenter(){
        val requestService = RetrofitClient.getInstance().requestService
        // Asks for up to 10 items after the current cursor; the same 10 is the size below which
        // onRequestSuccess treats the list as finished.
        val observable = requestService.getCollectFeed(anchor,10)
        // The request runs on the IO scheduler and results arrive on the main thread, where the
        // callbacks touch views; the binding disposes the subscription when the activity is
        // destroyed.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RequestSubscriber<CollectResponse>(this, TextUtils.isEmpty(anchor),"/wapi/ldapp/collect-feedlist") {
                // Stops whichever indicator the request started, then fills the list; if result or
                // data is null, the list, cursor and listState all stay as they were.
                override fun onRequestSuccess(result: CollectResponse?) {
                    if (refreshing) {
                        dismissLoading()
                        layout_refresh.endRefreshing()
                    } else {
                        layout_refresh.endLoadingMore()
                    }
                    if (result != null) {
                        val data = result.data
                        if (data != null) {
                            val collects = data.collectList
                            if (collects != null && collects.size > 0) {
                                if (refreshing) {
                                    mAdapter.setCollects(collects)
                                } else {
                                    mAdapter.addCollects(collects)
                                }
                                // A short page marks the end: 7 items sets listState to 1 and
                                // hides the load-more view, while exactly 10 keeps loading enabled
                                // even if the next page turns out empty.
                                if (collects.size < 10) {
                                    listState = 1
                                } else {
                                    listState = 0
                                }
                            } else {
                                // An empty page during load-more leaves the shown items alone;
                                // only a refresh swaps in the placeholder.
                                if (refreshing) {
                                    // placeholder item shown for an empty list
                                    val list = ArrayList<Collect>()
                                    val collect = Collect()
                                    collect.type=7.toString()
                                    list.add(collect)
                                    mAdapter.setCollects(list)
                                }
                                listState = 1
                            }
                            // The cursor is updated even when the page was empty.
                            anchor = data.anchor
                            if (listState == 1) {
                                layout_refresh.setIsShowLoadingMoreView(false)
                            } else {
                                layout_refresh.setIsShowLoadingMoreView(true)
                            }
                        }
                    }
                    refreshing = false
                }

                override fun onRequestError(support_attr: Int, serviceError: String?) {
                    if (refreshing) {
                        dismissLoading()
                        layout_refresh.endRefreshing()
                    } else {
                        layout_refresh.endLoadingMore()
                    }
                    // Only an empty adapter gets the failure placeholder; otherwise the current
                    // items stay and the server message, if any, is shown as a toast. A list
                    // already holding a placeholder counts as non-empty here.
                    if (mAdapter.itemCount == 0) {
                        // placeholder item shown when loading failed
                        val list = ArrayList<Collect>()
                        val collect = Collect()
                        collect.type=8.toString()
                        list.add(collect)
                        mAdapter.setCollects(list)
                        listState = 1
                        layout_refresh.setIsShowLoadingMoreView(false)
                    } else {
                        if (serviceError != null) ToastUtils.showToast(context, serviceError)
                    }
                    // Restoring the cursor that was cleared when the refresh began lets a later
                    // load-more continue after the items still on screen instead of starting from
                    // the first page.
                    if (refreshing) anchor = anchorBeforeRefresh
                    refreshing = false
                }

                // Same steps as onRequestError, except the toast shows a fixed string resource
                // instead of a message from the response.
                override fun onError(t: Throwable) {
                    if (refreshing) {
                        dismissLoading()
                        layout_refresh.endRefreshing()
                    } else {
                        layout_refresh.endLoadingMore()
                    }
                    if (mAdapter.itemCount == 0) {
                        val list = ArrayList<Collect>()
                        val collect = Collect()
                        collect.type=8.toString()
                        list.add(collect)
                        mAdapter.setCollects(list)
                        listState = 1
                        layout_refresh.setIsShowLoadingMoreView(false)
                    } else {
                        ToastUtils.showToast(context, resources.getString(R.string.server_error_please_try_later))
                    }
                    if (refreshing) anchor = anchorBeforeRefresh
                    refreshing = false
                }
            })
    }
}
