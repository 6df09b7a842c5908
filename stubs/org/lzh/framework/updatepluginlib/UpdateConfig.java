// Replacement for the update plug-in's config: holds the update-check URL.
package org.lzh.framework.updatepluginlib;

public class UpdateConfig {

    private static final UpdateConfig config = new UpdateConfig();

    private String url;

    public static UpdateConfig getConfig() {
        return config;
    }

    public void url(String url) {
        this.url = url;
    }

    String getUrl() {
        return url;
    }
}
