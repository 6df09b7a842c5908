/*
 * Holds one exchange record: title, bank name, description, time, a numeric type, price and state.
 * Only type is an int; price and state stay strings, so comparing or summing them needs parsing by
 * the caller.
 */
package com.pririren.wzl.domain;

public class ExchangeLog {
    private String title;

    private String bank_name;

    private String desc;

    private String time;

    /**
     * type reads 0 when never set, so an unset value looks the same as 0.
     */
    private int type;

    private String price;

    private String state;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
