package com.xiaomi.account.openauth;

/** Stand-in for the Xiaomi account SDK (com.xiaomi.account.openauth): no Xiaomi account here, so every authorisation is cancelled. */
public class XMAuthericationException extends Exception {
}
