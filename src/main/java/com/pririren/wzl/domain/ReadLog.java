package com.pririren.wzl.domain;

/**
 * A read article, KJDB table ReadLog; the key id is the article id.
 */
public class ReadLog {
    private String id;

    private String title;

    private String addtime;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * addtime has no getter, so it is written but never read through this class.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
