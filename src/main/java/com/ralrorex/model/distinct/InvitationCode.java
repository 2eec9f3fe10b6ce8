/*
 * Read-only pair of a code and its status. Callers compare status with 1 to tell used codes.
 */
package com.ralrorex.model.distinct;

/**
 * An invitation code of the user; status 1 means it has been used.
 */
public class InvitationCode {
    private String code;
    private int status;

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }
}
