/*
 * Drives a video editor to trim a local clip. `prepare` reads the file's duration, sets the first
 * cut range and creates empty thumbnail slots. It then starts pre-processing, which fills
 * thumbnails through a listener and sets `hasLoaded` when it completes, so playback can start.
 * Playback is an integer state machine: `playVideo`, `startPlay`, `pausePlay`, `resumePlay`,
 * `stopPlay` and `seekPreview` each act only from certain states. `clipVideo` clamps the cut range
 * and writes a new file, reporting through `stateListener`. `context`, `videoPath` and
 * `mTXVideoEditer` must be assigned before `prepare` or any playback call.
 */
package com.evrovan.groupwenwen.k.vm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.util.Log

import com.ralrorex.util.ToastUtils
import com.evrovan.groupwenwen.k.ui.ClipContainer
import com.evrovan.groupwenwen.ui.help.TCVideoEditerWrapper
import com.evrovan.groupwenwen.util.FileUtils
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader

import java.text.DecimalFormat

class LocalVideoClipVm : ViewModel(), Handler.Callback, TCVideoEditerWrapper.TXVideoPreviewListenerWrapper, TXVideoEditer.TXVideoGenerateListener, TXVideoEditer.TXVideoProcessListener {

    val tag = "LocalVideoClipVm"

    /**
     * Callbacks to the owner: process end, then the generate outcome with the output path.
     */
    interface VideoProcessStateListener {
        fun onProcessFinished()

        fun onGenerateFailed(path: String)

        fun onGenerateSucceeded(path: String)
    }

    lateinit var videoPath: String

    lateinit var context: Context
    var stateListener: VideoProcessStateListener? = null

    /**
     * Uses this ViewModel as its callback, so messages reach `handleMessage` on the creating
     * thread's looper.
     */
    private val handler = Handler(this)

    private var active = false

    // 0 初始, 1 播放中, 2 恢复播放, 3 暂停, 4 停止, 6 预览
    var state: Int = 0
        get() {
            return field
        }
        private set(value) {
            field = value
        }

    var videoDuration: Long = 0
        private set
    /**
     * Stays false until pre-processing succeeds, and `playVideo` and `startPlay` do nothing while
     * it is false.
     */
    private var hasLoaded: Boolean = false
    private var videoInfo: TXVideoEditConstants.TXVideoInfo? = null

    var previewProgress = 0
        private set

    private var previewFinished = false

    var cutterStartTime: Long = 0
    var cutterEndTime: Long = 0

    // 预览界面的位置
    var currentPosition: Long = 0

    lateinit var mTXVideoEditer: TXVideoEditer
    private var outputPath: String? = null
    var playTime: Long = 0
        private set

    val progressText = ObservableField("")
    val progress = ObservableInt(0)
    val processing = ObservableBoolean(false)
    val generating = ObservableBoolean(false)

    /**
     * Has one slot per expected thumbnail; slots stay null until the editor delivers that frame.
     */
    val thumbnails = mutableListOf<Bitmap?>()
    val thumbnailsLiveData = MutableLiveData<List<Bitmap?>>()


    private val df = DecimalFormat("##0.0")


    var maxDuration: Long = 30 * 1000

    private val messageWhat = 1

    /**
     * A `messageWhat` message restarts playback from `playTime` to the cut end. Returning false
     * lets the Handler go on to its own dispatch.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            messageWhat -> startPlay(playTime, cutterEndTime)
        }
        return false
    }

    private val thumbnailListener = object : TXVideoEditer.TXThumbnailListener {
        override fun onThumbnail(index: Int, timeMs: Long, bitmap: Bitmap?) {
            Log.d(tag, "onThumbnail: index = " + index + ",timeMs:" + timeMs)
            // Writes by index into slots that `prepare` created, then posts the same list so
            // observers redraw.
            thumbnails[index] = bitmap
            thumbnailsLiveData.postValue(thumbnails)
        }
    }

    private val mPreviewListener = object : TXVideoEditer.TXVideoPreviewListener {

        override fun onPreviewProgress(time: Int) {
            // Integer division truncates, so 2500 becomes 2.
            this@LocalVideoClipVm.onPreviewProgress(time / 1000)

        }

        override fun onPreviewFinished() {
            Log.d(tag, "mPreviewListener, onPreviewFinished")
            this@LocalVideoClipVm.onPreviewFinished()
        }
    }

    /**
     * Pauses, shows a single frame at `pos` and records it in `playTime`, which `playVideo` later
     * resumes from in state 6.
     */
    fun seekPreview(pos: Long) {
        pausePlay()
        previewFinished = false
        mTXVideoEditer.previewAtTime(pos)
        playTime = pos
        state = 6
    }

    fun playVideo(force: Boolean) {
        Log.d(tag, "playVideo,  hasLoaded:" + hasLoaded + ", mCurrentState = " + state + ", cutterStartTime:" + cutterStartTime + ", cutterEndTime:" + cutterEndTime)
        if (hasLoaded) {
            when (state) {
                0,
                4 -> startPlay(cutterStartTime, cutterEndTime)
                // In state 6, a position strictly inside the cut, or `force`, plays from that
                // position to the end. When the wrapper reports reverse, it plays from the start
                // to that position. Any other position replays the whole cut.
                6 -> if (playTime < cutterEndTime && playTime > cutterStartTime || force) {
                    if (!TCVideoEditerWrapper.getInstance().isReverse()) {
                        startPlay(playTime, cutterEndTime)
                    } else {
                        startPlay(cutterStartTime, playTime)
                    }
                } else {
                    startPlay(cutterStartTime, cutterEndTime)
                }
                3 -> resumePlay()
                else -> if ((state == 1 || state == 2) && !force) {
                    pausePlay()
                }
            }
        }
    }

    fun resumePlay() {
        if (state == 3) {
            mTXVideoEditer.resumePlay()
            state = 2
        }
    }

    fun pausePlay() {
        if (state == 2 || state == 1) {
            mTXVideoEditer.pausePlay()
            state = 3
        }
    }

    fun stopPlay() {
        // Only a state that is playing, resumed, paused or previewing is stopped; from 0 or 4
        // there is nothing to stop.
        if (state == 2 || state == 1 || state == 6 || state == 3) {
            Log.d(tag, "stopPlay  .........")
            mTXVideoEditer.stopPlay()
            state = 4
        }
    }

    fun startPlay(startTime: Long, endTime: Long) {
        Log.d(tag, "startPlay   hasLoaded:" + hasLoaded + ", startTime:" + startTime + ",  endTime:" + endTime + ", mCurrentState:" + state)
        if (hasLoaded) {
            when (state) {
                0, 4, 6 -> {
                    mTXVideoEditer.startPlayFromTime(startTime, endTime)
                    state = 1
                }

                // Already playing: pauses first, so the new range replaces the running one. In
                // states 2 and 3 the call is ignored.
                1 -> {
                    mTXVideoEditer.pausePlay()
                    mTXVideoEditer.startPlayFromTime(startTime, endTime)
                    state = 1
                }
            }
        }
    }

    fun startProcess() {
        Log.d(tag, "startProcess ....")
        progress.set(0)
        mTXVideoEditer.setTXVideoPreviewListener(mPreviewListener)
        // Skips processing when the posted thumbnail list already holds slots and reports finished
        // at once.
        val count = thumbnailsLiveData.value?.size ?: 0
        Log.d(tag, "startProcess ....size:" + count)
        if (count == 0) {
            mTXVideoEditer.setVideoProcessListener(this)
            mTXVideoEditer.setThumbnail(createThumbnailConfig())
            mTXVideoEditer.setThumbnailListener(thumbnailListener)
            mTXVideoEditer.processVideo()
        } else {
            stateListener?.onProcessFinished()
        }
    }

    override fun onProcessProgress(progress: Float) {
        // For example, 0.456 gives 45.
        val i = (100 * progress).toInt()
        this.progress.set(i)
        progressText.set(i.toString() + "%视频处理中...")
        processing.set(false)

    }

    override fun onProcessComplete(txGenerateResult: TXVideoEditConstants.TXGenerateResult) {
        Log.d(tag, "onProcessComplete  ....retCode:" + txGenerateResult.retCode)
        if (txGenerateResult.retCode == 0) {
            processing.set(true)

            // This flag is what makes later `playVideo` calls take effect.
            hasLoaded = true
            if (state == 0) {
            }
            stateListener?.onProcessFinished()
        } else {
            ToastUtils.showToastOnMainThread("预处理发生错误...")
        }
    }

    fun clipVideo() {
        Log.d(tag, "doClipAndGoNext  ....cutterStartTime:" + cutterStartTime + ", cutterEndTime:" + cutterEndTime)
        if (cutterEndTime > videoDuration) {
            cutterEndTime = videoDuration
        }

        if (cutterStartTime < 0) {
            cutterStartTime = 0
        }

        // Example: start -200 and an end past the duration become 0 and the duration, and then the
        // end is pulled back to `maxClipDuration` past the start if it is longer.
        if (cutterEndTime > cutterStartTime + ClipContainer.maxClipDuration) {
            cutterEndTime = cutterStartTime + ClipContainer.maxClipDuration
        }
        generateVideo()
    }

    override fun onPreviewProgress(diff: Int) {
        previewProgress = diff
    }

    //预览结束回调
    override fun onPreviewFinished() {
        Log.d(tag, "onPreviewFinishedWrapper  ")

        // If no frame preview is shown, the finished cut loops by starting again from the cut
        // start.
        previewFinished = true
        if (state != 6) {
            stopPlay()
            startPlay(cutterStartTime, cutterEndTime)
        }
    }

    private fun generateVideo() {
        // Playback stops before generating so the editor is not previewing while it writes the
        // file.
        stopPlay()
        Log.d(tag, "generateVideo cutterStartTime" + cutterStartTime + ", cutterEndTime:" + cutterEndTime)
        mTXVideoEditer.setCutFromTime(cutterStartTime, cutterEndTime)
        mTXVideoEditer.setVideoBitrate(6500)
        mTXVideoEditer.setVideoGenerateListener(this)
        // The path is kept so the generate callbacks can report it.
        outputPath = FileUtils.getVideoOutputPath()

        Log.d(tag, "generateVideo mVideoOutputPath" + outputPath)
        mTXVideoEditer.generateVideo(2, outputPath)
        generating.set(true)
    }

    override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {
        Log.d(tag, "onGenerateComplete  retCode:" + result!!.retCode + ", descMsg:" + result.descMsg)

        generating.set(false)

        // Failure is detected from a nonzero retCode. Either way state returns
        // to 0 so playback can start again.
        if (result.retCode != 0) {
            state = 0
            stateListener?.onGenerateFailed(outputPath!!)
        } else {
            state = 0
            stateListener?.onGenerateSucceeded(outputPath!!)
        }
    }

    override fun onGenerateProgress(progress: Float) {
        val i = (100 * progress).toInt()
        this.progress.set(i)
        progressText.set(i.toString() + "%视频处理中...")
    }

    fun prepare() {
        // Reads file info only once; later calls reuse the stored duration and leave the cut end
        // unchanged.
        if (videoInfo == null) {
            val retriver = TXVideoInfoReader.getInstance()
            videoInfo = retriver.getVideoFileInfo(videoPath)
            videoDuration = videoInfo!!.duration

            Log.d(tag, "info:" + videoInfo + ", cutterEndTime:" + cutterEndTime)
            //裁剪位置
            cutterEndTime = if (videoDuration <= ClipContainer.maxClipDuration) videoDuration else ClipContainer.maxClipDuration
            Log.d(tag, "start() cutterEndTime:" + cutterEndTime)
        }
        // A zero duration stops here, so no thumbnails or processing are set up.
        if (videoDuration.toInt() == 0) {
            return
        }
        // A clip no longer than the maximum gets 10 slots; a longer one gets one per 3 seconds,
        // for example 90000 ms gives 30.
        val count = if (videoDuration <= ClipContainer.maxClipDuration) 10L else videoDuration / (3 * 1000)


        // Slots are created only on the first call, so repeated calls keep the thumbnails already
        // delivered.
        if (thumbnails.size == 0) {
            for (i in 0L until count) {
                thumbnails.add(null)
            }
        }
        thumbnailsLiveData.postValue(thumbnails)

        startProcess()
    }

    fun createThumbnailConfig(): TXVideoEditConstants.TXThumbnail {
        val thumbnail = TXVideoEditConstants.TXThumbnail()
        val duration = videoInfo!!.duration.toInt()
        var count = duration / (3 * 1000)
        // Uses 10 thumbnails up to 30 s; longer videos get one per 3 s.
        count = if (duration > 30 * 1000) count else 10

        var wh = 1.0f

        //屏幕的宽高比，决定输出缩略图的比例
        context.resources.displayMetrics.apply {
            wh = widthPixels * 1.0f / heightPixels
        }

        thumbnail.count = count
        thumbnail.width = 80
        // Height follows the screen aspect ratio. On a 1080×1920 screen, wh is 0.5625 and the
        // height is 80 / 0.5625 = 142.
        thumbnail.height = ((thumbnail.width * 1.0f) / wh).toInt()
        return thumbnail
    }

    /**
     * Resets the state to 0, removes listeners from the editor, cancels its work and releases it;
     * the editor is not used again afterwards.
     */
    fun release() {
        active = false
        state = 0
        if (mTXVideoEditer != null) {
            mTXVideoEditer.setVideoProcessListener(null)
            mTXVideoEditer.setTXVideoPreviewListener(null)
            mTXVideoEditer.initWithPreview(null)
            mTXVideoEditer.cancel()
            mTXVideoEditer.release()
        }
    }
}
