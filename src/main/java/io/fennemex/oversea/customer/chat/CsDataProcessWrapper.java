/*
 * Wraps another CsServerPushEvent: pushed new messages are stored with CsDbHelper.saveMsgs before
 * being passed on, and all other events pass through unchanged. The dispatcher builds one around
 * the operator, so every server push reaches listeners through here.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.TalkTO;
import io.fennemex.oversea.customer.db.CsDbHelper;

import java.util.List;

public class CsDataProcessWrapper implements CsServerPushEvent{


    private CsServerPushEvent serverPushEvent;

    public CsDataProcessWrapper(CsServerPushEvent serverPushEvent){
        this.serverPushEvent = serverPushEvent;
    }

    @Override
    public void onNewMsg(List<TalkMsgTO> pushTalkMsgs) {
        // Storing happens first, on the main thread where the dispatcher posts this call, so
        // listeners run after the messages are saved.
        CsDbHelper.saveMsgs(pushTalkMsgs);
        serverPushEvent.onNewMsg(pushTalkMsgs);
    }

    @Override
    public void onTalkClosed(int talkId) {
        serverPushEvent.onTalkClosed(talkId);
    }

    @Override
    public void closeTalkRemind(int talkId) {
        serverPushEvent.closeTalkRemind(talkId);
    }

    @Override
    public void rollbackMsg(int talkId,long msgId) {
        serverPushEvent.rollbackMsg(talkId,msgId);
    }

    @Override
    public void queueWaitNumber(int number) {
        serverPushEvent.queueWaitNumber(number);
    }

    @Override
    public void newTalk(TalkTO newTalk) {
        serverPushEvent.newTalk(newTalk);
    }
}
