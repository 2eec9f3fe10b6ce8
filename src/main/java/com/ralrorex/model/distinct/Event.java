/*
 * Groups event classes as static nested types of Event. Each is either an empty marker whose class
 * alone carries the signal, or a holder of a few public fields set by whoever creates it. No class
 * here has constructors, behaviour or validation, so receivers must cope with fields left at null,
 * 0 or false.
 */
package com.ralrorex.model.distinct;

import com.ralrorex.model.domain.ReferComment;

import java.util.List;

public class Event {

    public static class VideoScrollEvent {
    }

    public static class VerifyFragmentEvent {

    }

    /**
     * Carries the Comment type from this package, whereas CommentReplyEvent below carries
     * ReferComment from the domain package; the two are different types.
     */
    public static class DetailArticleItemClickEvent {
        public Comment mComment;
    }

    public static class DetailArticleMoreHotCommentEvent {
    }

    public static class UnderstandOnceEvent {
    }

    public static class CommentLoadMoreEvent {
    }

    public static class EmptyCommentEvent {

    }

    public static class CommentReplyEvent {
        public ReferComment comment;
    }

    /**
     * NewCommentReplyEvent and AnswerReplyCommentEvent have the same shape, a single NewComment,
     * and differ only by class.
     */
    public static class NewCommentReplyEvent {
        public NewComment comment;
    }

    public static class VideoListRefreshEvent {
    }

    public static class VideoItemClickEvent {
        public String answerId;
    }

    public static class MessageReadEvent {
        public String msgKey;
    }

    public static class LoginEvent {

    }

    public static class TopicFocusItemClickEvent {
        public String mTagId;
    }

    public static class TopicStatusChangedEvent {
        public String mTopicId;
        public int mTopicStatus;
    }

    public static class HomePageReleaseMediaPlayerEvent {
        //释放首页视频播放器
    }

    public static class TopicContentReleaseMediaPlayerEvent {

    }

    public static class DiscoverReleaseMediaPlayerEvent {
        //释放发现页的视频播放器
    }

    /**
     * position and the data list are independent fields; nothing here ties the list's size to
     * position.
     */
    public static class MessageTabDotEvent {
        public int position;
        public List<Integer> data;
    }

    public static class RemindMessageEvent {
        public int position;
    }

    public static class PraiseMessageEvent {
        public int position;
    }

    public static class OfficialMessageEvent {
        public int position;
    }

    public static class UserInfoChangeEvent {
        public int changeType;
    }

    public static class TopicSquareScrollTopEvent {
        //话题广场滚动到顶部
    }

    public static class MessageScrollTopEvent {
        //消息列表滚动到顶部
    }

    public static class MineFollowToTopEvent {
    }

    public static class AnswerReplyCommentEvent {
        public NewComment comment;
    }

    public static class MineFollowItemClickEvent {
        public String id;
        public int type;
    }

    /**
     * praised and collected are ints, not booleans; their values are not defined in this class.
     */
    public static class BottomBarStatusChangeEvent {
        public String id;
        public int praised;
        public int collected;
        public int praiseCount;
        public int totalCommentCount;
    }

    public static class ItemPraiseEvent {
        public String id;
    }

    /**
     * ModifyArticleEvent, ModifyQuestionEvent and ModifyAnswerEvent each carry only a PublishData,
     * so the event class is the sole thing that distinguishes them.
     */
    public static class ModifyArticleEvent {
        public PublishData data;
    }

    public static class ModifyQuestionEvent {
        public PublishData data;
    }

    public static class ModifyAnswerEvent {
        public PublishData data;
    }

    public static class WXLoginEvent {
        public String mLoginCode;
    }

    public static class SuggestSearchEvent {
        public String mKeyWord;
    }

    public static class HomePageHotWordEvent {
        // 请求热词
    }

    public static class DiscoverHotWordEvent {

    }

    public static class VideoListHotWordEvent {
        //  请求热词

    }

    public static class MainTabRedDotEvent {
        public boolean isShow;
    }

    public static class MotionEffectBackEvent {
    }

    public static class PublishOverEvent {
        public String answerId;
    }
}
