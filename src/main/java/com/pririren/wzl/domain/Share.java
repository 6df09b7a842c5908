/*
 * Holds what a share action carries: title, text, url, image, browser_url, wxkey, wxs, a show_wx
 * flag, qq_url and uc_url. Each value is stored exactly as set, with no validation.
 */
package com.pririren.wzl.domain;

public class Share {
    private String title;

    private String text;

    private String url;

    private String img;

    private String browser_url;

    private String wxkey;

    private String wxs;

    /**
     * show_wx is a primitive boolean, so it reads false until set; its getter uses the isShow_wx
     * form.
     */
    private boolean show_wx;

    /**
     * qq_url, uc_url and browser_url are kept apart from url, and any of them can be null
     * independently.
     */
    private String qq_url;

    private String uc_url;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setBrowser_url(String browser_url) {
        this.browser_url = browser_url;
    }

    public String getBrowser_url() {
        return browser_url;
    }

    public void setWxkey(String wxkey) {
        this.wxkey = wxkey;
    }

    public String getWxkey() {
        return wxkey;
    }

    public void setWxs(String wxs) {
        this.wxs = wxs;
    }

    public String getWxs() {
        return wxs;
    }

    public void setShow_wx(boolean show_wx) {
        this.show_wx = show_wx;
    }

    public boolean isShow_wx() {
        return show_wx;
    }

    public void setQq_url(String qq_url) {
        this.qq_url = qq_url;
    }

    public String getQq_url() {
        return qq_url;
    }

    public void setUc_url(String uc_url) {
        this.uc_url = uc_url;
    }

    public String getUc_url() {
        return uc_url;
    }
}
