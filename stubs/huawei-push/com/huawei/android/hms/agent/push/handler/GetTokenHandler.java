package com.huawei.android.hms.agent.push.handler;

/** Stand-in for the HMS agent's token request callback; 0 is success. */
public interface GetTokenHandler {
    void onResult(int rst);
}
