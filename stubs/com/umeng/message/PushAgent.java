// Stand-in for the Umeng push agent: no push service here; it only remembers its state and the member alias.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private boolean enabled;
    private String alias;
    private String aliasType;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void onAppStart() {
    }

    public void setAlias(String alias, String type) {
        this.alias = alias;
        this.aliasType = type;
    }
}
