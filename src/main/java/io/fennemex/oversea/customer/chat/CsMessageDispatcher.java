/*
 * Sends packets on the ChatClient's Netty channel and routes replies and pushes back. sendMessage
 * registers each non-null callback under the head's msgKey, and dispatchMessage removes it when a
 * packet with that key returns, so a registered callback fires at most once. Status codes first
 * trigger session actions (teardown, talk closed, reconnect). The callback then gets onTimeout,
 * onSuccess or onFailure by code. A packet with no waiting callback is read as a server push by
 * its method name and passed to CsDataProcessWrapper, and every callback and push is posted to the
 * main thread through one Handler.
 */
package io.fennemex.oversea.customer.chat;

import android.os.Handler;
import android.os.Looper;

import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.TalkTO;
import io.fennemex.oversea.customer.util.LogUtil;
import io.netty.channel.Channel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsMessageDispatcher implements IMessageDispatcher<CsPacket> {

    private static final String TAG = "CsMessageDispatcher";

    /**
     * A second send with the same msgKey replaces the earlier callback, which then never fires.
     */
    private Map<String, SocketCallback<CsPacket>> callbacks = new HashMap<>();

    private CsDataProcessWrapper dataProcessWrapper;

    public CsMessageDispatcher(CsServerPushEvent serverPushEvent){
        dataProcessWrapper = new CsDataProcessWrapper(serverPushEvent);
    }


    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void sendMessage(CsPacket message, SocketCallback<CsPacket> callback) {
        // A message without a head cannot be keyed, so it is dropped after a log and its callback
        // is not called.
        if(message == null || message.getHead() == null){
            LogUtil.d(TAG,"发送消息失败，消息为空\tmessage="+message);
            return;
        }

        Channel channel = CsClientOperator.getClient().getChannel();
        if(channel == null){
            LogUtil.d(TAG,"发送消息失败，channel为空\tmessage="+message);


            // Only callers that passed a callback are told about the missing channel. Reconnect
            // starts only while a talk is active. The failure is posted after TIME_1_SEC (1000 ms)
            // and is never stored in the map.
            if(callback != null) {

                if(CsMsgHelper.isTalking()){
                    CsClientOperator.getClient().startConnectTask();
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CsPacket packet = new CsPacket();

                        CsStatus status = new CsStatus();
                        status.setCode(CsConstants.CODE_NULL_CHANNEL);
                        status.setLocalMsg(CsClientOperator.getTimeout());
                        packet.setStatus(status);

                        callback.onFailure(packet);
                    }
                }, CsConstants.TIME_1_SEC);
            }
            return;
        }

        try {
            // Registering before the write means a reply that arrives quickly on the network
            // thread can still find its callback.
            if (callback != null) {
                callbacks.put(message.getHead().getMsgKey(), callback);
            }

            channel.writeAndFlush(message);

        } catch (Exception e) {
            System.out.println("发送消息失败，reason:" + e.getMessage() + "\tmessage=" + message);
        }


    }

    /**
     * 分发服务器返回的消息，回调和推送事件切换到主线程执行
     */
    @Override
    public void dispatchMessage(final CsPacket msg) {
        CsHead head = msg.getHead();
        CsStatus status = msg.getStatus();
        // The lookup removes the entry. A packet whose key matches nothing is treated as a push in
        // the else branch below.
        final SocketCallback<CsPacket> callback = findCallback(head.getMsgKey());

        // -1 matches no code below, so a reply without a status reaches a waiting callback as
        // onFailure.
        final int code = status != null ? status.getCode() : -1;
        String action = head.getAction();
        String method = head.getMethod();
        // Teardown runs right here on the calling thread, while the talk-closed case below is
        // posted to the main thread.
        if (code == CsConstants.CODE_NOT_LOGIN) {
            CsClientOperator.get().onDestroy();
        } else if (code == CsConstants.CODE_NO_TALKING || code == CsConstants.CODE_TALK_CLOSED) {

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    CsClientOperator.get().destroyOnNotReceive();
                }
            });

        } else if ("server".equals(action)) {
            // These session checks run before the callback step, so one reply can both start a
            // reconnect or teardown and complete its callback.
            if("server.channel.closed".equals(method)){
                CsClientOperator.getClient().startConnectTask();
            }
        }

        // 如果有回调，则进入回调相应方法
        if (callback != null) {

            // Example: code 408 calls onTimeout, 200 calls onSuccess, and 310 calls onFailure with
            // the whole packet.
            if (code == CsConstants.CODE_TIMEOUT) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTimeout();
                    }
                });
            } else {
                if (code == CsConstants.CODE_SEND_MSG_SUCCESS) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(msg);
                        }
                    });
                } else {

                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(msg);
                        }
                    });
                }
            }
        } else {
            // A kick-out tears the client down and then falls through to the method checks below,
            // where it matches none of them.
            if ("server.channel.kickOut".equals(method)) {
                CsClientOperator.get().onDestroy();
            }

            if ("server.newTalk".equals(method)) { // 平台发送新会话
                // Body values are cast to the types each push expects: a TalkTO here and a
                // TalkMsgTO list for new messages.
                final TalkTO talk = (TalkTO) msg.getBody().get(CsConstants.talk);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                         dataProcessWrapper.newTalk(talk);
                    }
                });

            } else if ("server.newTalkMsg".equals(method)) {  // 平台发送新消息。
                final List<TalkMsgTO> pushTalkMsgs = (List<TalkMsgTO>) msg.getBody().get(CsConstants.talkMsgs);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dataProcessWrapper.onNewMsg(pushTalkMsgs);
                    }
                });

            } else if ("server.closeTalkRemind".equals(method)) { // 通知会话将关闭。
                // Talk ids arrive as strings and are parsed on the calling thread, before posting.
                // The final local is what the Runnable captures.
                final int talkId = Integer.parseInt((String) msg.getBody().get(CsConstants.talkId));

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                         dataProcessWrapper.closeTalkRemind(talkId);
                    }
                });

            } else if ("server.talkClosed".equals(method)) {   // 会话已关闭
                final int talkId = Integer.parseInt((String) msg.getBody().get(CsConstants.talkId));
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                         dataProcessWrapper.onTalkClosed(talkId);
                    }
                });

            } else if ("server.rollbackMsg".equals(method)) {   // 平台撤回消息。

                // A missing talkId becomes 0, but msgId must be present. Example: body
                // {msgId:"42"} with no talkId gives rollbackMsg(0, 42).
                Object talkIdObj = msg.getBody().get(CsConstants.talkId);
                int talkIdTmp = 0;
                if(talkIdObj != null){
                     talkIdTmp = Integer.parseInt((String) talkIdObj);
                }

                final int talkId = talkIdTmp;

                final long msgId = Long.parseLong((String) msg.getBody().get(CsConstants.msgId));
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                         dataProcessWrapper.rollbackMsg(talkId,msgId);
                    }
                });

            } else if ("server.queueWaitNumber".equals(method)) {   // 推送排队当前等待人数


                // The waiting count arrives as a string and is parsed before posting.
                final int number = Integer.parseInt((String) msg.getBody().get(CsConstants.number));
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                         dataProcessWrapper.queueWaitNumber(number);
                    }
                });

            }
        }
    }


    private SocketCallback<CsPacket> findCallback(String msgKey) {
        return callbacks.remove(msgKey);
    }


    /**
     * Posting, rather than running inline, moves every callback and push onto the main looper in
     * arrival order.
     */
    private void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }
}
