/*
 * Wraps one ArticleCommentListData object as data, on top of the fields inherited from BaseData.
 */
package com.ralrorex.model.distinct;

/**
 * 文章评论列表
 */
public class ArticleCommentList extends BaseData
{
    private ArticleCommentListData data;

    public ArticleCommentListData getData()
    {
        return data;
    }

    public void setData(ArticleCommentListData data)
    {
        this.data = data;
    }
}
