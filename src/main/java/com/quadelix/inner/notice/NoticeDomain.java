package com.quadelix.inner.notice;

/**
 * Plain holder for a notice. needShown is a string flag that starts as "1".
 */
public class NoticeDomain {

    /**
     * id , int
     */
    private int id;

    /**
     * 消息ID，String
     */
    private String messageId;

    /**
     * 消息内容，String
     */
    private String content;

    /**
     * 是否需要弹出，String
     */
    private String needShown = "1";

    public NoticeDomain() {
        super();
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * @return the needShown
     */
    public String getNeedShown() {
        return needShown;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setMessageId(String messageID) {
        this.messageId = messageID;
    }

    /**
     * @param needShown the needShown to set
     */
    public void setNeedShown(String needShown) {
        this.needShown = needShown;
    }

    @Override
    public String toString() {
        // The output uses the labels messageID and isNeedShown, not the field names.
        return "NoticeDomain{" +
                "id=" + id +
                ", messageID='" + messageId + '\'' +
                ", content='" + content + '\'' +
                ", isNeedShown='" + needShown + '\'' +
                '}';
    }

    /**
     * Unlike the no-arg constructor, this one replaces the "1" default with the argument, null
     * included, and leaves id at 0.
     */
    public NoticeDomain(String messageId, String content, String isNeedShown) {
        this.messageId = messageId;
        this.content = content;
        this.needShown = isNeedShown;
    }
}
