/*
 * Wraps a CheckUserData as data, alongside the fields inherited from BaseData.
 */
package com.ralrorex.model.distinct;

public class CheckUserResult extends BaseData
{
    private CheckUserData data;

    public CheckUserData getData()
    {
        return data;
    }

    public void setData(CheckUserData data)
    {
        this.data = data;
    }
}
