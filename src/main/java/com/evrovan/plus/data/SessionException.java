/*
 * Unchecked, so it needs no throws clauses; it carries only the message.
 */
package com.evrovan.plus.data;

/**
 * Thrown for a setting the SDK can't work with (app id, channel, event id).
 */
public class SessionException extends RuntimeException {
    public SessionException(String message) {
        super(message);
    }
}
