/*
 * Groups three callback interfaces. ChatMsgCallback reports a sent message by its msg key, with a
 * server id or a failure code. GetHistoryMsgCallback returns rows and a position to scroll to.
 * TranslateTextCallback returns translated text.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.data.TalkMsgTO;

import java.util.List;

/**
 * Callbacks of sending a chat message, reading history and translating.
 */
public class CsMsgCallback {

    public interface ChatMsgCallback {
        void onSuccess(String msgKey, long msgId);

        void onFailed(String msgKey, int code, String msg);
    }

    public interface GetHistoryMsgCallback {
        void onSuccess(List<TalkMsgTO> talkMsgs, int scrollToPos);

        void onFailed();
    }

    public interface TranslateTextCallback {
        void onSuccess(String text);

        void onFailure();
    }
}
