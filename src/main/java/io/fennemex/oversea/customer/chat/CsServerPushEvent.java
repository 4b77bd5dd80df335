/*
 * Push events from the chat server. CsClientOperator passes them to its listeners,
 * CsDataProcessWrapper stores new messages first, and CsMessageDispatcher calls them on the main
 * thread.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.TalkTO;

import java.util.List;

public interface CsServerPushEvent {

    void onNewMsg(List<TalkMsgTO> pushTalkMsgs);

    void onTalkClosed(int talkId);

    void closeTalkRemind(int talkId);

    void rollbackMsg(int talkId,long msgId);

    void queueWaitNumber(int number);

    void newTalk(TalkTO newTalk);
}
