/*
 * Runs the app side of the customer-service chat connection through one shared operator. get()
 * creates the instance lazily, and init() builds a ChatClient plus a CsMessageDispatcher, with the
 * operator as listener for both. When the client reports onConnected, the operator sends a
 * "player.connect" packet, and the reply moves CsMainView to success or failure. Server pushes
 * come back from the dispatcher as CsServerPushEvent calls and are passed to every listener in
 * serverPushEvents. init() must run before sendHeartbeat or sendMsg, because all sending goes
 * through messageDispatcher.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.TalkTO;
import io.fennemex.oversea.customer.util.DataHelper;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.UriHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.customer.widget.CsMainView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客服与服务器通信入口类
 * 1，初始化与服务器连接
 * 2，通信连接初始化完毕后方能与服务器进行交互，获取数据
 */

public class CsClientOperator implements ConnectionStatusListener,CsServerPushEvent {

    /**
     * Built with this operator as its push target, so pushes come back into the forwarding methods
     * below. It is set by the first init(), survives onDestroy and is only nulled by
     * clearInstance.
     */
    private CsMessageDispatcher messageDispatcher;

    /**
     * Listeners are called in the order they were added. add does no duplicate check, so a
     * listener added twice gets every event twice.
     */
    private List<CsServerPushEvent> serverPushEvents = new ArrayList<>();

    /**
     * volatile pairs with the double-checked lock in get(), so another thread never sees a
     * reference to a half-built operator.
     */
    private static volatile CsClientOperator instance;

    public static CsClientOperator get(){
        if (instance == null) {
            synchronized (CsClientOperator.class) {
                if (instance == null) {
                    instance = new CsClientOperator();
                }
            }
        }
        return instance;
    }

    private CsClientOperator(){}

    /**
     * Replaced by each init() and nulled by onDestroy, so getClient() returns null between a
     * teardown and the next init().
     */
    private ChatClient client;


    /**
     * The talk id is cleared before the client is destroyed. A second call finds client null and
     * only clears the talk id again.
     */
    public void onDestroy(){
        CsSdkHelper.clearTalkId();
        if (client != null) {
            client.destroy();
            client = null;
        }

    }

    /**
     * Does not tear anything down itself. It raises a talk-closed event for the stored talk id
     * through the same forwarding path a server push would take.
     */
    public void destroyOnNotReceive(){
        onTalkClosed(CsSdkHelper.getTalkId());
    }

    /**
     * Nulling the singleton means the next get() builds a fresh operator with an empty listener
     * list and no dispatcher.
     */
    public static void clearInstance(){
        if (instance != null) {
            instance.onDestroy();
            instance.messageDispatcher = null;
            instance = null;
        }
    }


    /**
     * Each call builds a new ChatClient and passes this operator as its connection listener. The
     * dispatcher is created only on the first call, before the client connects, because
     * onConnected may come at once on the client's thread.
     */
    public void init(){
        if (messageDispatcher == null) {
            messageDispatcher = new CsMessageDispatcher(this);
        }
        client = new ChatClient();
        // The client gets a single-element list holding the "chatServer" value from the app
        // config.
        List<String> serverAddrList = Collections.singletonList(UriHelper.getConfig(CsSdkHelper.get().getApplication()).optString("chatServer"));
        client.init(new CsChatHelper(),serverAddrList,this);

    }

    public CsMessageDispatcher getMessageDispatcher(){
        return messageDispatcher;
    }

    public static ChatClient getClient(){
        return get().client;
    }


    /**
     * The handshake is sent only once the transport reports a connection, because sending needs a
     * live channel.
     */
    @Override
    public void onConnected() {
        connect();
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectFailed() {
        CsMainView.connectFailed();
    }

    /**
     * Each push method below only forwards to the registered listeners. The dispatcher has already
     * posted these calls to the main thread.
     */
    @Override
    public void onNewMsg(List<TalkMsgTO> pushTalkMsgs) {
        for (CsServerPushEvent event : serverPushEvents) {
            event.onNewMsg(pushTalkMsgs);
        }
    }

    @Override
    public void onTalkClosed(int talkId) {
        for (CsServerPushEvent event : serverPushEvents) {
            event.onTalkClosed(talkId);
        }
    }

    @Override
    public void closeTalkRemind(int talkId) {
        for (CsServerPushEvent event : serverPushEvents) {
            event.closeTalkRemind(talkId);
        }
    }

    @Override
    public void rollbackMsg(int talkId,long msgId) {
        for (CsServerPushEvent event : serverPushEvents) {
            event.rollbackMsg(talkId,msgId);
        }
    }

    @Override
    public void queueWaitNumber(int number) {
        for (CsServerPushEvent event : serverPushEvents) {
            event.queueWaitNumber(number);
        }
    }

    @Override
    public void newTalk(TalkTO talk) {
        for (CsServerPushEvent event : serverPushEvents) {
            event.newTalk(talk);
        }
    }

    public void addServerPushEvent(CsServerPushEvent serverPushEvent){
        serverPushEvents.add(serverPushEvent);
    }

    public void removeServerPushEvent(CsServerPushEvent serverPushEvent){
        serverPushEvents.remove(serverPushEvent);
    }


    private void sendMessage(CsPacket message, SocketCallback<CsPacket> callback) {
        messageDispatcher.sendMessage(message, callback);
    }

    public void sendHeartbeat() {
        // The heartbeat is sent without a callback, so no reply is tracked for it. With no
        // channel, the dispatcher just drops it after logging.
        CsPacket packet = CsMsgHelper.createPacket("player", "player.heartbeat", null);
        sendMessage(packet,null);
    }

    /**
     * 连接服务器
     */
    private void connect() {
        // The connect reply drives the UI: a timeout and a failure both lead to connectFailed, and
        // success hands the reply packet to connectSuccess.
        CsPacket packet = CsMsgHelper.createPacket("player", "player.connect", null);
        sendMessage(packet, new SocketCallback<CsPacket>() {
            @Override
            public void onTimeout() {
                CsMainView.connectFailed();
            }

            @Override
            public void onSuccess(CsPacket message) {
                CsMainView.connectSuccess(message);
            }

            @Override
            public void onFailure(CsPacket message) {
                CsMainView.connectFailed();
            }
        });
    }


    /**
     * This text serves as the message for send timeouts and for the dispatcher's no-channel
     * failure.
     */
    public static String getTimeout(){
        return Resource.string.dgcs_request_timeout();
    }


    /**
     * 发送消息
     * @param talkMsg
     * @param callback
     */
    public void sendMsg(TalkMsgTO talkMsg, CsPacket packet, final CsMsgCallback.ChatMsgCallback callback) {
        // msgKey is captured so the caller can match the result to its message. Success always
        // reports 0L as the second value.
        final String msgKey = talkMsg.getMsgKey();
        sendMessage(packet, new SocketCallback<CsPacket>() {
            @Override
            public void onTimeout() {
                callback.onFailed(msgKey,CsConstants.CODE_TIMEOUT,getTimeout());
            }

            @Override
            public void onSuccess(CsPacket message) {
                callback.onSuccess(msgKey,0L);
            }

            @Override
            public void onFailure(CsPacket message) {
                // For a no-channel failure, the dispatcher's synthetic packet carries
                // CODE_NULL_CHANNEL (321) and the timeout text.
                callback.onFailed(msgKey,message.getStatus().getCode(),message.getStatus().getLocalMsg());
            }
        });
    }


    /**
     * Fire-and-forget request: both listeners are empty, so the response and any error are
     * ignored.
     */
    public void markRead(long msgId){
        DataHelper.markRead(msgId, new Response.Listener<BaseTO>() {
            @Override
            public void onResponse(BaseTO response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }


    /**
     * The queue cancel request goes out before the local connection is torn down. The singleton
     * and dispatcher remain, so a later init() can reconnect.
     */
    public void cancelQueue() {
        DataHelper.cancelQueue();
        onDestroy();
    }


    public void closeTalk(int talkId){
        // A talk id of EMPTY_TALK_ID (0) means there is no talk, so no close request is sent.
        if(talkId == CsConstants.EMPTY_TALK_ID){
            return;
        }
        DataHelper.closeTalk(talkId);
    }


}
