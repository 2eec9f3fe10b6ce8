/*
 * Wraps a CollectArticleData as data, alongside the fields inherited from BaseData.
 */
package com.ralrorex.model.distinct;

public class CollectArticleResult extends BaseData
{
    public CollectArticleData getData()
    {
        return data;
    }

    public void setData(CollectArticleData data)
    {
        this.data = data;
    }

    private CollectArticleData data;
}
