/*
 * Holds the display fields of one comment and the comment it quotes, and handles liking the
 * comment and opening its author's page. The companion create copies a ReferComment into a new
 * instance and stores the context that praise and openUserPage later need, so instances should
 * come from create. praised and praisedNumber are observable, so bound views update when a like
 * succeeds.
 */
package com.evrovan.groupwenwen.k.vm

import android.arch.lifecycle.ViewModel
import android.content.Context
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.util.Log
import com.ralrorex.model.domain.ReferComment
import com.evrovan.groupwenwen.core.manager.UserManager
import com.evrovan.groupwenwen.k.Api
import com.evrovan.groupwenwen.k.ext.showToast
import com.evrovan.groupwenwen.k.request
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity
import com.evrovan.groupwenwen.util.ActivitySwitchUtil

class CommentItemVm : ViewModel() {

    private val tag = "CommentItemVm"

    var portraitUrl: String? = null
    var nickName: String? = null
    var uid: String? = null
    var content: String? = null
    var commentId: String? = null
    var time: String? = null
    val praised = ObservableBoolean(false)
    val praisedNumber = ObservableField<Int>(0)
    var referNickName: String? = null
    var referContent: String? = null

    /**
     * Only create sets this, so calling openUserPage, or praise as a guest, on an instance built
     * another way throws because it is uninitialized.
     */
    private lateinit var context: Context

    companion object {
        fun create(context: Context, data: ReferComment): CommentItemVm {
            val commentItemVm = CommentItemVm()
            commentItemVm.context = context
            commentItemVm.portraitUrl = data.author?.portraitUrl
            commentItemVm.nickName = data.author?.nickName
            commentItemVm.uid = data.author?.uid
            commentItemVm.content = data.content
            commentItemVm.commentId = data.id
            commentItemVm.time = data.time.formatTime()
            // Only an isPraise of exactly 1 counts as already liked.
            commentItemVm.praised.set(data.isPraise == 1)
            commentItemVm.praisedNumber.set(data.praisedNumber)
            // Without a referenced comment or nickname, referNickName stays null.
            data.referComment?.nickName?.let { commentItemVm.referNickName = it }
            commentItemVm.referContent = data.referCommentContent
            return commentItemVm
        }
    }

    fun praise() {
        val userManager = UserManager.getInstance()
        // Guests are sent to login and an already liked comment shows a notice, so only the
        // remaining case calls the server.
        if (userManager.isGuest) {
            LoginDialogActivity.start(context)
        } else if (praised.get()) {
            showToast("已经点过赞了!")
        } else {
            val observable = Api.service.praiseComment(commentId)
            observable.request(
                    onNext = {
                        Log.d(tag, "praiseComment success! $it")
                        Log.d(tag, "response.result:" + it.result)
                        val result = it.result
                        if (result != null) {
                            Log.d(tag, "response.result.errno:" + result.errno + ", errmsg:" + result.errmsg)
                            // An errno of 0 means success; any other value shows the server's
                            // errmsg and leaves the like state unchanged.
                            if (result.errno == 0) {
                                showToast("点赞成功")
                                praised.set(true)
                                // The count is raised locally rather than fetched again, so 4
                                // likes become 5.
                                praisedNumber.set(praisedNumber.get()!! + 1)
                            } else {
                                showToast(result.errmsg)
                            }
                        } else {
                            showToast("点赞失败")
                            showToast("点赞失败")
                        }
                    },
                    onError = {
                        Log.d(tag, "onError", it)
                        showToast("点赞失败")
                    })
        }
    }

    fun openUserPage() {
        ActivitySwitchUtil.openUserCenter(context, uid)
    }

}
