/*
 * Holds one chat message as it is stored, sent and shown. The persistent fields map straight to
 * CsDbHelper's msg columns, and content is the JSON form of a TalkMsgContentTO. The two transient
 * fields stay out of any Gson output, including the list that uploadLocalMsg sends.
 */
package io.fennemex.oversea.customer.data;

import com.google.gson.Gson;

import java.util.List;

/**
 * One message of the chat list. Its content is JSON, read into a TalkMsgContentTO on first use.
 * Status 1 is sent, 21 sending, 22 failed.
 */
public class TalkMsgTO {

    private long msgId;
    private int talkId;
    private int type;
    private int status;
    private String msgKey;
    private String content;
    private long createTime;
    private int senderType;
    /**
     * UI-only flag; it is never serialized and is not stored in the database.
     */
    private transient boolean showTime;
    /**
     * Cache of the parsed content; transient so that Gson never writes it next to content.
     */
    private transient TalkMsgContentTO contentObj;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTalkId() {
        return talkId;
    }

    public void setTalkId(int talkId) {
        this.talkId = talkId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public TalkMsgContentTO getContentObj() {
        // Parses only once; a null content yields null on every call.
        if (contentObj == null && content != null) {
            contentObj = new Gson().fromJson(content, TalkMsgContentTO.class);
        }
        return contentObj;
    }

    public void setContentObj(TalkMsgContentTO contentObj) {
        this.contentObj = contentObj;
        // Keeps content in step with the object, so the JSON string is what gets saved and sent.
        this.content = new Gson().toJson(contentObj);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Wrapper for a list answer; talkMsgs is null when absent.
     */
    public static class TalkMsgListTO {

        private List<TalkMsgTO> talkMsgs;

        public List<TalkMsgTO> getTalkMsgs() {
            return talkMsgs;
        }
    }
}
