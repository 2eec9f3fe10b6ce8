/*
 * Opens a screen that hands a question and its answers to a QmvListFragment declared in the
 * layout. Callers go through start, which stores the question and a copy of the answer list in
 * companion fields and passes only from, index and anchor as intent extras; onCreate then reads
 * both. When the activity is recreated from saved state it does not rebuild the fragment but
 * finishes, relaunching itself through start with no data if the saved from value was main.
 */
package com.evrovan.groupwenwen.k.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.ralrorex.model.distinct.NewAnswer
import com.ralrorex.model.distinct.NewQuestion
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.k.data.QuestionAnswerUnion
import com.evrovan.groupwenwen.k.ext.application
import com.evrovan.groupwenwen.k.fragment.QmvListFragment

class QmvActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared across instances: start writes these and onCreate reads them, so they hold
         * whatever was last passed to start until start is called again.
         */
        var question: NewQuestion? = null
        val answers = mutableListOf<NewAnswer>()

        fun start(context: Context, questionInfo: NewQuestion?, answerInfoList: List<NewAnswer>?,
                  anchor: String?, index: Int, from: String?) {
            question = questionInfo
            // The list is cleared and refilled rather than replaced, and a null answerInfoList
            // leaves it empty.
            answers.let { it.clear()
                answerInfoList?.let { i -> i.forEach { e -> it.add(e) } } }
            context.startActivity(Intent(application, QmvActivity::class.java).apply {
                putExtra("from", from)
                putExtra("index", index)
                putExtra("anchor", anchor)
            })
        }
    }

    private val tag = "QmvActivity"

    private var from: String? = null
    private var anchor: String? = null
    private var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qmv)
        from = intent.getStringExtra("from")
        anchor = intent.getStringExtra("anchor")
        index = intent.getIntExtra("index",0)
        Log.d(tag, "onCreate ... savedInstanceState:$savedInstanceState")
        savedInstanceState?.let {
            val savedFrom = it.getString("from")
            Log.d(tag, "onCreate ... savedFrom:$savedFrom")
            // The saved from value comes from onSaveInstanceState; relaunching with null arguments
            // clears the shared question and answers, so the new instance starts its fragment
            // without a video list.
            if (!savedFrom.isNullOrEmpty() && savedFrom == "main"){
                start(this, null, null, null, 0, "main")
            }
            // Every restore finishes this instance, whether or not it relaunched.
            finish()
        } ?: run {
            supportFragmentManager.findFragmentById(R.id.content_fragment).let {
                // The cast throws unless the layout holds a QmvListFragment at content_fragment.
                val fragment = it as QmvListFragment
                Log.d(tag, "onCreate ... fragment:$fragment")
                fragment.from = from
                fragment.position = index
                Log.d(tag, "onCreate ... questionInfo:$question")
                Log.d(tag, "onCreate ... anchor:$anchor")
                // Each answer is paired with the same question; with no question or no answers,
                // videoList and sourceTag are left unset before start.
                question?.let { q ->
                    if (answers.size > 0) {
                        fragment.videoList = answers.map { a -> QuestionAnswerUnion(q, a) }.toList()
                        fragment.sourceTag = anchor
                        answers.forEach {a -> Log.d(tag,
                                "answerInfoList ... [${a.id}]:${a.simpleContent}") }
                    }

                }
                // The fragment is started only after from, position and any videoList have been
                // set on it.
                fragment.start()
                Log.d(tag, "onCreate ... from:$from, index:$index, anchor:$anchor")
            }
        }
    }

    /**
     * Both overloads are overridden, so these keys are written whichever one the platform calls.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        Log.d(tag, "onSaveInstanceState ... outState:$outState")
        outState?.let {
            it.putString("from", from)
            it.putString("anchor", anchor)
            it.putInt("index", index)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These are the keys onCreate reads back from savedInstanceState, though only from is used
        // there.
        outState.putString("from", from)
        outState.putString("anchor", anchor)
        outState.putInt("index", index)
    }

    /**
     * Only logs; the companion's question and answers are not cleared here.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(tag, "onDestroy ... from:$from, index:$index, anchor:$anchor")
    }

    override fun onRestart() {
        super.onRestart()
        Log.d(tag, "onRestart ... from:$from, index:$index, anchor:$anchor")
    }
}
