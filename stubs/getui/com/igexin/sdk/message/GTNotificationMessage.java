package com.igexin.sdk.message;

/** Stand-in for GeTui's notification message. */
public class GTNotificationMessage {
}
