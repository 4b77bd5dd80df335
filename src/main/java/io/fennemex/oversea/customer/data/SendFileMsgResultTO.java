/*
 * Read-only and filled by Gson; contentObj arrives already parsed as a TalkMsgContentTO rather
 * than as a JSON string.
 */
package io.fennemex.oversea.customer.data;

/**
 * Answer to a file sent during a talk: the stored message's content.
 */
public class SendFileMsgResultTO {

    private TalkMsgContentTO contentObj;

    public TalkMsgContentTO getContentObj() {
        return contentObj;
    }
}
