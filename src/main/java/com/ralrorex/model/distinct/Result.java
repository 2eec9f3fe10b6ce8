/*
 * Status part of a response. errno and errmsg have setters, so code can also build or change a
 * Result itself.
 */
package com.ralrorex.model.distinct;

import java.io.Serializable;

/**
 * The "result" object of every app-API response: errno 0 is success, errmsg the server's message,
 * cur_timestamp the server time in seconds.
 */
public class Result implements Serializable {
    private int errno;
    private String errmsg;
    /**
     * A boxed Long that stays null when the value is absent. Unboxing it to long without a check
     * throws NullPointerException.
     */
    private Long cur_timestamp;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public Long getCur_timestamp() {
        return cur_timestamp;
    }
}
