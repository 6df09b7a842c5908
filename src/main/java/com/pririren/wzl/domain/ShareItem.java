/*
 * Holds one share option: an int imgId, a name and a title. imgId reads 0 until set, and the
 * strings read null.
 */
package com.pririren.wzl.domain;

public class ShareItem {
    private int imgId;

    private String name;

    private String title;

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getImgId() {
        return imgId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
