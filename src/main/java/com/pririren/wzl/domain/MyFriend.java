/*
 * Holds one friend entry: nickname, avatar, time added, description, residue_money and
 * is_inviter_re. Every field is a String stored as given, so the amount and the flag must be
 * parsed or compared as text by callers.
 */
package com.pririren.wzl.domain;

public class MyFriend {
    private String nickname;

    private String avatar;

    private String addtime;

    private String desc;

    private String residue_money;

    /**
     * is_inviter_re is a String rather than a boolean; null means it was never set.
     */
    private String is_inviter_re;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setResidue_money(String residue_money) {
        this.residue_money = residue_money;
    }

    public String getResidue_money() {
        return residue_money;
    }

    public void setIs_inviter_re(String is_inviter_re) {
        this.is_inviter_re = is_inviter_re;
    }

    public String getIs_inviter_re() {
        return is_inviter_re;
    }
}
