/*
 * Mutable holder for one news item: title, status, game and sub-game ids, content, creator,
 * creation time, version id, news id and a read flag. Every field is private and reached only
 * through its accessor pair; status and creation time stay strings with no parsing.
 */
package com.quadelix.inner.bean;

public class NewsBean {
    private String title;
    private String status;
    private String gameSubId;
    private String gameId;
    private String content;
    private String createUser;
    private String createTime;
    private boolean read;
    private String newsId;
    private String verId;

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return createTime;
    }

    public String getCreate_user() {
        return createUser;
    }

    public String getGame_id() {
        return gameId;
    }

    public String getGame_sub_id() {
        return gameSubId;
    }

    /**
     * getId and setId read and write newsId, so the id property and the field name differ.
     */
    public String getId() {
        return newsId;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getVer_id() {
        return verId;
    }

    /**
     * read uses the boolean isRead and setRead pair and starts false until setRead is called; the
     * other accessors use underscore names such as getGame_sub_id for gameSubId.
     */
    public boolean isRead() {
        return read;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.createTime = create_time;
    }

    public void setCreate_user(String create_user) {
        this.createUser = create_user;
    }

    public void setGame_id(String game_id) {
        this.gameId = game_id;
    }

    public void setGame_sub_id(String game_sub_id) {
        this.gameSubId = game_sub_id;
    }

    public void setId(String id) {
        this.newsId = id;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVer_id(String ver_id) {
        this.verId = ver_id;
    }
}
