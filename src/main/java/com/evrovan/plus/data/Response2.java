/*
 * Holds the reply's code, message and data; isFailed, isUnauthorized and isNotFound all test the
 * one code, and describe joins code and message into a string.
 */
package com.evrovan.plus.data;

/**
 * Server reply shape; fields are filled only by deserialization since there are no setters.
 */
public class Response2<Data> {
    private int code;
    private String message;
    /**
     * A generic type, so the caller's deserializer decides its shape.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public String describe() {
        // Example: code 401 with a null message gives "code:401, message:null".
        return "code:" + code + ", message:" + message;
    }

    public boolean isFailed() {
        // Any nonzero code is a failure, so 401 and 404 also return true here.
        return code != 0;
    }

    public boolean isUnauthorized() {
        return code == 401;
    }

    public boolean isNotFound() {
        return code == 404;
    }
}
