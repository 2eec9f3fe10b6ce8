/*
 * Wraps a ChildListData as data, alongside the fields inherited from BaseData.
 */
package com.ralrorex.model.distinct;

public class ChildListResult extends BaseData
{
    public ChildListData getData()
    {
        return data;
    }

    public void setData(ChildListData data)
    {
        this.data = data;
    }

    private ChildListData data;
}
