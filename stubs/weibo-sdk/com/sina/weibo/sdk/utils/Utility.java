package com.sina.weibo.sdk.utils;

import java.util.UUID;

/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app is not installed here, so sign-in and share are cancelled. */
public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
