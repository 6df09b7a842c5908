/*
 * Holds one navigation class: an int class_id that reads 0 until set, a title and a type string,
 * all stored as given.
 */
package com.pririren.wzl.domain;

public class NavClass {
    private int class_id;

    private String title;

    private String type;

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
