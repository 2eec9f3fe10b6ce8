/*
 * Posts typed notification events to the process-wide default EventBus, so screens can signal each
 * other without holding references to one another. Each send method builds a fresh event object,
 * copies its arguments into the event's public fields and posts it. Delivery goes to whatever
 * subscribers are registered at that moment. One shared instance is reached through getInstance,
 * and the class keeps no state of its own, so the methods can be called in any order.
 */
package com.evrovan.groupwenwen.app;

import com.ralrorex.model.distinct.Comment;
import com.ralrorex.model.distinct.Event;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送EventBus消息
 */
public class EventManager {

    /**
     * The nested holder class is initialized only when getInstance first touches it, and JVM class
     * initialization creates exactly one instance even when the first calls run concurrently.
     */
    private static class Holder {
        public static EventManager instance = new EventManager();
    }

    public static EventManager getInstance() {
        return Holder.instance;
    }

    /**
     * 验证页面事件
     */
    public void sendVerifyFragmentEvent() {
        // A new event per call means subscribers never see field values left over from an earlier
        // post.
        Event.VerifyFragmentEvent event = new Event.VerifyFragmentEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 帖子详情点击条目
     */
    public void sendDetailArticleItemClickEvent(Comment mComment) {
        Event.DetailArticleItemClickEvent event = new Event.DetailArticleItemClickEvent();
        // The comment reference is handed over as is, so subscribers receive the same object the
        // caller holds.
        event.mComment = mComment;
        EventBus.getDefault().post(event);
    }

    /**
     * 帖子详情加载更多热评
     */
    public void sendDetailArticleMoreHotCommentEvent() {
        Event.DetailArticleMoreHotCommentEvent event = new Event.DetailArticleMoreHotCommentEvent();
        EventBus.getDefault().post(event);
    }

    public void sendUnderstandOnceEvent() {
        Event.UnderstandOnceEvent event = new Event.UnderstandOnceEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 用户登录成功
     */
    public void sendLoginEvent() {
        Event.LoginEvent event = new Event.LoginEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 话题状态变更
     */
    public void sendTopicStatusChangedEvent(String mTopicId) {
        Event.TopicStatusChangedEvent event = new Event.TopicStatusChangedEvent();
        event.mTopicId = mTopicId;
        EventBus.getDefault().post(event);
    }

    /**
     * 消息tab的未读红点
     *
     * @param data 非空时优先使用，否则使用非负的position
     */
    public void sendMessageTabDotEvent(List<Integer> data, int position) {
        Event.MessageTabDotEvent event = new Event.MessageTabDotEvent();
        // The list takes precedence: when data is non-null, position is ignored even if it is
        // valid. When data is null and position is negative, for example -1, neither field is set
        // and the event is still posted, carrying the event class's own initial values.
        if (data != null) {
            event.data = data;
        } else if (position >= 0) {
            event.position = position;
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 回复提醒消息
     */
    public void sendRemindMessageEvent(int position) {
        Event.RemindMessageEvent event = new Event.RemindMessageEvent();
        event.position = position;
        EventBus.getDefault().post(event);
    }

    /**
     * 点赞消息
     */
    public void sendPraiseMessageEvent(int position) {
        Event.PraiseMessageEvent event = new Event.PraiseMessageEvent();
        event.position = position;
        EventBus.getDefault().post(event);
    }

    /**
     * 官方消息
     */
    public void sendOfficialMessageEvent(int position) {
        Event.OfficialMessageEvent event = new Event.OfficialMessageEvent();
        event.position = position;
        EventBus.getDefault().post(event);
    }

    /**
     * 用户信息发生变化
     */
    public void sendUserInfoChangeEvent(int changeType) {
        Event.UserInfoChangeEvent event = new Event.UserInfoChangeEvent();
        event.changeType = changeType;
        EventBus.getDefault().post(event);
    }

    /**
     * 话题广场滑动到顶部
     */
    public void sendTopicSquareScrollTopEvent() {
        Event.TopicSquareScrollTopEvent event = new Event.TopicSquareScrollTopEvent();
        EventBus.getDefault().post(event);
    }
    /**
     * 消息滑动到顶部
     */
    public void sendMessageScrollTopEvent() {
        Event.MessageScrollTopEvent event = new Event.MessageScrollTopEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 微信登陆回调
     */
    public void sendWXLoginEvent(String mLoginCode) {
        Event.WXLoginEvent event = new Event.WXLoginEvent();
        // The login code is posted exactly as received, and no check of it happens here.
        event.mLoginCode = mLoginCode;
        EventBus.getDefault().post(event);
    }

    /**
     * 建议搜索
     */
    public void sendSuggestSearchEvent(String mKeyWord) {
        Event.SuggestSearchEvent event = new Event.SuggestSearchEvent();
        event.mKeyWord = mKeyWord;
        EventBus.getDefault().post(event);
    }

    /**
     * 首页热搜词
     */
    public void sendHomePageHotWordEvent() {
        Event.HomePageHotWordEvent event = new Event.HomePageHotWordEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 发现页热搜词
     */
    public void sendDiscoverHotWordEvent() {
        Event.DiscoverHotWordEvent event = new Event.DiscoverHotWordEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * 主界面Tab的红点显示
     */
    public void sendMainTabRedDotEvent(int count) {
        Event.MainTabRedDotEvent event = new Event.MainTabRedDotEvent();
        // Only a positive count shows the dot. A count of 0 or below posts isShow false, so
        // passing 0 clears the dot.
        event.isShow = count > 0 ? true : false;
        EventBus.getDefault().post(event);
    }

    /**
     * 帖子详情中返回动画
     */
    public void sendMotionEffectBackEvent() {
        Event.MotionEffectBackEvent event = new Event.MotionEffectBackEvent();
        EventBus.getDefault().post(event);
    }
}
