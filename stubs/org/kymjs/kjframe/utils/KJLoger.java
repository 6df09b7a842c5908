// Replacement for the KJFrame class KJLoger, written from the app's calls.
package org.kymjs.kjframe.utils;

import android.util.Log;

/** Debug logging to logcat. */
public class KJLoger {

    public static void debug(String msg) {
        Log.d("KJLoger", String.valueOf(msg));
    }
}
