/*
 * Generic row wrapper: type selects what the adapter builds for the row, and data holds the model
 * of type T it shows.
 */
package com.ralrorex.model.domain;

/**
 * One row of a detail or list screen: the row type the adapter switches on and the model it shows.
 */
public class ListData<T> {
    private int type;
    private T data;
    /**
     * Untyped slot for a second value; readers must cast it to what the row's type expects.
     */
    private Object extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
