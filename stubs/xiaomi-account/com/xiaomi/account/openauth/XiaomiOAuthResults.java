package com.xiaomi.account.openauth;

/** Stand-in for the Xiaomi account SDK (com.xiaomi.account.openauth): no Xiaomi account here, so every authorisation is cancelled. */
public class XiaomiOAuthResults {
    private String code;
    private int errorCode;
    private String errorMessage;

    public boolean hasError() {
        return errorMessage != null;
    }

    public String getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
