package com.igexin.sdk.message;

/** Stand-in for GeTui's command result. */
public class GTCmdMessage {
}
