/*
 * Plain holder for a logged-in member's id, nickname, authcode, avatar and member_id, filled
 * through setters and read back through getters with no validation or defaults.
 */
package com.pririren.wzl.domain;

public class MemberLogin {
    private int id;
    private String nickname;
    private String authcode;
    private String avatar;
    /**
     * member_id is kept as text while id is an int, so the two cannot be compared without parsing.
     */
    private String member_id;

    public void setId(int Id){
        this.id=Id;
    }

    public void setNickname(String Nickname){
        this.nickname=Nickname;
    }

    public void  setAuthcode(String Code){
        this.authcode=Code;
    }

    public void setAvatar(String _Avatar){
        this.avatar=_Avatar;
    }
    public void setMember_id(String Member_id){

        this.member_id=Member_id;
    }
    public int getId(){
        return this.id;
    }
    public String getMember_id(){
        return this.member_id;
    }

    public String getNickname(){
        return this.nickname;
    }

    public String getAvatar(){
        return  this.avatar;
    }

    public String getAuthcode(){
        return this.authcode;
    }
}
