// Stand-in for the Alibaba feedback callback.
package com.alibaba.sdk.android.feedback.util;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
