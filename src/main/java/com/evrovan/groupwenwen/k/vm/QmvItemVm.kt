/*
 * A fragment-scoped ViewModel for one video answer card: create copies a QuestionAnswerUnion into
 * plain fields and data-binding observables, and the other methods call Api.service to refresh the
 * answer, page its comments, follow its author or praise it. create must run first, because
 * context and itemClickListener are lateinit and are set only there. commentListAnchor is the
 * paging cursor that loadCommentList and loadMore share. Comments pile up in the comments LiveData
 * as FLData rows.
 */
package com.evrovan.groupwenwen.k.vm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.core.manager.UserManager
import com.evrovan.groupwenwen.k.Api
import com.evrovan.groupwenwen.k.adapter.Data
import com.evrovan.groupwenwen.k.adapter.FLData
import com.evrovan.groupwenwen.k.adapter.ItemClickListener
import com.evrovan.groupwenwen.k.data.QuestionAnswerUnion
import com.evrovan.groupwenwen.k.ext.showToast
import com.evrovan.groupwenwen.k.ext.reportEvent
import com.evrovan.groupwenwen.k.ext.formatCount
import com.evrovan.groupwenwen.k.request
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity
import com.evrovan.groupwenwen.util.ActivitySwitchUtil
import com.evrovan.groupwenwen.util.UserFocusManager

class QmvItemVm : ViewModel() {
    companion object {
        /**
         * ViewModelProviders returns the instance already stored for this fragment and class, so
         * calling create again for the same fragment overwrites that instance's fields. The
         * fragment must implement ItemClickListener, or the cast below throws ClassCastException.
         */
        fun create(fragment: Fragment, union: QuestionAnswerUnion): QmvItemVm {
            return ViewModelProviders.of(fragment).get(QmvItemVm::class.java).apply {
                context = fragment.requireContext()

                itemClickListener = fragment as ItemClickListener

                union.question.run {
                    questionTitle = title
                    questionId = id.toString()
                }

                union.answer.run {
                    this@apply.simpleContent = this.simpleContent
                    answerId = id.toString()

                    authorInfo?.run {
                        this@apply.portraitUrl = this.portraitUrl
                        // Names longer than five characters are cut to five and get "..."
                        // appended, so "abcdefg" becomes "abcde..."; "abcde" is kept as is.
                        this@apply.nickName = this.nickName?.let { name->
                            if(name.length > 5) StringBuilder(name.substring(0, 5)).append("...").toString()
                            else name
                        }
                        answerUserId = this.uid
                        // The author counts as followed only when isCurUserFollow is exactly 1;
                        // any other value shows not followed.
                        focused.set(isCurUserFollow == 1)
                    }
                    commentCount.set(this.commentNum.toInt())
                    commentCountText.set(formatCount(this.commentNum.toInt()))
                    praisedCount.set(formatCount(this.praisedNum.toInt()))
                    praised.set(isCurUserPraise == 1)
                    this@apply.sharePic = this.sharePic
                    this@apply.shareUrl = this.shareUrl

                    // Only the first video is used, and only when the list is non-empty and that
                    // element is non-null.
                    this.videos?.let {
                        if (it.size > 0) {
                            it[0]?.let { video ->
                                videoPic = video.videoPic
                                videoUrl = video.videoUrl
                            }
                        }
                    }

                }
            }
        }
    }

    val tag = "QmvItemVm"

    private lateinit var context: Context

    private lateinit var itemClickListener: ItemClickListener

    var answerId: String? = null

    var answerUserId: String? = null

    /**
     * Holds the cursor the server returns for the next comment page. Null or empty means no page
     * has been loaded yet, or the last page has been reached.
     */
    var commentListAnchor: String? = null

    var portraitUrl: String? = null

    var nickName: String? = null

    var questionTitle: String? = null

    var questionId: String? = null

    var simpleContent: String? = null

    var videoPic: String? = null

    var videoUrl: String? = null

    var shareUrl: String? = null

    var sharePic: String? = null

    val focused: ObservableBoolean  = ObservableBoolean(false)

    val praised: ObservableBoolean  = ObservableBoolean(false)

    val praisedCount: ObservableField<String> = ObservableField("")

    val commentCount: ObservableField<Int> = ObservableField(0)

    val commentCountText: ObservableField<String> = ObservableField("")

    /**
     * Holds every comment row loaded so far. Each row wraps a CommentItemVm in FLData together
     * with the comment layout.
     */
    val comments: MutableLiveData<List<Data>> = MutableLiveData()

    /**
     * Refreshes the praise state, the counts and the share fields from the server. Errors are only
     * logged, and a response with no answer leaves the current values in place.
     */
    fun loadAnswerInfo() {

        Log.d(tag, "loadAnswerInfo  answerId:$answerId")
        Api.service.getAnswerInfo(answerId, 10).request({
            Log.d(tag, "onError", it)

        },  {
            it.data?.answer?.run {
                praised.set(isCurUserPraise == 1)
                praisedCount.set(formatCount(praisedNum.toInt()))
                commentCount.set(commentNum.toInt())
                commentCountText.set(formatCount(commentNum.toInt()))
                this@QmvItemVm.sharePic = this.sharePic
                this@QmvItemVm.shareUrl = this.shareUrl
            }
        })

    }


    fun loadCommentList(refresh: Boolean = false) {
        if (commentListAnchor.isNullOrEmpty() || refresh) {
            // Builds the first-page cursor from answerId and fixed segments, so answerId "42"
            // gives "42/0/0/2/0/0". This happens on refresh, or when there is no cursor yet.
            commentListAnchor = StringBuilder().append(answerId).append("/").append(0).append("/").append(0).append("/").append(2).append("/").append(0).append("/").append(0).toString()
        }
        Log.d(tag, "loadCommentList  answerId:$answerId")
        Api.service.getCommentMore(commentListAnchor, 10).request({
            Log.d(tag, "onError", it)
        }, {
            it.data?.run {
                // The cursor is replaced even when the page is empty, so a missing anchor from the
                // server stops further loadMore calls.
                commentListAnchor = anchor
                Log.d(tag, "getCommentList size:${commentList?.size} " + "commentListAnchor:$commentListAnchor")

                if(this.commentList != null && this.commentList.size > 0) {
                    var datas : MutableList<Data> = mutableListOf()
                    // On refresh the earlier rows are dropped; otherwise the new page is appended
                    // after them.
                    if(!refresh && comments.value != null) {
                        datas.addAll(comments.value!!)
                    }
                    datas.addAll(commentList.map {item -> FLData(
                        CommentItemVm.create(context, item), R.layout.qmv_comment_item_layout, hashMapOf(1 to itemClickListener)) })

                    comments.postValue(datas)
                } else {
                    var datas : MutableList<Data> = mutableListOf()
                    if(!refresh && comments.value != null) {
                        datas.addAll(comments.value!!)
                    }
                    comments.postValue(datas)
                }
            }
        })
    }

    fun openAuthorPage() {
        reportEvent("wdvideo_feed_userclick")
        ActivitySwitchUtil.openUserCenter(context, answerUserId)
    }

    /**
     * Guests are sent to the login dialog, and after is not called. If the author is already
     * followed, nothing happens. after runs only when the server answers errno 0.
     */
    fun followUser(after: () -> Unit) {

        //先看有没有登录
        if (UserManager.getInstance().isGuest()) { //未登录
            LoginDialogActivity.start(context)
            return
        }
        if(!focused.get()) {
            Api.service.followUser(answerUserId, "1").request({
                Log.d(tag, "onError", it)
                showToast("关注失败")
            }, {
                Log.d(tag, "followUser ok! $it")
                Log.d(tag, "response.result:${it.result}")
                it.result?.run {
                    Log.d(tag, "response.result.errno:$errno, errmsg:$errmsg")
                    when (errno) {
                        0 -> {
                            showToast("关注成功")
                            focused.set(true)
                            // Records the follow in UserFocusManager, so that refreshFocusState on
                            // other items can pick it up.
                            UserFocusManager.addFocus(answerUserId)
                            after()
                        }
                        else -> {

                            showToast("关注失败")
                        }
                    }
                } ?: run {
                    showToast("关注失败")
                    showToast("关注失败")
                }
            })
        }
    }

    /**
     * The event is reported before the login check, so guests are counted too.
     */
    fun praiseAnswer() {
        reportEvent("wdvideo_zan_click")
        //先看有没有登录
        if (UserManager.getInstance().isGuest()) { //未登录
            LoginDialogActivity.start(context)
            return
        }

        if(praised.get()) {   //已经点赞过了
            showToast("已经点过赞了!")
            return
        } else if(answerUserId  == UserManager.getInstance().uid) {
            showToast("不能给自己点赞哟~")

        } else {
            Api.service.praiseAnswer(answerId).request({
                Log.d(tag, "onError", it)
                showToast("点赞失败")

            }, {
                Log.d(tag, "praiseAnswer success! $it")
                Log.d(tag, "response.result:${it.result}")
                it.result?.run {
                    Log.d(tag, "response.result.errno:$errno, errmsg:$errmsg")
                    if(errno == 0) {
                        showToast("点赞成功")
                        praised.set(true)
                        praisedCount.get()?.run {
                            // A count holding 'w' is left as it is; a plain number is raised by
                            // one, so "12" becomes "13".
                            praisedCount.set(if (contains('w')) this else (toInt() + 1).toString())
                        }

                    } else {
                        showToast(errmsg)

                        // Error code 110001, or a message saying the answer was already praised,
                        // marks it as praised so the next tap stops early.
                        if(110001 == errno || errmsg.contains("已经点过")) {
                            praised.set(true)
                        }
                    }
                    // The block ends in Unit, so run never yields null, and the elvis branch below
                    // runs only when result itself is null.
                    Unit
                } ?: run  {
                    showToast("点赞失败")
                    showToast("点赞失败")
                }

            })
        }

    }

    /**
     * page, itemCount and view are only logged; paging relies on the stored anchor, which the
     * last page leaves empty, so nothing more is loaded then.
     */
    fun loadMore(page: Int, itemCount: Int, view: View?) {
        Log.d(tag, "loadMore  page:$page, itemcount:$itemCount, v:$view")
        // The cursor is also null before the first loadCommentList, so loadMore loads nothing
        // until an initial load has run.
        if (commentListAnchor.isNullOrEmpty()) return
        loadCommentList()
    }

    fun refreshFocusState() {
        // The state is read from UserFocusManager, not from the server, so it reflects follows
        // recorded by any item in this process.
        val focused = UserFocusManager.isFollowed(answerUserId)
        Log.d(tag, "refreshFocusStat  answerUserId:$answerUserId, focused:$focused")
        this.focused.set(focused)
    }
}
