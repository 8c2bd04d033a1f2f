/*
 * Holds one message or message-group entry. The numeric msgType is stored raw and turned into a
 * MessageType only when read, and that getter is excluded from JSON serialization. Equality and
 * hashing use id alone, so two entries with the same id but a different status or different
 * content count as one.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.manager.MessageType;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 消息。type is the message group, msgType the kind of message (1..16, see
 * {@link MessageType#formatType(Integer)}), status 1 marks a message as read. Two messages are
 * equal when their ids are equal.
 */
public class Message implements Serializable {

    private String id;
    private int type;
    private int msgType;
    private String msgTitle;
    private String msgContent;
    private String createTime;
    private String icon;
    /**
     * 未读条数（消息分组）
     */
    private int number;
    /**
     * Only 1 counts as read in isReaded; 0 or any other value reads as unread.
     */
    private int status;
    private String linkedUrl;
    private String refundId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The kind of message; the number the server sends maps through MessageType.formatType.
     */
    @JSONField(serialize = false)
    public MessageType getMsgType() {
        // Converts on every call instead of caching the result, so a later setMsgType takes effect
        // at once.
        return MessageType.formatType(msgType);
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isReaded() {
        return status == 1;
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }
        // A null id equals only another null id, and hashCode maps null to 0 so the two methods
        // stay consistent.
        String otherId = ((Message) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
