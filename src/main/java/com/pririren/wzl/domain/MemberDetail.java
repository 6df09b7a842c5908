/*
 * Holds one detail row: text, an amount and a time, all strings kept exactly as set, with no
 * parsing or checks.
 */
package com.pririren.wzl.domain;

public class MemberDetail {
    private String text;

    private String money;

    private String time;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
