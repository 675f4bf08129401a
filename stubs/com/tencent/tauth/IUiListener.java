package com.tencent.tauth;

/** Stand-in for the QQ open SDK's {@code IUiListener} (see Tencent): how a share ended. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
