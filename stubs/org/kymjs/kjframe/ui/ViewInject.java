// Replacement for the KJFrame class ViewInject, written from the app's calls.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import org.kymjs.kjframe.KJActivity;

/** Short and long toasts; toast(String) shows on the current KJActivity, if there is one. */
public class ViewInject {

    public static void toast(String msg) {
        Activity activity = KJActivity.currentActivity();
        if (activity != null) {
            toast(activity, msg);
        }
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
