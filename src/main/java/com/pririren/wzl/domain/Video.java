/*
 * Holds one video entry: its id and video address, caption, cover picture, like count, time, and
 * the author's avatar and name. It also holds share text and title, url, link, slink, wxs, wxkey,
 * show_wx, qq_url, uc_url and m_name. Every field but show_wx is a String. No method validates or
 * converts a value; setters store and getters return exactly what was given.
 */
package com.pririren.wzl.domain;

public class Video {
    private String video_id;

    private String video;

    private String caption;

    private String cover_pic;

    /**
     * likes_count is a String, so sorting or incrementing it needs parsing, and a non-numeric
     * value would only fail at that point.
     */
    private String likes_count;

    private String time;

    private String user_avatar;

    private String user_name;

    /**
     * share_text and share_title are held apart from caption; setting one never fills the others.
     */
    private String share_text;

    private String share_title;

    private String url;

    /**
     * link and slink are independent strings; setting one never changes the other.
     */
    private String link;

    private String slink;

    private String wxs;

    private String wxkey;

    /**
     * show_wx reads false until set, so isShow_wx() is false for an entry built without it.
     */
    private boolean show_wx;

    private String qq_url;

    private String uc_url;

    private String m_name;

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public String getLikes_count() {
        return likes_count;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setSlink(String slink) {
        this.slink = slink;
    }

    public String getSlink() {
        return slink;
    }

    public void setWxs(String wxs) {
        this.wxs = wxs;
    }

    public String getWxs() {
        return wxs;
    }

    public void setWxkey(String wxkey) {
        this.wxkey = wxkey;
    }

    public String getWxkey() {
        return wxkey;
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

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }
}
