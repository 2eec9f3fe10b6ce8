/*
 * Lets the user trim a local video file and then process the chosen range. onCreate reads the path
 * and the question and answer extras, then builds a TXVideoEditer through prepareVideo and hands
 * it to LocalVideoClipVm, which preprocesses the file. The view model reports back through
 * processStateListener, which sets up the preview, the thumbnail strip and the trimmed-length
 * label. ClipContainer callbacks move the preview and the selection window, while a Handler posts
 * delayed messages that replay the chosen range and poll preview progress. Every way out except a
 * publish-over event goes through finishAndReturn, which may open the short-video record screen
 * before finishing.
 */
package com.evrovan.groupwenwen.k.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ralrorex.model.distinct.Event
import com.ralrorex.util.ToastUtils
import com.ralrorex.util.VUtil
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.databinding.LocalVideoClipActivityLayoutBinding
import com.evrovan.groupwenwen.k.ext.onClick
import com.evrovan.groupwenwen.k.ui.ClipContainer
import com.evrovan.groupwenwen.k.vm.LocalVideoClipVm
import com.evrovan.groupwenwen.mvp.presenter.BaseActivityPresenter
import com.evrovan.groupwenwen.ui.activity.BaseActivity
import com.evrovan.groupwenwen.ui.fragment.VideoProcessProgressDialog
import com.evrovan.groupwenwen.util.ActivitySwitchUtil
import com.evrovan.groupwenwen.util.DialogUtils
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalVideoClipActivity : BaseActivity<BaseActivityPresenter<*>>(), Handler.Callback, ClipContainer.Callback {

    private var videoContainer: FrameLayout? = null
    /**
     * The same instance is held in viewModel.mTXVideoEditer; null means it was released, and
     * onResume then builds a new one.
     */
    var videoEditer: TXVideoEditer? = null
    lateinit var videoPath: String
    lateinit var viewModel: LocalVideoClipVm
    var questionId : String? = null
    var questionTitle : String? = null
    var answerId : String? = null
    var switchQuestion : Boolean = false
    val tag = "LocalVideoClipActivity"
    /**
     * Milliseconds are divided by 1000 before formatting, so 12345 ms becomes 12.345 and then the
     * text "12.3".
     */
    val durationFormat: DecimalFormat = DecimalFormat("##0.0")
    private val previewWhat = 1
    private val progressWhat = 2
    /**
     * Messages are dispatched to handleMessage below, keyed by previewWhat and progressWhat.
     */
    private val handler = Handler(this)
    /**
     * Each of these getters calls findViewById on every access, and the !! throws if the view is
     * missing from the layout.
     */
    private val toast_msg_tv get() = findViewById<TextView>(R.id.toast_msg_tv)!!
    private val clipContainer get() = findViewById<ClipContainer>(R.id.clipContainer)!!
    private val recyclerview get() = findViewById<RecyclerView>(R.id.recyclerview)!!
    private val back_iv get() = findViewById<View>(R.id.back_iv)!!
    private val btn_confirm get() = findViewById<View>(R.id.btn_confirm)!!

    /**
     * A preview message restarts playback from playTime to cutterEndTime and starts progress
     * polling 200 ms later; a progress message runs one polling step.
     */
    override fun handleMessage(msg: Message): Boolean {
        val what = msg.what
        if(what == previewWhat){
            viewModel.startPlay(viewModel.playTime, viewModel.cutterEndTime)
            handler.sendEmptyMessageDelayed(progressWhat, 200)
        }else if(what == progressWhat){
            refreshProgress()
        }
        return false
    }

    private val processStateListener = object: LocalVideoClipVm.VideoProcessStateListener{
        override fun onGenerateFailed(path: String) {
            // Shows an error toast and leaves the screen on a failed trim.
            ToastUtils.showToastOnMainThread("裁剪视频失败, 请重试")
            finishAndReturn()
        }


        override fun onGenerateSucceeded(path: String) {
            // Releases the editor before dropping the reference, so a later onResume would prepare
            // a fresh one.
            viewModel.release()
            videoEditer = null
            VideoProcessProgressDialog.newInstance(1, 6500, 4, path, "").show(supportFragmentManager, "Video")
            Log.d(tag, "onGenerateFinished  path:$path")
        }

        override fun onProcessFinished() {
            val duration = viewModel.videoDuration
            Log.d(tag, "onProcessFinished  mVideoDuration:$duration")
            onProcessFinishedUi()
            // Caps the label at the container's maximum; for example, a 95000 ms video with a
            // 60000 ms limit shows "60.0s".
            val videoDuration = if(duration > ClipContainer.config.maxDuration) ClipContainer.config.maxDuration else duration
            val value: Float = videoDuration.toFloat() / 1000
            val formatValue = durationFormat.format(value)
            toast_msg_tv.text = "已截取${formatValue}s"
            toast_msg_tv.visibility = View.VISIBLE
        }
    }

    private fun onProcessFinishedUi() {
        // Needs videoEditer to be non-null, because initPreview dereferences it with !!.
        initPreview()
        // If the thumbnails have not arrived yet, the container is not given the duration here.
        if (viewModel.thumbnailsLiveData.value != null) {
            clipContainer.setDuration(viewModel.videoDuration, viewModel.thumbnailsLiveData.value!!.size)
        }
        viewModel.playVideo(false)
        // Attaches a scroll listener after a 500 ms delay, so the container redraws whenever the
        // thumbnail list scrolls.
        handler.postDelayed({
            recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    clipContainer.refresh()
                }
            })
        },500)
        // Starts the progress polling loop.
        refreshProgress()
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        val binding = DataBindingUtil.setContentView<LocalVideoClipActivityLayoutBinding>(this, R.layout.local_video_clip_activity_layout)
        // A missing path extra throws here; the extra keys must match the sender's spelling
        // exactly.
        videoPath = intent.getStringExtra("key_video_editer_path")!!
        questionTitle = intent.getStringExtra("key_record_question_title")
        questionId = intent.getStringExtra("key_reocrd_question_id")
        answerId = intent.getStringExtra("key_reocrd_answer_id")
        switchQuestion = intent.getBooleanExtra("key_record_switch_question", false)
        Log.d(tag, "on create videoPlayUrl:${videoPath}")
        // The view model outlives configuration changes, so its context and listener are set again
        // on each create.
        viewModel = ViewModelProviders.of(this).get(LocalVideoClipVm::class.java)
        viewModel.context = this
        viewModel.stateListener = processStateListener

        binding.setViewModel(viewModel)
        binding.executePendingBindings()
        // A non-zero result from setVideoPath means the file cannot be edited; the return skips
        // the preview and observer setup.
        val ret = prepareVideo(videoPath)
        Log.d(tag, "on create ...ret:$ret")
        if(ret != 0){
            showPreprocessError(ret)
            finishAndReturn()
            return
        }
        startPreview()
        // Each new thumbnail list is copied into the clip container.
        viewModel.thumbnailsLiveData.observe(this, Observer<List<Bitmap?>> { list ->
            clipContainer.setThumbnails(list!!.toList())
        })

        // Sizes the placeholder view to the status bar height so content sits below the status
        // bar.
        if (VUtil.isMarshmallowOrLater()) {
            Log.d(tag, "on create needTranslucentStatusBar")
            val statusBarPlaceholder = findViewById<View>(R.id.statusbar_placeholder)
            if (statusBarPlaceholder != null) {
                statusBarPlaceholder.visibility = View.VISIBLE
                val layoutParams = statusBarPlaceholder.layoutParams
                layoutParams.height = VUtil.getStatusBarHeight(this)
                Log.d(tag, "on create needTranslucentStatusBar height:${layoutParams.height}")
                statusBarPlaceholder.layoutParams = layoutParams
            }
        }
        clipContainer.setCallback(this)
        back_iv.onClick {
            showDiscardDialog()
        }

        btn_confirm.onClick {//裁剪确认
            viewModel.clipVideo()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(tag, "onResume ...txVideoEditer:$videoEditer")
        // This does nothing on the first resume after onCreate, because the editor already exists
        // by then.
        if (videoEditer == null) {
            val ret = prepareVideo(videoPath)
            Log.d(tag, "on create ...ret:$ret")
            if(ret != 0){
                showPreprocessError(ret)
                finishAndReturn()
            }else{
                startPreview()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(tag, "onDestroy ...")
        viewModel.release()
        videoEditer = null
        // Drops pending preview and progress messages so none of them runs against the released
        // view model.
        handler.removeCallbacksAndMessages(null)
    }

    fun startPreview() {
        viewModel.prepare()
    }

    fun showPreprocessError(ret: Int) {
        // Each known result code gets its own toast; any other code gets a generic message and is
        // logged.
        if (ret == -100003) {
            ToastUtils.showToastOnMainThread("视频预处理失败, 不支持的视频格式")
        } else if (ret == -1004) {
            ToastUtils.showToastOnMainThread("视频预处理失败, 暂不支持非单双声道的视频格式")
        } else if (ret == -100001) {
            ToastUtils.showToastOnMainThread("视频预处理失败, 文件不存在")
        } else if (ret == -100002) {
            ToastUtils.showToastOnMainThread("视频预处理失败, 文件损坏")
        } else {
            ToastUtils.showToastOnMainThread("视频预处理失败")
            Log.d(tag, "on create 视频预处理失败,错误码$ret")
        }
    }

    private fun refreshProgress(){
        // Reschedules itself every 80 ms until the view model's state equals 6; removing the
        // pending message first keeps at most one progress message queued.
        if(viewModel.state != 6){
            clipContainer.setProgress(viewModel.previewProgress)
            handler.removeMessages(progressWhat)
            handler.sendEmptyMessageDelayed(progressWhat, 80)
        }
    }

    private fun prepareVideo(path: String): Int {
        viewModel.videoPath = path
        // Creates a new editor on every call and stores it in both the view model and this
        // activity.
        viewModel.mTXVideoEditer = TXVideoEditer(this)
        videoEditer = viewModel.mTXVideoEditer
        return videoEditer!!.setVideoPath(path)
    }


    override fun onBackPressed() {
        showDiscardDialog()
    }

    private fun showDiscardDialog() {
        DialogUtils.createCenteredDialog(this, "你确定放弃本次编辑吗？", "取消", "确定",
                null, object : DialogUtils.OnNegativeClickListenerInterface {
            override fun onClick() {
                viewModel.stopPlay()
                finishAndReturn()
            }
        })
    }

    private fun finishAndReturn(){
        // The record screen opens only when a question id or an answer id is non-blank; the
        // activity finishes either way.
        if(!questionId.isNullOrBlank() || !answerId.isNullOrBlank()){
            startPublishActivity()
        }
        finish()
    }
    /**
     * 跳转到视频发答案页面
     * */
    fun startPublishActivity(){
        ActivitySwitchUtil.openShortVideoRecord(this, questionTitle, questionId, answerId, switchQuestion)
    }

    /**
     * Seeks right away while the user drags; once the drag finishes, it replaces any queued replay
     * with one that runs 50 ms later.
     */
    override fun onPreviewChange(startMillSec: Long, finished: Boolean) {
        Log.d(tag, "onPreviewChang   startMillSec:$startMillSec,  finished:$finished")
        viewModel.seekPreview(startMillSec)
        if(finished){
            handler.removeMessages(previewWhat)
            handler.sendEmptyMessageDelayed(previewWhat, 50)
        }
    }

    override fun onSelectionChange(index: Int, startMillSec: Long, endMillSec: Long, finished: Boolean) {
        Log.d(tag, "onSelectionChang ...startMillSec:$startMillSec, endMillSec:$endMillSec")
        // For example, a start of 2000 ms and an end of 17000 ms give 15000, shown as "15.0s"; the
        // value is capped at the video length.
        var duration = endMillSec - startMillSec
        if(duration > viewModel.videoDuration){
            duration = viewModel.videoDuration
        }
        val value: Float = duration / 1000f
        val formatValue = durationFormat.format(value)
        toast_msg_tv.text = "已截取${formatValue}s"
        toast_msg_tv.visibility = View.VISIBLE
        // When the start handle moves, the preview seeks to the new start and maxDuration takes
        // the new end, so the block below is skipped.
        if(viewModel.currentPosition != startMillSec && startMillSec >= 0){
            viewModel.currentPosition = startMillSec
            viewModel.seekPreview(viewModel.currentPosition)
            viewModel.maxDuration = endMillSec
        }
        // Runs when only the end moved; it seeks to the stored maxDuration before replacing it
        // with endMillSec.
        if(viewModel.maxDuration != endMillSec && endMillSec > viewModel.currentPosition){
            viewModel.seekPreview(viewModel.maxDuration)
            viewModel.maxDuration = endMillSec
        }

        // When the gesture ends, the selection becomes the cut range, and a replay of that range
        // is queued 50 ms later.
        if(finished) {
            if(viewModel.currentPosition >= 0){
                viewModel.cutterStartTime = viewModel.currentPosition
                viewModel.cutterEndTime = viewModel.maxDuration
                handler.removeMessages(previewWhat)
                handler.sendEmptyMessageDelayed(previewWhat, 50)
            }
            refreshProgress()
        }
    }

    private fun initPreview() {
        // Binds the editor's preview output to this FrameLayout; the editor must already exist.
        videoContainer = findViewById<View>(R.id.editer_fl_video) as FrameLayout
        val previewParam = TXVideoEditConstants.TXPreviewParam()
        previewParam.videoView = videoContainer
        previewParam.renderMode = 2
        videoEditer!!.initWithPreview(previewParam)
    }

    override fun needEventBus(): Boolean {
        return true
    }

    /**
     * 视频录制回答成功后回调
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadSuccess(event: Event.PublishOverEvent) {
        // Closes this screen when a publish-over event is posted, delivered on the main thread.
        Log.d(tag, "--->onUploadSuccess ...")
        finish()
    }
}
