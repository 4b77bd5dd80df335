/*
 * Last inbound stop for decoded BaseChatPacket objects. It drops null packets, stops when the
 * client or its chat helper is missing, and filters out heartbeat replies. Everything else goes to
 * the helper's dispatchMessage. An inactive channel or a caught exception starts the client's
 * reconnect task.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.data.BaseChatPacket;
import io.fennemex.oversea.customer.util.LogUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ReadHandler extends SimpleChannelInboundHandler<BaseChatPacket> {

    private static final String TAG = "ReadHandler";

    private ChatClient client;


    ReadHandler(ChatClient client){
        this.client = client;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, BaseChatPacket msg) throws Exception {

        if(msg == null){
            return ;
        }
        if(client == null){
            return;
        }

        IChatHelper chatHelper = client.getChatHelper();
        if(chatHelper == null){
            return ;
        }

        // Heartbeat replies end here, so they are never dispatched to reply callbacks or push
        // routing.
        if(chatHelper.isHeartbeatPacket(msg)){
            return;
        }

        chatHelper.dispatchMessage(msg);

    }


    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);

        LogUtil.e(TAG,"channelInactive");
        resetConnect(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The exception is passed on through the pipeline before the reconnect starts.
        super.exceptionCaught(ctx, cause);

        LogUtil.e(TAG,"exceptionCaught: "+cause.getMessage());

        resetConnect(ctx);
    }

    private void resetConnect(ChannelHandlerContext ctx){
        if(client!=null)
            client.startConnectTask();
    }
}
