/*
 * Binds one reminder notification from another user into a list row and routes taps to the screen
 * for the related answer, article, share or user. convert takes the avatar and name from the first
 * listed user and colours the text by read state. It then picks title, content, action text and
 * icon by the message type code. It also stores the message as a tag on each tappable view and
 * records the adapter position on it. One shared clickListener reads the message back from the
 * tapped view: avatar and nickname open a user centre, while title, content and action text first
 * call markRead and then launch a destination chosen by type code. markRead reports success
 * through EventManager using the stored position.
 */
package com.evrovan.groupwenwen.ui.help.delegateimpl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewMessage;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.k.activity.QmvActivity;
import com.evrovan.groupwenwen.ui.activity.ShareDetailActivity;
import com.evrovan.groupwenwen.ui.help.CommonViewHolder;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 提醒消息 viewHolder 代替类
 */
public class RemindMessageDelegate implements ItemViewDelegate<NewMessage> {

    /**
     * Returns the layout resource id as the view type; this layout is different from the one the
     * praise delegate returns.
     */
    @Override
    public int getItemViewType() {
        return R.layout.message_list_remind_item;
    }

    /**
     * Accepts every message whatever its type; the type only matters inside convert and the click
     * listener.
     */
    @Override
    public boolean isForViewType(NewMessage message, int position, int viewType) {
        return true;
    }

    @Override
    public void convert(CommonViewHolder holder, final NewMessage message, final int position) {
        // A null message leaves the row unbound and skips every tag and listener below.
        if (message == null) {
            return;
        }
        int type = message.getType();
        holder.setText(R.id.message_list_remind_item_time, DateUtil.getRelativeTime(message.getTimestamp()));

        // Avatar and nickname always come from the first entry of the user list, so this bind
        // needs a non-null, non-empty list. The click listener, by contrast, checks the list
        // before using it.
        holder.setImageUri(R.id.message_list_remind_item_header, Uri.parse(message.getUserList().get(0).getPortraitUrl()));

        holder.setText(R.id.message_list_remind_item_nickname, message.getUserList().get(0).getNickName());
        // Read state only changes colours here, unlike the praise row, which also rewrites its
        // text; read rows use one grey for all three text views.
        if (message.isRead()) {
            holder.setTextColor(R.id.message_list_remind_item_content, holder.getContext().getResources().getColor(R.color.color_b0b0b0));
            holder.setTextColor(R.id.message_list_remind_item_aciton_text, holder.getContext().getResources().getColor(R.color.color_b0b0b0));
            holder.setTextColor(R.id.message_list_remind_item_question_title, holder.getContext().getResources().getColor(R.color.color_b0b0b0));
        } else {
            // Unread colours are set on every bind, so a recycled row that was read does not stay
            // grey.
            holder.setTextColor(R.id.message_list_remind_item_content, holder.getContext().getResources().getColor(R.color.color_333333));
            holder.setTextColor(R.id.message_list_remind_item_aciton_text, holder.getContext().getResources().getColor(R.color.color_4f4f4f));
            holder.setTextColor(R.id.message_list_remind_item_question_title, holder.getContext().getResources().getColor(R.color.color_797979));
        }

        // Each case sets the action text, title line, content and icon. Type codes outside these
        // cases set none of them, leaving what the layout or an earlier bind showed.
        switch (type) {
            case 10001://评论了你的回答
                // The title line shows the answer's short content. Comment info is preferred over
                // share-comment info, and with neither present the action text and content are not
                // set.
                holder.setText(R.id.message_list_remind_item_question_title, message.getAnswerInfo().getSimpleContent());
                if (message.getCommentInfo() != null) {
                    holder.setText(R.id.message_list_remind_item_aciton_text, "\u8bc4\u8bba\u4e86\u4f60\u7684\u56de\u7b54");
                    holder.setText(R.id.message_list_remind_item_content, message.getCommentInfo().getContent());
                } else if (message.getShareCommentInfo() != null) {
                    holder.setText(R.id.message_list_remind_item_aciton_text, "\u5206\u4eab\u5e76\u8bc4\u8bba\u4e86\u4f60\u7684\u56de\u7b54");
                    holder.setText(R.id.message_list_remind_item_content, message.getShareCommentInfo().getContent());
                }
                holder.setImageResource(R.id.message_list_remind_item_icon, R.drawable.message_nor_comment);
                break;
            case 10002://评论了你的文章
                // A null or empty article title falls back to the article's short content.
                if (TextUtils.isEmpty(message.getArticleInfo().getTitle())) {
                    holder.setText(R.id.message_list_remind_item_question_title, message.getArticleInfo().getSimpleContent());
                } else {
                    holder.setText(R.id.message_list_remind_item_question_title, message.getArticleInfo().getTitle());
                }
                if (message.getCommentInfo() != null) {
                    holder.setText(R.id.message_list_remind_item_aciton_text, "\u8bc4\u8bba\u4e86\u4f60\u7684\u6587\u7ae0");
                    holder.setText(R.id.message_list_remind_item_content, message.getCommentInfo().getContent());
                } else if (message.getShareCommentInfo() != null) {
                    holder.setText(R.id.message_list_remind_item_aciton_text, "\u5206\u4eab\u5e76\u8bc4\u8bba\u4e86\u4f60\u7684\u6587\u7ae0");
                    holder.setText(R.id.message_list_remind_item_content, message.getShareCommentInfo().getContent());
                }
                holder.setImageResource(R.id.message_list_remind_item_icon, R.drawable.message_nor_comment);

                break;
            // Three type codes share one display. The title shows the comment being replied to,
            // and the content is set to empty when there is no comment info, so a reused row does
            // not keep old text.
            case 10003://回复了你的评论
            case 10004:
            case 10077:
                holder.setText(R.id.message_list_remind_item_aciton_text, "\u56de\u590d\u4e86\u4f60\u7684\u8bc4\u8bba");
                holder.setText(R.id.message_list_remind_item_question_title, message.getReplyCommentInfo().getContent());
                if (message.getCommentInfo() != null) {
                    holder.setText(R.id.message_list_remind_item_content, message.getCommentInfo().getContent());
                } else {
                    holder.setText(R.id.message_list_remind_item_content, "");
                }
                holder.setImageResource(R.id.message_list_remind_item_icon, R.drawable.message_nor_comment);
                break;
            // Only this case uses the answer icon; every other case uses the comment icon.
            case 10044://回答了你的问题
                holder.setText(R.id.message_list_remind_item_aciton_text, "\u56de\u7b54\u4e86\u4f60\u7684\u95ee\u9898");
                holder.setText(R.id.message_list_remind_item_question_title, message.getQuestionInfo().getTitle());
                holder.setText(R.id.message_list_remind_item_content, message.getAnswerInfo().getSimpleContent());
                holder.setImageResource(R.id.message_list_remind_item_icon, R.drawable.message_nor_answer);
                break;
            // Share-comment info and comment info are both read without null checks, so this type
            // and 10080 below need the message to carry both.
            case 10079://评论了你的分享
                holder.setText(R.id.message_list_remind_item_aciton_text, "\u8bc4\u8bba\u4e86\u4f60\u7684\u5206\u4eab");
                holder.setText(R.id.message_list_remind_item_question_title, message.getShareCommentInfo().getContent());
                holder.setText(R.id.message_list_remind_item_content, message.getCommentInfo().getContent());
                holder.setImageResource(R.id.message_list_remind_item_icon, R.drawable.message_nor_comment);

                break;
            case 10080://回复了你在分享下的评论
                holder.setText(R.id.message_list_remind_item_aciton_text, "\u56de\u590d\u4e86\u4f60\u7684\u8bc4\u8bba");
                holder.setText(R.id.message_list_remind_item_question_title, message.getReplyCommentInfo().getContent());
                holder.setText(R.id.message_list_remind_item_content, message.getCommentInfo().getContent());
                holder.setImageResource(R.id.message_list_remind_item_icon, R.drawable.message_nor_comment);
                break;
            // The title line is cleared and the content shows the answer; for this type the click
            // listener opens different answers from the action text and the content.
            case 10084://跟答了你的回答
                holder.setText(R.id.message_list_remind_item_aciton_text, "\u8ddf\u7b54\u4e86\u4f60\u7684\u56de\u7b54");
                holder.setText(R.id.message_list_remind_item_question_title, "");
                holder.setText(R.id.message_list_remind_item_content, message.getAnswerInfo().getSimpleContent());
                holder.setImageResource(R.id.message_list_remind_item_icon, R.drawable.message_nor_comment);
                break;
        }
        // The avatar carries the message under the remind_image_tag key while the other views use
        // the plain tag. The click listener reads each back the same way, so both sides must
        // change together.
        holder.setTagWithKey(R.id.message_list_remind_item_header, R.id.remind_image_tag, message);
        holder.setTag(R.id.message_list_remind_item_nickname, message);
        holder.setOnClickListener(R.id.message_list_remind_item_header, clickListener);
        holder.setOnClickListener(R.id.message_list_remind_item_nickname, clickListener);
        // Recorded on the message so that markRead's success event can name the row; it is set
        // here, before any tap on this row can reach markRead.
        message.setPosition(position);
        holder.setTag(R.id.message_list_remind_item_content, message);
        holder.setTag(R.id.message_list_remind_item_question_title, message);
        holder.setTag(R.id.message_list_remind_item_aciton_text, message);

        // All three text views share one listener and route the same way, except for type 10084,
        // where only the action text and the content open something.
        holder.setOnClickListener(R.id.message_list_remind_item_content, clickListener);
        holder.setOnClickListener(R.id.message_list_remind_item_question_title, clickListener);
        holder.setOnClickListener(R.id.message_list_remind_item_aciton_text, clickListener);
    }


    /**
     * One listener instance per delegate serves every row. It holds no row state and takes the
     * message only from the tapped view's tag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Avatar and nickname open the user centre for the first listed user's uid and do
                // not mark the message read; a null or empty user list makes the tap do nothing.
                case R.id.message_list_remind_item_header:
                case R.id.message_list_remind_item_nickname:
                    NewMessage message;
                    if (v.getId() == R.id.message_list_remind_item_header) {
                        message = (NewMessage) v.getTag(R.id.remind_image_tag);
                    } else {
                        message = (NewMessage) v.getTag();
                    }
                    ArrayList<NewUser> users = message.getUserList();
                    if (users != null && users.size() > 0) {
                        ActivitySwitchUtil.openUserCenter(v.getContext(), users.get(0).getUid());
                    }
                    break;
                case R.id.message_list_remind_item_content:
                case R.id.message_list_remind_item_question_title:
                case R.id.message_list_remind_item_aciton_text:
                    NewMessage tagMessage = (NewMessage) v.getTag();
                    int type = tagMessage.getType();
                    // The read mark is requested before navigation for every type, including types
                    // and views for which no screen is opened below.
                    markRead(v, tagMessage);
                    if (type == 10044) {
                        //回答了你的问题
                        if(tagMessage.getQuestionInfo()!=null&&tagMessage.getQuestionInfo().getType()== 10){
                            ArrayList<NewAnswer> list=new ArrayList<>();
                            list.add(tagMessage.getAnswerInfo());
                            QmvActivity.Companion.start(v.getContext(),tagMessage.getQuestionInfo(),list,null,0,"single");
                        }else {
                            NewAnswer answer = tagMessage.getAnswerInfo();
                            ActivitySwitchUtil.openAnswerDetail(v.getContext(), String.valueOf(answer.getId()));
                        }
                    } else if (type == 10001) {
                        //评论了你的回答   got to answer details
                        if(tagMessage.getQuestionInfo()!=null&&tagMessage.getQuestionInfo().getType()== 10){
                            ArrayList<NewAnswer> list=new ArrayList<>();
                            list.add(tagMessage.getAnswerInfo());
                            QmvActivity.Companion.start(v.getContext(),tagMessage.getQuestionInfo(),list,null,0,"single");
                        }else if (tagMessage.getCommentInfo() != null) {
                            NewAnswer answer = tagMessage.getAnswerInfo();
                            NewComment comment = tagMessage.getCommentInfo();
                            ActivitySwitchUtil.openAnswerDetailWithComment(v.getContext(), String.valueOf(answer.getId()), String.valueOf(comment.getId()), false);
                        } else {
                            if (tagMessage.getShareCommentInfo() != null) {
                                Intent goShareDetatil = ShareDetailActivity.createIntent(v.getContext(), String.valueOf(tagMessage.getShareCommentInfo().getId()));
                                v.getContext().startActivity(goShareDetatil);
                            }
                        }
                    } else if (type == 10003) {
                        //回复了你的评论 got to answer details
                        if(tagMessage.getQuestionInfo()!=null&&tagMessage.getQuestionInfo().getType()== 10){
                            ArrayList<NewAnswer> list=new ArrayList<>();
                            list.add(tagMessage.getAnswerInfo());
                            QmvActivity.Companion.start(v.getContext(),tagMessage.getQuestionInfo(),list,null,0,"single");
                        }else if (tagMessage.getCommentInfo() != null) {
                            NewAnswer answer = tagMessage.getAnswerInfo();
                            NewComment comment = tagMessage.getCommentInfo();
                            ActivitySwitchUtil.openAnswerDetailWithComment(v.getContext(), String.valueOf(answer.getId()), String.valueOf(comment.getId()), false);
                        }
                    } else if (type == 10004) {
                        //回复了你的评论 got to article details
                        NewComment comment = tagMessage.getCommentInfo();
                        NewArticle articel = tagMessage.getArticleInfo();
                        if (comment != null) {
                            ActivitySwitchUtil.openArticleDetailWithComment(v.getContext(), String.valueOf(articel.getId()), String.valueOf(comment.getId()), false);
                        }
                    } else if(type==10077){
                        // Copies the article's collect and praise flags, id, url, comment and
                        // praise counts and open type into a WebArticleInfo, then passes it with
                        // the comment id. Any exception thrown here, for example from a null
                        // article or comment, is swallowed after the read mark was already
                        // requested.
                        try {
                            NewArticle articel = tagMessage.getYsArticleInfo();
                            NewComment comment = tagMessage.getCommentInfo();
                            WebArticleInfo info = new WebArticleInfo();
                            info.setCollected(articel.getIsCurUserCollect());
                            info.setId(String.valueOf(articel.getId()));
                            info.setUrl(articel.getSrcUrl());
                            info.setCommentCount(articel.getCommentNum());
                            info.setPraiseCount(articel.getPraisedNum());
                            info.setOpenType(articel.getOpenType());
                            info.setPraised(articel.getIsCurUserPraise());
                            ActivitySwitchUtil.openArticleByTypeWithInfo(v.getContext(), String.valueOf(articel.getOpenType()), String.valueOf(articel.getId()), false,String.valueOf(comment.getId()),info);
                        }catch (Exception e){
                            // incomplete article data: the click is ignored
                        }
                    } else if (type == 10002) {
                        //评论了你的文章 got to article details
                        if (tagMessage.getCommentInfo() != null) {
                            NewArticle articel = tagMessage.getArticleInfo();
                            NewComment comment = tagMessage.getCommentInfo();
                            ActivitySwitchUtil.openArticleDetailWithComment(v.getContext(), String.valueOf(articel.getId()), String.valueOf(comment.getId()), false);
                        } else if (tagMessage.getShareCommentInfo() != null) {
                            Intent goShareDetatil = ShareDetailActivity.createIntent(v.getContext(), String.valueOf(tagMessage.getShareCommentInfo().getId()));
                            v.getContext().startActivity(goShareDetatil);
                        }
                    } else if (type == 10080) {
                        // Opens the share detail for the share-comment id with flag false and the
                        // comment id; the 10079 branch below builds the same intent.
                        Intent goShareDetatil = ShareDetailActivity.createIntent(v.getContext(), String.valueOf(tagMessage.getShareCommentInfo().getId()), false, String.valueOf(tagMessage.getCommentInfo().getId()));
                        v.getContext().startActivity(goShareDetatil);
                    } else if (type == 10079) {
                        Intent goShareDetatil = ShareDetailActivity.createIntent(v.getContext(), String.valueOf(tagMessage.getShareCommentInfo().getId()), false, String.valueOf(tagMessage.getCommentInfo().getId()));
                        v.getContext().startActivity(goShareDetatil);
                    } else if(type==10084){
                        // The action text opens the main answer and the content opens the
                        // follow-up answer, each as a single-item list; a tap on the title line
                        // opens nothing.
                        if(v.getId()==R.id.message_list_remind_item_aciton_text){
                            QmvActivity.Companion.start(v.getContext(),tagMessage.getQuestionInfo(), Arrays.asList(tagMessage.getAnswerInfo()),null,0,"single");
                        }else if(v.getId()==R.id.message_list_remind_item_content){
                            QmvActivity.Companion.start(v.getContext(),tagMessage.getQuestionInfo(),Arrays.asList(tagMessage.getFollowAnswerInfo()),null,0,"single");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Same flow as the praise delegate's markRead, but with different events. Only unread messages
     * send the request. An errno of 0 sets the read flag and posts a remind-message event for the
     * stored position plus a tab-dot event with argument 0. Any other errno, or an IOException,
     * shows the no-connection toast and leaves the message unread for a later retry.
     */
    private void markRead(final View view, final NewMessage message) {
        if (!message.isRead()) {
            HttpExecutor.markMessageRead(view.getContext(), message.getMsgKey(), new HttpRequestCallBack<BaseData>() {
                @Override
                public void onSuccess(final BaseData data) {
                    // Both outcomes are moved onto the main thread before touching the message
                    // state, the events or the toast.
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data.getResult().getErrno() == 0) {
                                message.setRead(true);
                                EventManager.getInstance().sendRemindMessageEvent(message.getPosition());
                                EventManager.getInstance().sendMessageTabDotEvent(null, 0);
                            } else {
                                ToastUtils.showResourceToastSafely(view.getContext(), R.string.passport_string_content_net_no_conn);
                            }
                        }
                    });
                }

                @Override
                public void onError(IOException error) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showResourceToastSafely(view.getContext(), R.string.passport_string_content_net_no_conn);
                        }
                    });
                }
            });
        }

    }
}
