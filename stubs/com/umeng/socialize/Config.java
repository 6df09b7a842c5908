// Stand-in for the Umeng share config: the loading dialog the app shows while a share runs.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    /** Shown by the app before sharing; ShareAction dismisses it when the share ends. */
    public static Dialog dialog;
}
