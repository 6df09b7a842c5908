package com.pririren.wzl.domain;

/**
 * 收藏记录，KJDB 表 FavLog，主键 id 为文章 id。
 */
public class FavLog {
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

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
