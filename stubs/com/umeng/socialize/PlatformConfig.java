// Stand-in for the Umeng platform config: no share service here, so the WeChat app id and secret are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }
}
