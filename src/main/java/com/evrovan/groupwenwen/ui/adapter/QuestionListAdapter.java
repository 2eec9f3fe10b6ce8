/*
 * Renders a question detail screen as a single RecyclerView list: one question header row, answer
 * rows, and placeholder rows for no answers, a missing page or a network error. Each ListData
 * row's type picks both its view holder and its sticky section title, which getHeaderId and
 * bindTitle derive from the same type values. Follow, collect, report and praise actions call the
 * server, then update the cached model objects and views on the main thread. Edits to a question
 * and follow changes leave the list through EventBus events. A flag shared across rebinds
 * remembers whether the question's rich content has been expanded.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.distinct.TopicChild;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.DateUtil;
import com.evrovan.groupwenwen.view.video.SGVideoUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ScreenUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.ralrorex.util.YunTuApi;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.AnswerDetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.AuditView;
import com.evrovan.groupwenwen.view.BubblePopupWindow;
import com.evrovan.groupwenwen.view.BubbleRelativeLayout;
import com.evrovan.groupwenwen.view.SGFlowLayout;
import com.evrovan.groupwenwen.view.SGRichTextView;
import com.evrovan.groupwenwen.view.SGTagLayout;
import com.evrovan.groupwenwen.view.SpecialImageLayout;
import com.evrovan.groupwenwen.view.SpecialSquareLayout;
import com.evrovan.groupwenwen.view.video.VideoCoverView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Row type values used in this class are 1 for the question header, 2, 3 and 4 for answers, 5 for
 * an empty-answer placeholder, 6 for page-not-found and 7 for a network error. Types 2 and 3 share
 * one title group and differ only in which divider the row shows.
 */
public class QuestionListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderAdapter {
    /**
     * Used for inflating, toasts and opening screens; the audit edit button casts it to
     * FragmentActivity, so the adapter must be built with a FragmentActivity context for that path
     * to work.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setData runs; getItemCount reports 0 while it is null, so the other
     * callbacks that index into it are not reached before then.
     */
    private List<ListData> listData;
    /**
     * Lives on the adapter rather than the holder, so once any header expands its rich content,
     * every later bind of a header skips the collapsed preview.
     */
    private boolean richContentExpanded;
    /**
     * Only read when a sticky title is bound; changing it does not refresh a title already on
     * screen.
     */
    private int recommendCount = 0;
    private int latestCount = 0;
    /**
     * Used only to show the phone-verification dialog from an answer's comment button, so
     * setActivity must run before that button is tapped.
     */
    private AppCompatActivity activity;
    /**
     * When true, the collect entry in an answer's popup shows a toast and sends no request.
     */
    private boolean collectDisabled = false;

    public QuestionListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setData(List<ListData> data) {
        this.listData = data;
        notifyDataSetChanged();
    }

    /**
     * Precondition: setData must already have supplied a list that supports addAll; an empty or
     * null argument is passed straight to addAll.
     */
    public void appendData(List<ListData> list) {
        this.listData.addAll(list);
        notifyDataSetChanged();
    }

    public void setCollectDisabled(boolean disabled) {
        this.collectDisabled = disabled;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public void setLatestCount(int latestCount) {
        this.latestCount = latestCount;
    }

    /**
     * Does nothing unless the list holds at least two rows, and it only looks at row 0 when that
     * row is a question header. Only the first topic of the question is compared,
     * case-insensitively against its tag id in text form. For example, tagId "42" with a topic tag
     * id of 42 matches, the status is stored as a byte and only row 0 is redrawn.
     */
    public void updateFollowState(String tagId, int followStatus) {
        if (this.listData != null && this.listData.size() > 1) {
            ListData data = this.listData.get(0);
            switch (data.getType()) {
                case 1:
                    NewQuestion question = (NewQuestion) data.getData();
                    List<TopicChild> topicChildList = question.getTopicList();
                    if (topicChildList != null && topicChildList.size() > 0) {
                        TopicChild child = topicChildList.get(0);
                        if (tagId.equalsIgnoreCase(String.valueOf(child.getTag_id()))) {
                            child.setIsCurUserFollow((byte) followStatus);
                            notifyItemChanged(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View headerView = inflater.inflate(R.layout.list_item_question_header, parent, false);
                holder = new HeaderViewHolder(headerView);
                break;
            case 2:
            case 3:
            case 4:
                View itemView = inflater.inflate(R.layout.list_item_answer, parent, false);
                holder = new AnswerViewHolder(itemView);
                break;
            case 5:
                View emptyItemView = inflater.inflate(R.layout.list_item_empty_answer, parent, false);
                holder = new EmptyAnswerViewHolder(emptyItemView);
                break;
            case 6:
                View notFoundView = inflater.inflate(R.layout.list_item_page_not_found, parent, false);
                holder = new PageNotFoundViewHolder(notFoundView);
                break;
            case 7:
                View errorNetView = inflater.inflate(R.layout.list_item_error_network, parent, false);
                holder = new ErrorNetworkViewHolder(errorNetView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        Object data = listData.get(position).getData();
        switch (type) {
            case 1:
                ((HeaderViewHolder) holder).bind((NewQuestion) data);
                break;
            case 2:
            case 3:
            case 4:
                ((AnswerViewHolder) holder).bind((NewAnswer) data);
                break;
            case 5:
            case 6:
            case 7:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The stored ListData type is returned unchanged, so the type codes in this class are the
        // same values the data producer writes.
        return listData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return (listData == null) ? 0 : listData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getHeaderId(int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 2:
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            default:
                return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int type) {
        return createTitleViewHolder(parent, type);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitle((ItemTitleViewHolder) holder, position);
    }

    /*----------RecyclerView.ViewHolder----------*/
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private AuditView auditView;
        private SGTagLayout tagLayout;
        private TextView titleView;
        private ViewGroup collapseLayout;
        private SpecialImageLayout simpleImageLayout;
        private TextView simpleContentView;
        private TextView expandView;
        private ConstraintLayout expandLayout;
        private SGRichTextView richContentView;
        private SpecialSquareLayout squareLayout;
        private SoGoImageView avatarView;
        private TextView nicknameView;
        private TextView timeView;
        private View topicSeparator;
        private ViewGroup topicContainer;
        private SoGoImageView topicAvatar;
        private CheckedTextView followView;
        private TextView topicNameView;
        private TextView topicTimeView;
        private View headerSeparator;
        /**
         * Set only when bind receives a question with a positive id, and read by the click
         * handlers and the content switches.
         */
        private NewQuestion question;
        /**
         * Set only when the question has at least one topic; the topic row's click and follow
         * handlers depend on it and are reachable only while that row is visible.
         */
        private TopicChild topic;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            this.auditView = (AuditView) itemView.findViewById(R.id.view_question_audit);
            this.tagLayout = (SGTagLayout) itemView.findViewById(R.id.layout_question_categories);
            this.titleView = itemView.findViewById(R.id.tv_question_title);
            this.collapseLayout = itemView.findViewById(R.id.llyt_collapse);
            this.simpleImageLayout = itemView.findViewById(R.id.layout_simple_image);
            this.simpleContentView = (TextView) itemView.findViewById(R.id.tv_question_simple_content);
            this.expandView = (TextView) itemView.findViewById(R.id.tv_expand);
            this.expandLayout = (ConstraintLayout) itemView.findViewById(R.id.clyt_expand);
            this.richContentView = (SGRichTextView) itemView.findViewById(R.id.tv_rich_content);
            this.squareLayout = (SpecialSquareLayout) itemView.findViewById(R.id.layout_square);
            this.avatarView = (SoGoImageView) itemView.findViewById(R.id.sdv_top_avatar);
            this.nicknameView = (TextView) itemView.findViewById(R.id.tv_top_nickname);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
            this.topicSeparator = itemView.findViewById(R.id.view_topic_separator);
            this.topicContainer = (ViewGroup) itemView.findViewById(R.id.include_item_topic);
            this.topicAvatar = itemView.findViewById(R.id.sdv_topic_avatar);
            this.followView = itemView.findViewById(R.id.ctv_follow);
            this.topicNameView = itemView.findViewById(R.id.tv_topic_name);
            this.topicTimeView = itemView.findViewById(R.id.tv_topic_time);
            this.headerSeparator = itemView.findViewById(R.id.view_header_separator);
        }

        /**
         * A null question or one with id 0 or lower returns at once, leaving the holder showing
         * whatever it was bound to before.
         */
        public void bind(final NewQuestion question) {
            if (question == null || question.getId() <= 0) {
                return;
            }
            this.question = question;

            // Status 3 shows the audit view in its not-passed state for a question; any other
            // status hides it.
            if (this.question.getStatus() == 3) {
                this.auditView.setAuditState(AuditView.AuditType.TYPE_QUESTION.ordinal(), AuditView.AuditStatus.STATUS_UNPASS.ordinal());
            } else {
                this.auditView.setVisibility(View.GONE);
            }
            List<NewTagInfo> tagList = question.getTagList();
            if (tagList != null && tagList.size() > 0) {
                setTags(tagList);
            } else {
                this.tagLayout.setVisibility(View.GONE);
            }
            this.titleView.setText(question.getTitle());
            this.titleView.setMovementMethod(LinkMovementMethod.getInstance());
            // Three outcomes: expanded earlier, or no rich content, means the full body is shown
            // now; otherwise the collapsed preview is shown until the text has been measured.
            if (QuestionListAdapter.this.richContentExpanded) {
                showRichContent();
            } else if (TextUtils.isEmpty(this.question.getRichContent())) {
                showRichContent();
            } else {
                this.expandLayout.setVisibility(View.GONE);
                this.collapseLayout.setVisibility(View.VISIBLE);
                // Posted so the check runs in a later main-thread pass, when the text view may
                // have a layout; if getLayout is still null, neither branch runs and the collapse
                // layout stays as set just above. Example: a preview whose last visible line
                // reports 12 ellipsized characters stays collapsed, while one reporting 0 needs no
                // preview and expands.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        simpleContentView.setText(HeaderViewHolder.this.question.getSimpleContent());

                        // Stay collapsed only when the last line of the simple content is truncated
                        Layout layout = simpleContentView.getLayout();
                        if (layout != null) {
                            int lineCount = layout.getLineCount();
                            if (lineCount > 0) {
                                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                                if (ellipsisCount > 0) {
                                    showSimpleContent();
                                } else {
                                    showRichContent();
                                }
                            }
                        }
                    }
                });

            }

            // With no author info the avatar is left unchanged and only the nickname is cleared.
            if (this.question.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(this.question.getAuthorInfo().getPortraitUrl())) {
                    this.avatarView.loadUri(Uri.parse(this.question.getAuthorInfo().getPortraitUrl()));
                }
                this.nicknameView.setText(this.question.getAuthorInfo().getNickName());
            } else {
                this.nicknameView.setText("");
            }
            this.timeView.setText(DateUtil.getRelativeTime(this.question.getCreateTime()));
            List<TopicChild> topicChildList = this.question.getTopicList();
            if (topicChildList != null && topicChildList.size() > 0) {
                this.topicSeparator.setVisibility(View.VISIBLE);
                this.topicContainer.setVisibility(View.VISIBLE);
                topic = topicChildList.get(0);
                // The text "/100" is appended to the topic icon URL before loading.
                topicAvatar.loadUri(Uri.parse(topic.getIcon() + "/100"));
                topicNameView.setText(topic.getTag_name());
                topicTimeView.setText(DateUtil.getRelativeTime(this.question.getCreateTime()));
                // The follow button's checked state set here is what toggleFollow later reads to
                // decide which request to send.
                setFollowed(topic.getIsCurUserFollow() == 1);
            } else {
                this.topicSeparator.setVisibility(View.GONE);
                this.topicContainer.setVisibility(View.GONE);
                // Without a topic row, the header separator gets a 21 dp top margin to replace the
                // hidden row's space; the topic branch leaves that margin as it was.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.headerSeparator.getLayoutParams();
                layoutParams.topMargin = PhoneUtil.dpToPx(this.itemView.getContext(), 21f);
                this.headerSeparator.setLayoutParams(layoutParams);
            }
            this.headerSeparator.setVisibility(View.VISIBLE);

            // The audit view's action button either asks for phone verification or starts editing.
            // When the bind-phone state is 0 or lower and the verification dialog is not already
            // showing, the dialog opens. Otherwise a PublishData for updating this question is
            // posted on EventBus.
            auditView.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                        VerifyMobileFragment.newInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "DetailQuestionHeaderView");
                    } else {
                        Event.ModifyQuestionEvent event = new Event.ModifyQuestionEvent();
                        PublishData data = new PublishData();
                        // isUpdate 1 with type 1 marks the publish data as an update to an
                        // existing question; the title text reads "edit question".
                        data.isUpdate = 1;
                        data.type = 1;
                        data.question_id = String.valueOf(question.getId());
                        data.title = "修改问题";
                        data.publish_title = question.getTitle();
                        data.publish_content = question.getRichContent();
                        if (question.getTopicList() != null && question.getTopicList().size() > 0) {
                            // Only the first topic's tag id is sent as the category.
                            data.category_id = String.valueOf(question.getTopicList().get(0).getTag_id());
                        }
                        data.tags = question.getTagList();

                        // Builds one display URL per cloud thumbnail, pairing thumbnail i with
                        // original picture i, so getYuntuPics must be no longer than getPics and
                        // in the same order. A "large" thumbnail of a panorama is rebuilt for the
                        // screen's width and height; every other thumbnail keeps its own URL.
                        ArrayList<String> uploadFilePath = new ArrayList<>();
                        if (question.getPics() != null && question.getPics().size() > 0) {
                            List<Thumbnail> originImageList = question.getYuntuPics();
                            int maxWidth = SGVideoUtil.getScreenWidth(itemView.getContext());
                            int maxHeight = ScreenUtil.getScreenHeight(itemView.getContext());
                            for (int i = 0; i < originImageList.size(); i++) {
                                Thumbnail thumbnail = originImageList.get(i);
                                String type = thumbnail.getType();
                                String thumbnailUrl = thumbnail.getThumbnailUrl();
                                String originImgUrl = question.getPics().get(i);
                                if ("large".equalsIgnoreCase(type)) {
                                    if (YunTuApi.isPanorama(originImgUrl)) {
                                        uploadFilePath.add(YunTuApi.buildThumbUrl(maxWidth, maxHeight, originImgUrl, thumbnailUrl));
                                    } else {
                                        uploadFilePath.add(thumbnail.getThumbnailUrl());
                                    }
                                } else {
                                    uploadFilePath.add(thumbnail.getThumbnailUrl());
                                }
                            }
                        }
                        data.filePath = uploadFilePath;
                        data.originImageList = question.getPics();
                        event.data = data;
                        EventBus.getDefault().post(event);
                    }
                }
            });
            // The avatar and the nickname both open the author's user center, and do nothing when
            // author info is missing.
            this.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (question.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context, question.getAuthorInfo().getUid());
                    }
                }
            });
            this.nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (question.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context, question.getAuthorInfo().getUid());
                    }
                }
            });
            // Tapping the collapsed text or the expand label switches to the full body and sets
            // the adapter-wide expanded flag.
            this.simpleContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRichContent();
                }
            });
            this.expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRichContent();
                }
            });
            this.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow();
                }
            });
            // Logs an analytics event before opening the detail page of the first topic.
            this.topicContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "detail_topic_iconclick");
                    ActivitySwitchUtil.openNewTopicDetail(itemView.getContext(), String.valueOf(topic.getTag_id()));
                }
            });


        }

        /**
         * Fills the flow layout held inside the tag layout.
         */
        private void setTags(List<NewTagInfo> tagList) {
            fillTags(tagLayout.getTagLayout(), tagList);
        }

        /**
         * Clears old children first so a rebind does not stack a second copy of the tags. Each tag
         * becomes a TextView 21 dp tall with 6 dp side padding, 14 sp orange text and a rounded
         * orange outline, added in list order.
         */
        private void fillTags(SGFlowLayout parent, List<NewTagInfo> tagList) {
            parent.removeAllViews();

            int height = PhoneUtil.dpToPx(context, 21f);
            int padding = PhoneUtil.dpToPx(context, 6f);

            for (int i = 0; i < tagList.size(); i++) {
                NewTagInfo tagInfo = tagList.get(i);
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.shape_bg_round_rect_ring_orange);
                textView.setText(tagInfo.getTag_name());
                textView.setTextSize(14f);
                textView.setHeight(height);
                textView.setPadding(padding, 0, padding, 0);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(ColorUtil.getColor(context, R.color.color_orange));
                parent.addView(textView);
            }
        }

        /**
         * Followed shows "已关注" with no icon; not followed shows "关注" with a plus icon on the left.
         */
        private void setFollowed(boolean followed) {
            this.followView.setChecked(followed);
            if (followed) {
                this.followView.setText("已关注");
                this.followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                this.followView.setText("关注");
                this.followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus, 0, 0, 0);
            }
        }

        /**
         * Goes on only with a network connection and a logged-in user; a guest gets the login
         * dialog instead of a request.
         */
        private void toggleFollow() {
            if (!AppUtil.isNetworkConnected(itemView.getContext())) {
                ToastUtils.showToast(itemView.getContext(), itemView.getResources().getString(R.string.server_error_please_try_later));
                return;
            }
            if (UserManager.getInstance().isGuest()) {
                LoginDialogActivity.start(itemView.getContext());
                return;
            }
            if (topic != null) {
                // The state is read before the request and captured, so the response is applied
                // against what the user saw at tap time. The request sends 0 to unfollow and 1 to
                // follow: followed true sends 0.
                final boolean followed = followView.isChecked();
                HttpExecutor.operateInterestTopic(itemView.getContext(), String.valueOf(topic.getTag_id()), null, 1, followed ? 0 : 1, new HttpRequestCallBack<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse data) {
                        handleFollowResponse((CommonResponse) data);
                    }

                    @Override
                    public void onError(IOException e) {
                        // The error toast and the response handling are posted to the main thread,
                        // so view updates run there whatever thread delivers the callback.
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showResourceToastSafely(itemView.getContext(), R.string.passport_string_content_net_no_conn);
                            }
                        });
                    }

                    public void handleFollowResponse(final CommonResponse response) {
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only errno 0 counts as success: the cached topic flag flips, the
                                // button redraws, and a TopicStatusChangedEvent carries the tag id
                                // and new status. Example: followed true and errno 0 leaves the
                                // flag at 0 and the button at "关注". A non-zero errno shows the
                                // server message and a null result does nothing.
                                if (response.getResult() != null && response.getResult().getErrno() == 0) {
                                    topic.setIsCurUserFollow((byte) (followed ? 0 : 1));
                                    setFollowed(!followed);

                                    Event.TopicStatusChangedEvent event = new Event.TopicStatusChangedEvent();
                                    event.mTopicId = String.valueOf(topic.getTag_id());
                                    event.mTopicStatus = topic.getIsCurUserFollow();
                                    EventBus.getDefault().post(event);
                                } else if (response.getResult() != null) {
                                    ToastUtils.showToast(itemView.getContext(), response.getResult().getErrmsg());
                                }
                            }
                        });
                    }

                });
            }
        }

        /**
         * Shows the collapsed layout with the plain preview text and, when pictures exist, the
         * small image strip built from the cloud thumbnails.
         */
        private void showSimpleContent() {
            this.expandLayout.setVisibility(View.GONE);
            this.collapseLayout.setVisibility(View.VISIBLE);
            if (question.getPics() != null && question.getPics().size() > 0) {
                ArrayList<Thumbnail> originImageList = question.getYuntuPics();
                this.simpleImageLayout.setVisibility(View.VISIBLE);
                this.simpleImageLayout.setData(originImageList);
            } else {
                this.simpleImageLayout.setVisibility(View.GONE);
            }
            this.simpleContentView.setVisibility(View.VISIBLE);
            this.simpleContentView.setText(question.getSimpleContent());
        }

        /**
         * Shows the expanded layout and records expansion on the adapter, so later binds start
         * expanded. Empty rich content hides the rich text view, and the square image grid appears
         * only when pictures exist.
         */
        private void showRichContent() {
            this.expandLayout.setVisibility(View.VISIBLE);
            this.collapseLayout.setVisibility(View.GONE);

            if (!QuestionListAdapter.this.richContentExpanded) {
                QuestionListAdapter.this.richContentExpanded = true;
            }

            if (!TextUtils.isEmpty(question.getRichContent())) {
                this.richContentView.setContent(this.question.getRichContent(), null);
            } else {
                this.richContentView.setVisibility(View.GONE);
            }
            if (question.getPics() != null && question.getPics().size() > 0) {
                ArrayList<Thumbnail> originImageList = question.getYuntuPics();
                this.squareLayout.setVisibility(View.VISIBLE);
                this.squareLayout.setData(originImageList);
            } else {
                this.squareLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds one answer row: author, time, preview text, images, video cover, praise and comment
     * counts, plus the more popup for collect and report.
     */
    private class AnswerViewHolder extends RecyclerView.ViewHolder {
        private SoGoImageView avatarView;
        private TextView nicknameView;
        private TextView timeView;
        private TextView contentView;
        private SpecialImageLayout imageLayout;
        private VideoCoverView videoCover;
        private ViewGroup moreContainer;
        private ViewGroup commentReplyContainer;
        private TextView commentReplyText;
        private ViewGroup praiseContainer;
        private ImageView praiseIcon;
        private TextView praiseText;
        private View answerDivider;
        private View moduleDivider;

        private AnswerViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (SoGoImageView) itemView.findViewById(R.id.sdv_avatar);
            this.nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
            this.contentView = (TextView) itemView.findViewById(R.id.tv_answer_title);
            this.imageLayout = (SpecialImageLayout) itemView.findViewById(R.id.layout_image);
            this.videoCover = (VideoCoverView) itemView.findViewById(R.id.view_answer_video_cover);

            this.moreContainer = (ViewGroup) itemView.findViewById(R.id.llyt_answer_more);
            this.commentReplyContainer = (ViewGroup) itemView.findViewById(R.id.layout_comment_reply);
            this.commentReplyText = (TextView) itemView.findViewById(R.id.tv_comment_reply);
            this.praiseContainer = (ViewGroup) itemView.findViewById(R.id.layout_comment_praise);
            this.praiseIcon = (ImageView) itemView.findViewById(R.id.icon_praise);
            this.praiseText = (TextView) itemView.findViewById(R.id.tv_comment_praise);
            this.answerDivider = itemView.findViewById(R.id.view_answer_divider_line);
            this.moduleDivider = itemView.findViewById(R.id.view_divider_module);
        }

        @SuppressLint("RestrictedApi")
        private void showMorePopup(View anchor, final NewAnswer answer) {
            BubblePopupWindow itemMorePopupWindow = null;
            ViewGroup reportLayout = null;
            if (answer.getAuthorInfo() != null && String.valueOf(answer.getAuthorInfo().getUid()).equals(UserManager.getInstance().getUid())) {
                itemMorePopupWindow = new BubblePopupWindow(anchor.getContext(), R.layout.dialog_detail_answerlist_item_more_two, PhoneUtil.dpToPx(anchor.getContext(), 145f), PhoneUtil.dpToPx(anchor.getContext(), 52f));
                itemMorePopupWindow.setBubbleOrientation(BubbleRelativeLayout.BubbleLegOrientation.LEFT);
                itemMorePopupWindow.showWithBubble(anchor, anchor.getContext());
            } else {
                itemMorePopupWindow = new BubblePopupWindow(anchor.getContext(), R.layout.dialog_detail_answerlist_item_more_one, PhoneUtil.dpToPx(anchor.getContext(), 145f), PhoneUtil.dpToPx(anchor.getContext(), 94f));
                itemMorePopupWindow.setBubbleOrientation(BubbleRelativeLayout.BubbleLegOrientation.LEFT);
                itemMorePopupWindow.showWithBubble(anchor, anchor.getContext());
                reportLayout = (ViewGroup) itemMorePopupWindow.findContentViewById(R.id.ll_report_answer);
            }
            ViewGroup collectLayout = (ViewGroup) itemMorePopupWindow.findContentViewById(R.id.ll_collect_answer);
            final CheckedTextView collectCheckedView = collectLayout.findViewById(R.id.ctv_collect_answer);
            // The collect entry mirrors the cached flag: 1 shows checked with "取消收藏" (cancel),
            // anything else unchecked with "收藏".
            if (answer.getIsCurUserCollect() == 1) {
                // 已经收藏
                collectCheckedView.setChecked(true);
                collectCheckedView.setText("取消收藏");
            } else {
                collectCheckedView.setChecked(false);
                collectCheckedView.setText("收藏");
            }
            // Copied into a final local so the click listeners can dismiss the popup.
            final BubblePopupWindow dismissWindow = itemMorePopupWindow;
            collectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (collectDisabled) {
                        ToastUtils.showToast(v.getContext(), "此内容不支持收藏");
                    } else {
                        if (!AppUtil.isNetworkConnected(context)) {
                            ToastUtils.showToast(context, itemView.getResources().getString(R.string.server_error_please_try_later));
                            return;
                        }
                        if (UserManager.getInstance().isGuest()) {
                            LoginDialogActivity.start(context);
                        } else {
                            // The current flag is captured before the request. The action code is
                            // 1 to collect when the flag is 0, and 2 to cancel for any other
                            // value.
                            final int isCurUserCollect = answer.getIsCurUserCollect();
                            HttpExecutor.submitCollect(itemView.getContext(), String.valueOf(answer.getId()), 1, isCurUserCollect == 0 ? 1 : 2, new HttpRequestCallBack<CommonResponse>() {
                                @Override
                                public void onSuccess(CommonResponse data) {
                                    handleCollectResponse((CommonResponse) data);
                                }

                                @Override
                                public void onError(IOException e) {
                                    Worker.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isCurUserCollect == 1) {
                                                ToastUtils.showToast(itemView.getContext(), "取消收藏失败");
                                            } else {
                                                ToastUtils.showToast(itemView.getContext(), "收藏失败");
                                            }
                                        }
                                    });
                                }

                                // Any non-null result whose errno is not 1 is treated as success:
                                // the cached flag and the checked entry flip and a success toast
                                // names the action. Example: a flag of 1 with errno 0 sets it to 0
                                // and relabels the entry "收藏". Errno 1 shows the server message
                                // and a null result shows nothing.
                                public void handleCollectResponse(final CommonResponse response) {
                                    Worker.postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (response.getResult() != null && response.getResult().getErrno() != 1) {
                                                if (isCurUserCollect == 1) {
                                                    answer.setIsCurUserCollect(0);
                                                    collectCheckedView.setChecked(false);
                                                    collectCheckedView.setText("收藏");
                                                    ToastUtils.showToast(itemView.getContext(), "取消收藏成功");
                                                } else {
                                                    answer.setIsCurUserCollect(1);
                                                    collectCheckedView.setChecked(true);
                                                    collectCheckedView.setText("取消收藏");
                                                    ToastUtils.showToast(itemView.getContext(), "收藏成功");
                                                }
                                            } else if (response.getResult() != null) {
                                                if (isCurUserCollect == 1) {
                                                    ToastUtils.showToast(itemView.getContext(), response.getResult().getErrmsg());
                                                } else {
                                                    ToastUtils.showToast(itemView.getContext(), response.getResult().getErrmsg());
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                    // Reached after the collect or guest paths and after the disabled toast, so
                    // those taps close the popup; the no-network branch returns before this line.
                    dismissWindow.dismiss();
                }
            });
            // Only present for answers written by someone else.
            if (reportLayout != null) {
                reportLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no network the toast shows and the popup stays open; otherwise the
                        // report or login path runs and the popup is dismissed.
                        if (!AppUtil.isNetworkConnected(context)) {
                            ToastUtils.showToast(context, itemView.getResources().getString(R.string.server_error_please_try_later));
                        } else {
                            if (UserManager.getInstance().isGuest()) {
                                LoginDialogActivity.start(context);
                            } else {
                                HttpExecutor.reportAnswer(itemView.getContext(), String.valueOf(answer.getId()), new HttpRequestCallBack<CommonResponse>() {
                                    @Override
                                    public void onSuccess(CommonResponse data) {
                                        handleReportResponse((CommonResponse) data);
                                    }

                                    @Override
                                    public void onError(IOException e) {
                                        Worker.postOnMainThread(() -> ToastUtils.showToast(itemView.getContext(), "举报失败"));
                                    }

                                    // Only errno 0 reports success; a null result or any other
                                    // errno gives the same failure toast as a network error.
                                    public void handleReportResponse(final CommonResponse response) {
                                        Worker.postOnMainThread(() -> {
                                            if (response.getResult() != null && response.getResult().getErrno() == 0) {
                                                ToastUtils.showToast(itemView.getContext(), "举报成功");
                                            } else {
                                                ToastUtils.showToast(itemView.getContext(), "举报失败");
                                            }
                                        });
                                    }
                                });
                            }
                            dismissWindow.dismiss();
                        }
                    }
                });
            }
        }

        /**
         * Each bind sets every view from the answer and replaces every listener, so a recycled row
         * keeps nothing tied to its previous answer.
         */
        public void bind(final NewAnswer answer) {
            if (answer.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(answer.getAuthorInfo().getPortraitUrl())) {
                    this.avatarView.loadUri(Uri.parse(answer.getAuthorInfo().getPortraitUrl()));
                }
                this.nicknameView.setText(answer.getAuthorInfo().getNickName());
            } else {
                this.nicknameView.setText("");
            }
            this.timeView.setText(DateUtil.getRelativeTime(answer.getCreateTime()));
            if (answer != null && !TextUtils.isEmpty(answer.getSimpleContent())) {
                this.contentView.setVisibility(View.VISIBLE);
                this.contentView.setText(answer.getSimpleContent());
            } else {
                this.contentView.setVisibility(View.GONE);
            }
            // The image strip uses the cloud thumbnails directly and is hidden when that list is
            // null or empty.
            if (answer.getYuntuPics() != null && answer.getYuntuPics().size() > 0) {
                this.imageLayout.setVisibility(View.VISIBLE);
                this.imageLayout.setData(answer.getYuntuPics());
            } else {
                this.imageLayout.setVisibility(View.GONE);
            }
            // Only the first video's cover is shown.
            if (answer.getVideos() != null && answer.getVideos().size() > 0) {
                this.videoCover.setVideoCoverData(answer.getVideos().get(0));
            } else {
                this.videoCover.setVisibility(View.GONE);
            }
            if (answer.getIsCurUserPraise() == 1) {
                this.praiseIcon.setImageResource(R.drawable.icon_item_praised);
            } else {
                this.praiseIcon.setImageResource(R.drawable.icon_item_praise);
            }
            // Counts of zero or less show just the label; a praised count of 5 shows "赞 5", and
            // comments work the same way.
            if (answer.getPraisedNum() <= 0) {
                praiseText.setText("赞");
            } else {
                praiseText.setText("赞 " + answer.getPraisedNum());
            }
            if (answer.getCommentNum() <= 0) {
                commentReplyText.setText("评论");
            } else {
                commentReplyText.setText("评论 " + answer.getCommentNum());
            }

            // Type 3 rows show the thicker module divider instead of the normal answer divider.
            if (getItemViewType() == 3) {
                this.moduleDivider.setVisibility(View.VISIBLE);
                this.answerDivider.setVisibility(View.GONE);
            } else {
                this.answerDivider.setVisibility(View.VISIBLE);
                this.moduleDivider.setVisibility(View.GONE);
            }

            this.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answer.getAuthorInfo() != null) {
                        ActivitySwitchUtil.openUserCenter(context, answer.getAuthorInfo().getUid());
                    }
                }
            });
            this.praiseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No network stops before the container is disabled, so it stays tappable.
                    if (!AppUtil.isNetworkConnected(context)) {
                        ToastUtils.showToast(context, itemView.getResources().getString(R.string.server_error_please_try_later));
                        return;
                    }
                    // Disabled for the whole request so repeated taps cannot send a second praise;
                    // each later exit path re-enables it.
                    praiseContainer.setEnabled(false);
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                        praiseContainer.setEnabled(true);
                        return;
                    }
                    if (answer.getAuthorInfo() == null) {
                        return;
                    }
                    // The current user cannot praise their own answer; the uid comparison ignores
                    // case.
                    if (UserManager.getInstance().getUid().equalsIgnoreCase(answer.getAuthorInfo().getUid())) {
                        ToastUtils.showToast(context, "不可以给自己点赞哦");
                        praiseContainer.setEnabled(true);
                        return;
                    }
                    if (answer.getIsCurUserPraise() == 0) {
                        if (String.valueOf(answer.getAuthorInfo().getUid()).equals(UserManager.getInstance().getUid())
                                && itemView != null) {
                            ToastUtils.showToast(context, itemView.getResources().getString(R.string.not_praise_self));
                            praiseContainer.setEnabled(true);
                            return;
                        }
                        // The request runs on the io scheduler and its callbacks arrive on the
                        // Android main thread, so they update views directly without posting.
                        RetrofitClient.getInstance().getRequestService()
                                .praiseAnswer(String.valueOf(answer.getId()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RequestSubscriber(itemView.getContext()) {
                                    @Override
                                    public void onRequestSuccess(Object commonResponse) {
                                        handlePraiseResponse((CommonResponse) commonResponse);
                                    }

                                    @Override
                                    public void onRequestError(int errorCode, String msg) {
                                        ToastUtils.showToast(itemView.getContext(), msg);
                                        praiseContainer.setEnabled(true);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showToast(itemView.getContext(), itemView.getResources().getString(R.string.server_error_please_try_later));
                                        praiseContainer.setEnabled(true);
                                    }

                                    // On errno 0 the icon turns praised and the label shows the
                                    // cached count plus one, for example 5 becomes "赞 6". The
                                    // cached flag becomes 1 while the cached count stays the same.
                                    // Any other result only re-enables the container.
                                    public void handlePraiseResponse(CommonResponse commonResponse) {
                                        if (commonResponse != null && commonResponse.getResult() != null && commonResponse.getResult().getErrno() == 0) {
                                            praiseIcon.setImageResource(R.drawable.icon_item_praised);
                                            praiseText.setText("赞 " + (answer.getPraisedNum() + 1));
                                            answer.setIsCurUserPraise(1);
                                        }
                                        praiseContainer.setEnabled(true);
                                    }
                                });
                    } else {
                        // The cached flag is not 0, so the answer already counts as praised and no
                        // request is sent.
                        ToastUtils.showToast(context, "已经赞过这个回答了哦");
                        praiseContainer.setEnabled(true);
                    }
                }
            });
            // Guests get the login dialog, and users whose bind-phone state is 0 or lower get the
            // verification dialog while it is not already showing. Everyone else opens the answer
            // detail with the extra trailing flag set. The container is re-enabled in the same
            // pass, so the disable only covers this handler.
            this.commentReplyContainer.setOnClickListener(view -> {
                commentReplyContainer.setEnabled(false);
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                } else if (UserManager.getInstance().getBindPhoneState() <= 0 && !VerifyMobileFragment.showing) {
                    VerifyMobileFragment.newInstance().show(activity.getSupportFragmentManager(), "xiaoming");
                } else {
                    Intent intent = AnswerDetailActivity.createIntent(itemView.getContext(), String.valueOf(answer.getId()), false, null, false, true, true);
                    itemView.getContext().startActivity(intent);
                }
                commentReplyContainer.setEnabled(true);
            });
            // Tapping the preview text or anywhere else on the row opens the answer detail without
            // the extra trailing flag used by the comment button.
            this.contentView.setOnClickListener(view -> {
                Intent intent = AnswerDetailActivity.createIntent(itemView.getContext(), String.valueOf(answer.getId()), false, null, false, true);
                itemView.getContext().startActivity(intent);
            });
            this.moreContainer.setOnClickListener(view -> showMorePopup(moreContainer, answer));
            this.itemView.setOnClickListener(view -> {
                Intent intent = AnswerDetailActivity.createIntent(itemView.getContext(), String.valueOf(answer.getId()), false, null, false, true);
                itemView.getContext().startActivity(intent);
            });
        }
    }

    /**
     * Static placeholder rows for types 5, 6 and 7; the adapter binds no data to them.
     */
    private class EmptyAnswerViewHolder extends RecyclerView.ViewHolder {

        private EmptyAnswerViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class PageNotFoundViewHolder extends RecyclerView.ViewHolder {

        private PageNotFoundViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ErrorNetworkViewHolder extends RecyclerView.ViewHolder {

        private ErrorNetworkViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Every section title uses the same suspended-title layout, whatever the group.
     */
    public ItemTitleViewHolder createTitleViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.layout_detail_suspend_title, parent, false);
        return new ItemTitleViewHolder(view);
    }

    /**
     * The label comes from the row's type and the counts last set on the adapter. Example:
     * recommendCount 12 gives "推荐回答(12)" for types 2 and 3, latestCount gives the "最新回答" label for
     * type 4, and type 5 reads "回答". Any other type gets an empty label.
     */
    public void bindTitle(ItemTitleViewHolder holder, int position) {
        String desc = "";
        int type = getItemViewType(position);

        switch (type) {
            case 3:
            case 2:
                desc = "推荐回答(" + recommendCount + ")";
                break;
            case 4:
                desc = "最新回答(" + latestCount + ")";
                break;
            case 5:
                desc = "回答";
                break;
            default:
                break;
        }
        holder.setDesc(desc);
    }

    /**
     * A small holder for one sticky section title; the adapter sets its text through setDesc.
     */
    public static class ItemTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView descView;

        private ItemTitleViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_detail_suspend_desc);
        }

        private void setDesc(String desc) {
            descView.setText(desc);
        }
    }

}
