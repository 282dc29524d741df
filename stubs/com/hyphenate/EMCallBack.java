// Stand-in for the HuanXin chat SDK: callback of an operation such as login.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
