/*
 * Shows one question-answer video page inside a pager, with a video player, a bottom-sheet comment
 * panel and actions for comment, share, follow, question list and recording. newInstance fills the
 * data fields, then onCreateView builds the view model and wires every click handler and the
 * comment observer. onViewCreated, which runs after it, reads viewModel.videoUrl to create the
 * player, and onDestroyView releases it. Playback start depends on the visible and paused flags:
 * setUserVisibleHint handles page swipes, and onResume handles the first display and the return
 * from background. Every player call goes through the nullable player, so a page with no video
 * does nothing.
 */
package com.evrovan.groupwenwen.k.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.ralrorex.model.distinct.Event
import com.ralrorex.model.distinct.ShareData
import com.ralrorex.util.NetStatusUtil
import com.evrovan.groupwenwen.R
import com.evrovan.groupwenwen.core.manager.UserManager
import com.evrovan.groupwenwen.databinding.QmvFragmentLayoutBinding
import com.evrovan.groupwenwen.k.activity.CommentSubmitActivity
import com.evrovan.groupwenwen.k.adapter.ItemClickListener
import com.evrovan.groupwenwen.k.adapter.MvvmAdapter
import com.evrovan.groupwenwen.k.data.QuestionAnswerUnion
import com.evrovan.groupwenwen.k.ext.*
import com.evrovan.groupwenwen.k.vm.CommentItemVm
import com.evrovan.groupwenwen.k.vm.QmvItemVm
import com.evrovan.groupwenwen.mvp.presenter.BaseFragmentPresenter
import com.evrovan.groupwenwen.ui.activity.AnswerVideoListActivity
import com.evrovan.groupwenwen.ui.dialog.ShareDialog
import com.evrovan.groupwenwen.ui.fragment.BaseFragment
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment
import com.evrovan.groupwenwen.util.ActivitySwitchUtil
import com.evrovan.groupwenwen.util.UserFocusManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the ItemClickListener for comment rows, and routes a tapped comment to onItemClick.
 */
class QmvFragment : BaseFragment<BaseFragmentPresenter<Nothing>>(), ItemClickListener {
    /**
     * Assigned in both branches of onCreateView, so onViewCreated and every later callback can
     * read it.
     */
    lateinit var viewModel: QmvItemVm
    /**
     * Assigned only when questionAnswer is non-null, and read by the back-key listener and by the
     * click and sheet handlers.
     */
    lateinit var behavior: BottomSheetBehavior<View>
    /**
     * Set by newInstance. When it is null, onCreateView takes a view model from ViewModelProviders
     * and finishes the activity.
     */
    var questionAnswer: QuestionAnswerUnion? = null
    var fromPage: String? = null
    /**
     * Supplies the pager calls used here: setScrollable, setCloseListVisible, currentPosition and
     * resetPosition.
     */
    var viewPagerHost: ViewPagerHost? = null
    /**
     * Holds the last value passed to setUserVisibleHint, so a change from hidden to shown can be
     * told apart from a repeated hint.
     */
    private var visible = false
    /**
     * Stays null until onViewCreated finds a video URL, and becomes null again after
     * onDestroyView.
     */
    var player: SimpleExoPlayer? = null
        private set
    /**
     * True between onPause and the next onResume, which lets onResume tell a return from the
     * background apart from the first resume.
     */
    private var paused = false
    var shareData: ShareData? = null
    var shareDialog: ShareDialog? = null
    var adapter: MvvmAdapter? = null
        private set
    private val tag = "QmvFragment"
    /**
     * Index of this page in the pager, -1 until newInstance sets it. It is compared with the
     * host's currentPosition.
     */
    var position = -1
    /**
     * Sent with both CommentSubmitActivity launches and matched again in onActivityResult.
     */
    val requestCode = 1001

    /**
     * Turns player state changes into the visibility of the spinner, the cover image and the play
     * button.
     */
    private var eventListener: Player.DefaultEventListener = object : Player.DefaultEventListener() {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_IDLE -> {
                    view!!.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.INVISIBLE
                }
                Player.STATE_BUFFERING -> {
                    view!!.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
                }
                Player.STATE_READY -> {
                    // The overlay is touched only while the cover image can still be found in the
                    // current view.
                    if (view?.findViewById<ImageView>(R.id.imageview) != null) {
                        view!!.findViewById<ImageView>(R.id.imageview)!!.visibility = View.INVISIBLE
                        view!!.findViewById<ImageView>(R.id.play_iv)!!.visibility = View.INVISIBLE
                        view!!.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.INVISIBLE
                    }
                }
                Player.STATE_ENDED -> {
                    if (view?.findViewById<ImageView>(R.id.imageview) != null) {
                        view!!.findViewById<ImageView>(R.id.imageview)!!.visibility = View.VISIBLE
                        view!!.findViewById<ImageView>(R.id.play_iv)!!.visibility = View.VISIBLE
                    }
                    // Clears the play request at the end, and the cover and play button are shown
                    // again.
                    player?.playWhenReady = false
                }
                else -> {
                }
            }
        }
    }

    private var videoListener: SimpleExoPlayer.VideoListener = object : SimpleExoPlayer.VideoListener {
        override fun onRenderedFirstFrame() {
        }

        // A portrait frame such as 720x1280 keeps the layout's resize mode. A frame of 1280x720 or
        // 720x720 switches to FIT.
        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            if (width < height) {
                return
            }
            //横屏或者正方形，FIT模式
            view?.findViewById<PlayerView>(R.id.player_view)?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }

    }
    val logTag: String
        get() = tag

    /**
     * Starts playback only when the hint changes from hidden to shown while the fragment is
     * resumed. If it is not resumed yet, onResume starts it because visible is already true.
     * Hiding only pauses. visible is updated last so the check reads the old value.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d(tag, "[$position]setUserVisibleHint  $isVisibleToUser")
        if (!visible && isVisibleToUser && isResumed) {
            startPlayer()
            enableBackKeyCollapse()
        } else if (!isVisibleToUser) {
            player?.playWhenReady = false
        }
        visible = isVisibleToUser
    }

    /**
     * The root view must be focusable in touch mode and focused to get key events.
     */
    private fun enableBackKeyCollapse() {
        val view = view
        if (view != null) {
            view.isFocusableInTouchMode = true
            view.requestFocus()
            view.setOnKeyListener(object : View.OnKeyListener {

                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    // Back is consumed for both DOWN and UP while the sheet is expanded, but the
                    // sheet is hidden only on UP. In every other case it returns false, so the
                    // activity handles Back as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //这里监听返回键
                        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                            // 如果当前评论面板展开，则收缩评论面板
                            if (event.action == KeyEvent.ACTION_UP) {
                                behavior.state = BottomSheetBehavior.STATE_HIDDEN
                            }
                            return true
                        }
                    }
                    return false
                }

            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(tag, "$position onCreate...  data:$questionAnswer")
    }

    /**
     * With no data, the binding still gets a view model so the layout can bind, and the activity
     * is closed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<QmvFragmentLayoutBinding>(inflater, R.layout.qmv_fragment_layout, container, false)
        Log.d(tag, "$position  onCreateView...  data:$questionAnswer")
        if (questionAnswer == null) {
            viewModel = ViewModelProviders.of(this).get(QmvItemVm::class.java)
            binding.setVm(viewModel)
            binding.executePendingBindings()
            activity?.finish()
        } else {
            viewModel = QmvItemVm.create(this, questionAnswer!!)
            binding.setVm(viewModel)
            binding.executePendingBindings()
            binding.closeButton.onClick {
                requireActivity().finish()
            }

            // The behavior comes from the bottom sheet's CoordinatorLayout params, and the sheet
            // starts hidden.
            behavior = (binding.bottomSheet.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
            // Login and phone-binding checks come first. The button then toggles the sheet and
            // locks pager swiping while it is open.
            binding.commentLayout.onClick {
                reportEvent("wdvideo_pinglun_click")
                if (showLoginIfGuest(requireContext())) return@onClick
                if (checkBindPhone(requireFragmentManager())) return@onClick

                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    viewPagerHost?.setScrollable(false)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    viewPagerHost?.setScrollable(true)
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
                // isEmpty() != false is true for both a null and an empty list, so comments load
                // on first open and again while none arrived.
                if (viewModel.comments.value?.isEmpty() != false) {
                    viewModel.loadCommentList()
                }
            }
            binding.commentListCloseButton.onClick {
                if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
            // Keeps the pager and its close button in step with the sheet, however its state
            // changed (drag, Back, or a button). Every state other than EXPANDED, including
            // dragging and settling, re-enables swiping.
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            viewPagerHost?.setCloseListVisible(false)
                            viewPagerHost?.setScrollable(false)
                            val list = viewModel.comments.value
                            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)!!
                            // An empty or null comment list hides the list, so only the empty or
                            // loading views show.
                            if (list?.isEmpty() != false) {
                                recyclerView.visibility = View.GONE
                            } else {
                                recyclerView.visibility = View.VISIBLE
                            }
                        }
                        else -> {
                            viewPagerHost?.setScrollable(true)
                            viewPagerHost?.setCloseListVisible(true)
                        }
                    }
                }
            })

            // A tap first closes an open sheet. Otherwise it pauses or resumes a READY player. In
            // any other state, such as buffering, it only shows the spinner.
            binding.playerLayout.onClick {
                Log.d(logTag, "player_rl  clicked! ")
                if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                } else {
                    val currentPlayer = player ?: return@onClick
                    when {
                        currentPlayer.playbackState == Player.STATE_READY && currentPlayer.playWhenReady -> {
                            currentPlayer.playWhenReady = false
                            view!!.findViewById<ImageView>(R.id.play_iv)!!.visibility = View.VISIBLE
                        }
                        currentPlayer.playbackState == Player.STATE_READY && !currentPlayer.playWhenReady -> {
                            currentPlayer.playWhenReady = true
                            view!!.findViewById<ImageView>(R.id.play_iv)!!.visibility = View.INVISIBLE
                        }
                        else -> {
                            view!!.findViewById<ImageView>(R.id.play_iv)!!.visibility = View.INVISIBLE
                            view!!.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
                        }
                    }

                }

            }

            // Created here, and filled by submitList in the comments observer below.
            adapter = MvvmAdapter(requireContext())
            binding.commentList.adapter = adapter
            // Opens the submit screen with an empty commentId, while onItemClick passes the tapped
            // comment's id and author name.
            binding.inputText.onClick {
                if (showLoginIfGuest(requireContext())) return@onClick
                if (checkBindPhone(requireFragmentManager())) return@onClick

                val intent = Intent(requireContext(), CommentSubmitActivity::class.java)
                intent.putExtra("answerId", viewModel.answerId)
                intent.putExtra("commentId", "")
                intent.putExtra("userName", viewModel.nickName)
                startActivityForResult(intent, requestCode)
                // Zero animation ids turn off the activity transition.
                activity!!.overridePendingTransition(0, 0)
            }

            // Three cases: a non-empty list shows the list, null shows the comment spinner, and an
            // empty list shows the empty text. It returns early when the fragment is detached from
            // its activity.
            viewModel.comments.observe(this, Observer {
                Log.d(logTag, "$position, observe. $it")
                if (activity == null) {
                    return@Observer
                }
                if (!it.isNullOrEmpty()) {
                    Log.d(logTag, "$position, observe. ${it.size}")
                    adapter!!.submitList(it)
                    view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.VISIBLE//有评论
                    view!!.findViewById<TextView>(R.id.empty_data)!!.visibility = View.GONE//没评论
                    view!!.findViewById<ProgressBar>(R.id.comment_progressBar)!!.visibility = View.GONE
                } else if (it == null) {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.GONE//有评论
                    view!!.findViewById<TextView>(R.id.empty_data)!!.visibility = View.GONE//没评论
                    view!!.findViewById<ProgressBar>(R.id.comment_progressBar)!!.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.GONE//有评论
                    view!!.findViewById<TextView>(R.id.empty_data)!!.visibility = View.VISIBLE//没评论
                    view!!.findViewById<ProgressBar>(R.id.comment_progressBar)!!.visibility = View.GONE

                }
            })


            // 分享
            binding.shareLayout.onClick {
                // Share checks login only, with no phone-binding check. Missing data is reported
                // as a toast.
                reportEvent("wdvideo_share_click")
                if (showLoginIfGuest(requireContext())) return@onClick

                shareData = buildShareData()
                val share = shareData!!
                // A null or empty share URL gives the toast and opens no dialog.
                if (share.shareUrl.isNullOrEmpty()) {
                    showToast("当前回答无法分享")
                } else {
                    // Pager swiping stays locked while the dialog is up, and the dismiss listener
                    // unlocks it.
                    viewPagerHost?.setScrollable(false)
                    shareDialog = ShareDialog(requireContext(), R.style.shareDialogTheme)
                    shareDialog!!.setShareData(2, shareData)
                    shareDialog!!.setOnDismissListener { viewPagerHost?.setScrollable(true) }
                    shareDialog!!.show()
                    shareDialog!!.findViewById<LinearLayout>(R.id.ll_area)!!.setBackgroundResource(R.drawable.bg_share_dark_panel)
                    shareDialog!!.findViewById<TextView>(R.id.tv_wechat)!!.setTextColor(activity?.resources!!.getColor(R.color.color_A3A3A3))
                    shareDialog!!.findViewById<TextView>(R.id.tv_friend_circle)!!.setTextColor(activity?.resources!!.getColor(R.color.color_A3A3A3))
                    shareDialog!!.findViewById<TextView>(R.id.tv_qq)!!.setTextColor(activity?.resources!!.getColor(R.color.color_A3A3A3))
                    shareDialog!!.findViewById<TextView>(R.id.tv_qzone)!!.setTextColor(activity?.resources!!.getColor(R.color.color_A3A3A3))
                    shareDialog!!.findViewById<TextView>(R.id.cancel_share)!!.setTextColor(activity?.resources!!.getColor(R.color.color_F7F7F7))
                    shareDialog!!.findViewById<RelativeLayout>(R.id.rl_title_area)!!.visibility = View.GONE
                    shareDialog!!.findViewById<View>(R.id.divider)!!.setBackgroundColor(resources.getColor(R.color.color_333333))
                }
            }
            binding.followIcon.onClick {
                reportEvent("wdvideo_feed_followclick")
                // A hidden icon ignores taps, so the click handler does nothing once the user
                // already follows.
                if (it.visibility != View.VISIBLE) {
                    return@onClick
                }
                if (showLoginIfGuest(requireContext())) return@onClick
                if (!NetStatusUtil.isNetworkAvailable(application)) {
                    showResourceToast(R.string.no_network_load_data_tip)
                    return@onClick
                }
                // On success it shows the followed image, then clears it after 2000 ms.
                viewModel.followUser {
                    binding.followIcon.setImageResource(R.drawable.ic_qmv_followed)
                    handler.postDelayed({ binding.followIcon.setImageResource(0) }, 2000)
                }
            }

            binding.questionLayout.onClick {
                // Opens the answer list for this answer's question id.
                val intent = AnswerVideoListActivity.createIntent(activity, viewModel.questionId)
                startActivity(intent)
                reportEvent("wdvideo_feed_quesdetailclick")
            }

            binding.gendaEntry.onClick {
                if (showLoginIfGuest(requireContext())) return@onClick
                if (checkBindPhone(requireFragmentManager())) return@onClick
                // The last argument is true only when fromPage equals "main".
                ActivitySwitchUtil.openShortVideoRecord(requireActivity(),
                        viewModel.questionTitle, viewModel.questionId, viewModel.answerId, fromPage == "main")
            }
            // Loads answer details only for selected data.
            loadIfAnswered()
        }

        return binding.root
    }

    /**
     * The follow image is cleared when the user is already followed (by the view model or by
     * UserFocusManager), when the answer is the user's own, or when there is no portrait URL.
     * Otherwise it shows the follow image.
     */
    private fun updateFollowIcon() {
        if (viewModel.focused.get() || UserFocusManager.isFollowed(viewModel.answerUserId)
                || viewModel.answerUserId == UserManager.getInstance().uid
                || viewModel.portraitUrl.isNullOrEmpty()) {
            view!!.findViewById<ImageView>(R.id.followIv)!!.setImageResource(0)
        } else {
            view!!.findViewById<ImageView>(R.id.followIv)!!.setImageResource(R.drawable.ic_qmv_follow)
        }
    }

    /**
     * Runs after onCreateView, so viewModel is set. A null videoUrl leaves player null, and
     * startPlayer then does nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val uri = viewModel.videoUrl
        if (uri != null) {
            val player_view = view.findViewById<PlayerView>(R.id.player_view)!!
            player = createPlayer(uri, player_view, eventListener, videoListener)
        }

        view.findViewById<ImageView>(R.id.play_iv)!!.onClick {
            startPlayer()
        }
        // 关注按钮状态
        updateFollowIcon()
    }

    /**
     * needStartPlay starts as visible. If visible and not paused, as on the first display, the
     * page must also be the host's current one: page 3 plays only when currentPosition() returns
     * 3. If visible and paused, it plays without that check.
     */
    override fun onResume() {
        super.onResume()
        Log.d(tag, "[$position]onResume()   mVisible:$visible, paused:$paused, InitPositon:${viewPagerHost?.currentPosition()}")
        var needStartPlay = visible
        if (needStartPlay && !paused) {
            // 只在第一次创建时播放，其他时候由ViewPager回调处理
            needStartPlay = (viewPagerHost != null && position == viewPagerHost!!.currentPosition())
        }
        if (needStartPlay) {
            // 当前页面是否可见，若可见则直接播放
            startPlayer()
            // 视频回到前台turnPage
            if (viewPagerHost != null && position == viewPagerHost!!.currentPosition()) {
                viewPagerHost?.resetPosition()
            }
        }
        if (visible) {
            // The key listener is set again because focus may have moved while paused.
            enableBackKeyCollapse()
        }
        paused = false
        // Clears the shared VerifyMobileFragment.showing flag on every resume.
        VerifyMobileFragment.showing = false

    }

    /**
     * Only pauses the player, keeping it until onDestroyView, and then marks the fragment as
     * paused for onResume.
     */
    override fun onPause() {
        super.onPause()
        pausePlayer()
        paused = true
    }

    /**
     * After release, player is set to null so later calls do nothing. The next onViewCreated makes
     * a new player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
        Log.d(tag, "$position onDestroyView...  data:$questionAnswer")
    }

    /**
     * Calls loadAnswerInfo only when data exists and isSelected is true.
     */
    private fun loadIfAnswered() {
        val data = questionAnswer
        if (data != null && data.isSelected) {
            viewModel.loadAnswerInfo()
        }
    }

    private fun pausePlayer() {
        player?.playWhenReady = false
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    /**
     * Does nothing without a video URL. It needs the view, since it hides play_iv through view!!.
     */
    private fun startPlayer() {
        if (viewModel.videoUrl != null) {
            view!!.findViewById<ImageView>(R.id.play_iv)!!.visibility = View.INVISIBLE
            player?.playWhenReady = true
        }
    }

    /**
     * Only CommentItemVm rows react. Replying to your own comment gives a toast; otherwise the
     * submit screen opens with that comment's id and author name.
     */
    override fun onItemClick(data: Any) {
        Log.d(tag, "onClick  $data")
        if (data is CommentItemVm) {
            Log.d(tag, "onClick  data.uid:${data.uid}, currentUid:${UserManager.getInstance().uid}")
            if (showLoginIfGuest(requireContext())) return
            if (checkBindPhone(requireFragmentManager())) return
            if (data.uid == UserManager.getInstance().uid) {
                showToast("自己不能评论自己哟~")
            } else {
                val intent = Intent(requireContext(), CommentSubmitActivity::class.java)
                intent.putExtra("answerId", viewModel.answerId)
                intent.putExtra("commentId", data.commentId)
                intent.putExtra("userName", data.nickName)
                startActivityForResult(intent, requestCode)
                activity!!.overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * detail_id and subjectId both take answerId. subjectType 2 matches the 2 passed to
     * setShareData in the share handler.
     */
    private fun buildShareData(): ShareData {
        val data = ShareData()
        data.detail_id = viewModel.answerId
        data.shareUrl = viewModel.shareUrl
        data.imageUri = viewModel.sharePic
        data.from = appName
        data.title = viewModel.questionTitle
        data.content =  viewModel.simpleContent
        data.subjectId = viewModel.answerId
        data.subjectType = 2
        return data
    }

    /**
     * Only RESULT_OK for the code 1001 reloads comments (with true) and answer details. Any other
     * result changes nothing.
     */
    override fun onActivityResult(code: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(code, resultCode, data)
        Log.d(tag, "onActivityResult  requestCode:$code, resultCode:$resultCode")
        if (requestCode == code && resultCode == Activity.RESULT_OK) {
            viewModel.loadCommentList(true)
            viewModel.loadAnswerInfo()
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread. After login it reloads the answer info and redraws the follow icon,
     * whose own-answer check compares against the current uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onLoginSuccess(event: Event.LoginEvent) {
        Log.d(tag, "onLoginSuccess  ....")
        viewModel.loadAnswerInfo()
        updateFollowIcon()
    }

    /**
     * Refreshes the focus state before redrawing, so updateFollowIcon reads the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onFocusChangedEvent(event: Event.TopicStatusChangedEvent) {
        Log.d(tag, "onFocusChangedEvent: ...id:${event.mTopicId}, stat:${event.mTopicStatus}")
        viewModel.refreshFocusState()
        updateFollowIcon()
    }

    companion object {
        /**
         * Sets plain fields rather than arguments. They must be set before onCreateView, which
         * reads questionAnswer.
         */
        fun newInstance(data: QuestionAnswerUnion, position: Int, fromPage: String?, host: ViewPagerHost): QmvFragment {
            val f = QmvFragment()
            f.questionAnswer = data
            f.fromPage = fromPage
            f.position = position
            f.viewPagerHost = host
            return f
        }
    }


}
