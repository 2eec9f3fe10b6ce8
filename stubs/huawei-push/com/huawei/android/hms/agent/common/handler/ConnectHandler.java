package com.huawei.android.hms.agent.common.handler;

/** Stand-in for the HMS agent's connect callback; 0 is success. */
public interface ConnectHandler {
    void onConnect(int rst);
}
