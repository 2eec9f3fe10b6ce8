/*
 * Bundles a status code, timestamp, message and typed payload, all set once through the
 * constructor.
 */
package com.evrovan.plus.data;

public class ResultWrapper<Data> {
    int code;
    long timestamp;
    String message;
    Data data;

    public ResultWrapper(int code, long timestamp, String message, Data data) {
        this.code = code;
        this.timestamp = timestamp;
        this.message = message;
        this.data = data;
    }
}
