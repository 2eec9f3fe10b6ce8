/*
 * Wraps a NewUser as data, alongside the fields inherited from BaseData.
 */
package com.ralrorex.model.distinct;

public class CheckCodeResult extends BaseData
{
    private NewUser data;

    public NewUser getData()
    {
        return data;
    }

    public void setData(NewUser data)
    {
        this.data = data;
    }
}
