/*
 * Holds one comment: post and thread ids, message text, the author's name and avatar, a creation
 * time and like and dislike counts. Setters store values as given, with no validation or
 * conversion.
 */
package com.pririren.wzl.domain;

public class Comment {
    private String post_id;

    private String thread_id;

    private String message;

    private String user_name;

    private String user_avatar;

    /**
     * created_at is a raw string, so any parsing or formatting of the time falls to the caller.
     */
    private String created_at;

    /**
     * The counts are plain ints and read 0 when never set.
     */
    private int likes;

    private int dislikes;

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }
}
