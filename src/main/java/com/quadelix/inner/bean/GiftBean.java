/*
 * Mutable holder for one gift record: gift, game and user ids, title, exchange method, content,
 * gift code, a numeric deadline, an int status and a usage time kept as text. Each field is read
 * and written only through its accessor pair, and no method checks or converts the values it
 * stores.
 */
package com.quadelix.inner.bean;

public class GiftBean {
    String giftId;
    String gameId;
    String title;
    String exchangeMethod;
    String content;
    String userId;
    String userName;
    String giftCode;
    long deadline;
    int status;
    String usageTime;

    public String getContent() {
        return content;
    }

    public long getDeadline() {
        return deadline;
    }

    /**
     * Accessor names use underscores and differ from the fields, e.g. getExchange_method reads
     * exchangeMethod and getGame_id reads gameId, so a getter and its setter must be renamed
     * together to stay a pair.
     */
    public String getExchange_method() {
        return exchangeMethod;
    }

    public String getGame_id() {
        return gameId;
    }

    public String getGift_code() {
        return giftCode;
    }

    /**
     * getId and setId read and write giftId.
     */
    public String getId() {
        return giftId;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUsage_time() {
        return usageTime;
    }

    public String getUser_id() {
        return userId;
    }

    public String getUser_name() {
        return userName;
    }

    public void setContent(String context) {
        this.content = context;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setExchange_method(String exchange_method) {
        this.exchangeMethod = exchange_method;
    }

    public void setGame_id(String game_id) {
        this.gameId = game_id;
    }

    public void setGift_code(String gift_code) {
        this.giftCode = gift_code;
    }

    public void setId(String id) {
        this.giftId = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsage_time(String usage_time) {
        this.usageTime = usage_time;
    }

    public void setUser_id(String user_id) {
        this.userId = user_id;
    }

    public void setUser_name(String user_name) {
        this.userName = user_name;
    }
}
