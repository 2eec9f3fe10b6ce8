/*
 * Plain holder, not parcelable, for one comment together with its article, its replies and a user
 * list. All four fields stay null until their setters run, so readers must check each one.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class YsCommentInfo {
    private NewArticle articleInfo;//投票贴信息
    private NewComment commentInfo;//评论对象信息
    /**
     * The getters return the stored list itself, so changes a caller makes to it show up in this
     * object.
     */
    private ArrayList<NewComment> replyCommentList;//此评论的回复列表
    private ArrayList<NewUser> userList;//用户信息

    public NewComment getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(NewComment commentInfo) {
        this.commentInfo = commentInfo;
    }

    public ArrayList<NewComment> getReplyCommentList() {
        return replyCommentList;
    }

    public void setReplyCommentList(ArrayList<NewComment> replyCommentList) {
        this.replyCommentList = replyCommentList;
    }

    public ArrayList<NewUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<NewUser> userList) {
        this.userList = userList;
    }

    public NewArticle getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(NewArticle articleInfo) {
        this.articleInfo = articleInfo;
    }
}
