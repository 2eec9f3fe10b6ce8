/*
 * Collects a comment, or a reply, on an answer and sends it through Api.service.addComment after
 * guest, phone-binding and length checks. Unsent text is kept as a draft in shared preferences
 * under one key built from answerId and commentId: onStop saves it, onCreate restores it and a
 * successful send clears it. The screen finishes with RESULT_CANCELED when the root is tapped or
 * the keyboard hides. It finishes with RESULT_OK only after the server reports errno 0.
 */
package com.evrovan.groupwenwen.k.activity

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrorex.util.SharedPreferencesUtils
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.k.Api
import com.evrovan.groupwenwen.k.request
import com.evrovan.groupwenwen.k.ext.checkBindPhone
import com.evrovan.groupwenwen.k.ext.showLoginIfGuest
import com.evrovan.groupwenwen.k.ext.onClick
import com.evrovan.groupwenwen.k.ext.showToast
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment

class CommentSubmitActivity: FragmentActivity() {

    val tag = "InputActivity"
    /**
     * Holds the lowest visible-frame bottom seen so far; starting at MAX_VALUE means the first
     * layout pass always records a value and never closes the screen.
     */
    var bottom = Integer.MAX_VALUE

    lateinit var answerId: String
    lateinit var commentId: String
    lateinit var userName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submitcomment_layout)

        // All three extras must be present or !! throws; an empty commentId marks a top-level
        // comment rather than a reply.
        answerId = intent.getStringExtra("answerId")!!
        commentId = intent.getStringExtra("commentId")!!
        userName = intent.getStringExtra("userName")!!
        Log.d(tag, "commentId:" + commentId + ", userName:" + userName)

        val storedComment = SharedPreferencesUtils.getString(this, "qmv_comment_$answerId$commentId", "")
        if (!storedComment.isNullOrEmpty()) {
            // Any failure while restoring the draft is ignored and the field is left as it is.
            try {
                findViewById<EditText>(R.id.input_conment_et)!!.setText(storedComment)
                findViewById<EditText>(R.id.input_conment_et)!!.setSelection(storedComment.length)
            } catch (e: Exception) {
            }
        }
        if (commentId.isEmpty()) {
            findViewById<EditText>(R.id.input_conment_et)!!.hint = "留下你的评论吧"
        } else if (userName.isNotEmpty()) {
            findViewById<EditText>(R.id.input_conment_et)!!.hint = "回复@$userName"
        }

        findViewById<TextView>(R.id.send_tv)!!.onClick {
            // Each check that returns true stops the send, in this order: guest login, phone
            // binding, empty text, then length.
            if (showLoginIfGuest(this@CommentSubmitActivity)) {
                return@onClick
            }
            if (checkBindPhone(supportFragmentManager)) {
                return@onClick
            }
            if (findViewById<EditText>(R.id.input_conment_et)?.text.isNullOrEmpty()) {
                showToast("请输入评论内容")
                return@onClick
            }
            // Both bounds are inclusive: 1 character is rejected, 2 and 400 are sent, and 401 is
            // rejected.
            if (findViewById<EditText>(R.id.input_conment_et)?.text.toString().length in 2..400) {
                doComment(findViewById<EditText>(R.id.input_conment_et)!!.text.toString())
            } else {
                showToast("评论内容长度不对哟")
            }
        }

        findViewById<RelativeLayout>(R.id.root)!!.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    fun doComment(message: String) {
        Api.service.addComment(answerId, message, commentId, "2", "0", "1").request(
                { Log.d(tag, "onError", it); showToast("评论失败") },
                {
                    Log.d(tag, "doComment success!")
                    // A null result or a nonzero errno counts as a failure, the same as a network
                    // error.
                    if (it.result?.errno == 0) {
                        showToast("评论成功")
                        SharedPreferencesUtils.putString(
                                application,
                                "qmv_comment_$answerId$commentId",
                                ""
                        )
                        // Emptying the field before finish means the following onStop finds no
                        // text and does not save the sent comment again.
                        findViewById<EditText>(R.id.input_conment_et)!!.setText("")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showToast("评论失败")
                    }
                }
        )
    }

    override fun onResume() {
        super.onResume()
        findViewById<RelativeLayout>(R.id.root)!!.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            findViewById<RelativeLayout?>(R.id.root)?.getWindowVisibleDisplayFrame(rect)
            Log.d(tag, "rect:$rect")
            // Close once the visible frame grows again, i.e. the keyboard was hidden
            if (bottom < rect.bottom) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            } else {
                // Equal or smaller bottoms only lower the threshold. For example, 1920 then 1200
                // stores 1200, so a later 1920 closes the screen.
                bottom = rect.bottom
            }
        }
    }

    override fun onStop() {
        super.onStop()
        val id = findViewById<EditText>(R.id.input_conment_et)?.text
        // Only non-empty text is saved; an empty field leaves any earlier draft untouched.
        if (id != null && id.toString().length > 0) {
            SharedPreferencesUtils.putString(this, "qmv_comment_$answerId$commentId", id.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared showing flag on VerifyMobileFragment when this screen is destroyed.
        VerifyMobileFragment.showing = false
    }

}
