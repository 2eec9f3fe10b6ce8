/*
 * Loads pages of question/answer pairs into a growing LiveData list for a pager, and uses the
 * pager callbacks to request more pages and to report the end of the feed. load() picks the
 * endpoint by type: "list" pages the answers of a single question, and any other value pages a
 * mixed feed. Both paths append the new items to a copy of the current list and post that copy.
 * The loading flag blocks overlapping requests, anchor carries the paging cursor from one call to
 * the next, and isFinal stops loadMore. For "list", question must be set before loading, because
 * each answer is paired with it through !!.
 */
package com.evrovan.groupwenwen.k.vm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log

import com.ralrorex.model.distinct.NewQuestion
import com.ralrorex.util.SharedPreferencesUtils
import com.evrovan.groupwenwen.k.Api
import com.evrovan.groupwenwen.k.request
import com.evrovan.groupwenwen.k.data.QuestionAnswerUnion
import com.evrovan.groupwenwen.k.ext.application
import com.evrovan.groupwenwen.k.ext.showToast
import com.evrovan.groupwenwen.util.UserFocusManager

class QmvListVm : ViewModel() {
    val logTag = "QmvListVm"
    val videoList = MutableLiveData<List<QuestionAnswerUnion>>()
    val loadingState = MutableLiveData<Boolean>()
    var type: String? = null
    var question: NewQuestion? = null
    /**
     * Size of the list after the last append; onPageSelected compares the position against it.
     */
    private var total = 0
    /**
     * Paging cursor taken from the last response; null requests the first page.
     */
    var anchor: String? = null
    var isFinal = false
    /**
     * Set before each request and cleared in both callbacks, so load() returns early while a
     * request is running.
     */
    var loading = false

    init {
        // Starts false; only the error callbacks post true.
        loadingState.postValue(false)
    }

    private var lastPosition = 0
    private var slideOffset = 0f
    private var scrollState = -1
    private var scrollPosition = 0
    private var pageSize = 20

    fun start() {
        Log.d(logTag, "start()...")
        load()
    }

    private fun loadMore() {
        Log.d(logTag, "loadMore...isFinal:$isFinal, loading:$loading")
        if (!isFinal) {
            load()
        }
    }

    fun load() {
        if (loading) {
            Log.d(logTag, "load...is loading... RETURN!!!")
            return
        }
        loading = true
        Log.d(logTag, "load...total:$total,type:${type}, anchor:${anchor}, videoList:${videoList.value}")
        if (type == "list") {
            Api.service.getVideoAnswerMore(anchor, 10).request({
                Log.d(logTag, "onError", it)
                loading = false
                loadingState.postValue(true)
                // The anchor is cleared on error only while no items are shown, so the next load
                // starts again from the first page without repeating kept items.
                if (videoList.value?.isEmpty() != false) {
                    anchor = null
                }
            }, { result ->
                loading = false
                // With no data, loading is already cleared but anchor and isFinal stay unchanged,
                // so the next load asks for the same page again.
                val data = result.data ?: return@request
                isFinal = data.isFinal == 1
                anchor = data.anchor
                val list = data.answerList
                if (list == null) {
                    Log.d(logTag, "answerList is null, no more data!  isFinal:${data.isFinal}")
                } else {
                    // Builds a new list from the old items plus the new page, so observers receive
                    // a fresh instance.
                    val ls = mutableListOf<QuestionAnswerUnion>()
                    videoList.value?.let {
                        ls.addAll(it)
                    }
                    ls.addAll(list.map { answer ->
                        QuestionAnswerUnion(question!!, answer)
                    }.toList())
                    total = ls.size
                    videoList.postValue(ls)
                }
            })
        } else {
            Api.service.getWendaFeed(anchor, 10).request({
                Log.d(logTag, "onError", it)
                loading = false
                loadingState.postValue(true)
                if (videoList.value?.isEmpty() != false) {
                    anchor = null
                }
            }, { result ->
                loading = false
                val list = result.data ?: return@request
                anchor = list.slipdownAnchor
                Log.d(logTag, "dataList.size...${list.dataList!!.size}, new anchor:$anchor")
                val ls = mutableListOf<QuestionAnswerUnion>()
                videoList.value?.let {
                    ls.addAll(it)
                }
                ls.addAll(list.dataList!!.map {
                    val answer = it.answerInfo
                    // Authors the current user follows are recorded in UserFocusManager as pages
                    // arrive.
                    answer!!.authorInfo?.let {
                        if (1 == it.isCurUserFollow) {
                            UserFocusManager.addFocus(it.uid)
                        }
                    }

                    val question = it.questionInfo
                    QuestionAnswerUnion(question!!, answer)
                }.toList())
                total = ls.size
                videoList.postValue(ls)
                // Set after posting: an empty page marks the end of the feed.
                isFinal = list.dataList!!.isEmpty()
            })
        }

    }

    fun onPageSelected(position: Int) {
        Log.d(logTag, "onPageSelected()  position:$position ...")
        if (type == "single") {
            return
        }
        val last = lastPosition

        if (position > last && position == videoList.value!!.size - 1 && isFinal) {
        }

        // Example: with total 20, position 18 gives 20 >= 20 and triggers loadMore, while position
        // 17 does not.
        if (position + 2 >= total) {
            loadMore()
        }

        lastPosition = position
    }

    fun isGuideDone(): Boolean {
        return SharedPreferencesUtils.getInt(application, "qmv_guid_done", 0) == 1
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // 2: settling
        if (scrollState == 2) {
            // Offsets add up only while settling, so slideOffset stays 0 when the pager rests on
            // the last page without moving.
            slideOffset += positionOffset
        }
        scrollPosition = position
    }

    fun onPageScrollStateChanged(state: Int) {
        scrollState = state
        // 0: idle
        if (state == 0) {
            // Shows the toast only when idle on the last item with no further pages and no
            // settling offset since the previous idle.
            if (isFinal && slideOffset == 0f && scrollPosition == videoList.value!!.size - 1) {
                Log.d(logTag, "已无更多数据")
                showToast("已无更多数据")
            }
            slideOffset = 0f
        }
    }

    fun updateFollowState(userId: String, isCurUserFollow: Int) {
        // Mutates the author objects shared with the current list; nothing is posted to videoList.
        val ls = mutableListOf<QuestionAnswerUnion>()
        videoList.value?.let {
            ls.addAll(it)
        }
        for (union in ls) {
            val answer = union.answer ?: continue
            val authorInfo = answer.authorInfo
            if (authorInfo != null && userId == authorInfo.uid) {
                authorInfo.isCurUserFollow = isCurUserFollow
            }
        }
    }
}
