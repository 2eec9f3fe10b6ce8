package com.tencent.tauth;

/** Stand-in for the QQ SDK (com.tencent.tauth): the answer of a login or a share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
