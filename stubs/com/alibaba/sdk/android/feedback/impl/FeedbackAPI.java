// Stand-in for the Alibaba feedback API: no feedback service here; nothing is ever unread, and the feedback screen is a local one.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {

    static Map<String, String> uiCustomInfo = new HashMap<String, String>();

    /** Answers at once with one Integer: the unread count, always 0 here. */
    public static void getFeedbackUnreadCount(Context context, String appkey, IWxCallback callback) {
        callback.onSuccess(Integer.valueOf(0));
    }

    /** Keeps the UI settings; FeedbackActivity uses "themeColor". */
    public static void setUICustomInfo(Map<String, String> map) {
        uiCustomInfo = map;
    }

    public static void openFeedbackActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
