/*
 * Holds one member row: a num, a nickname, a jifen string and an avatar string, each stored
 * exactly as set. num reads 0 and the strings null until set.
 */
package com.pririren.wzl.domain;

public class BanMember {
    private int num;

    private String nickname;

    private String jifen;

    private String avatar;

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getJifen() {
        return jifen;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
