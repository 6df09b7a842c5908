/*
 * Serializable data holder for one feed item: identifiers, title, thumbnail, abstract, link, code,
 * add time, counters, int flags and a list of image URLs, each with a plain getter and setter.
 * Being Serializable lets a whole item travel as one object, for example as an Intent extra. For
 * that to work, the List passed to setImg must itself be a serializable implementation such as
 * ArrayList.
 */
package com.pririren.wzl.domain;

import java.io.Serializable;
import java.util.List;

public class News implements Serializable {
    private String id;

    private String c_id;

    private String title;

    private String thumb;

    private int duotu;

    private int video;

    /**
     * The counters are held as strings, so parse them before comparing or adding; as text, "10"
     * sorts before "9".
     */
    private String money_count;

    private String share_count;

    private String view_count;

    private String addtime;

    private String abs;

    private String link;

    private String code;

    /**
     * Int flags that were never set read as 0, while String fields that were never set read as
     * null.
     */
    private int is_hot;

    private int is_rec;

    private List<String> img ;



    public List<String> getImg() {
        return img;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getImg.
     */
    public void setImg(List<String> img) {
        this.img = img;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_rec() {
        return is_rec;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_rec(int is_rec) {
        this.is_rec = is_rec;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_id() {
        return c_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }

    public void setMoney_count(String money_count) {
        this.money_count = money_count;
    }

    public String getMoney_count() {
        return money_count;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getVideo() {
        return video;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getView_count() {
        return view_count;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAbs(String abs) {
        this.abs = abs;
    }

    public String getAbs() {
        return abs;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setDuotu(int duotu) {
        this.duotu = duotu;
    }

    public int getDuotu() {
        return duotu;
    }
}
