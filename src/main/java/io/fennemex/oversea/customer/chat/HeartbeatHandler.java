/*
 * Reacts to Netty idle-state events on the chat channel. A read idle starts the client's reconnect
 * task. A write idle hands a heartbeat task to ChatThreadManager, which later sends the chat
 * helper's heartbeat packet if the channel is still active.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.util.LogUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartbeatHandler extends ChannelInboundHandlerAdapter {


    private HeartbeatTask heartbeatTask;
    private ChatClient chatClient;

    HeartbeatHandler(ChatClient client){
        this.chatClient = client;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is passed on down the pipeline before it is handled here.
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {

            IdleState state = ((IdleStateEvent) evt).state();
            switch (state) {
                case READER_IDLE:
                    if(chatClient!=null)
                        chatClient.startConnectTask();
                    break;
                case WRITER_IDLE:
                    LogUtil.d("heartbeat", "writer_idle");
                    // The task is created once per handler and reused, keeping the context from
                    // the first write idle.
                    if (heartbeatTask == null) {
                        heartbeatTask = new HeartbeatTask(ctx,chatClient);
                    }
                    ChatThreadManager.get().executeHeartbeatTask(heartbeatTask);
                    break;
                case ALL_IDLE:
                    break;
            }
        }
    }


    private static class HeartbeatTask implements Runnable {

        private ChannelHandlerContext ctx;
        private ChatClient client;

        HeartbeatTask(ChannelHandlerContext ctx,ChatClient client) {
            this.ctx = ctx;
            this.client = client;
        }

        @Override
        public void run() {
            // The channel is checked when the task runs, because it runs later on another thread
            // and the channel may have closed by then.
            if (ctx.channel().isActive() && client != null) {
                IChatHelper chatHelper = client.getChatHelper();

                if(chatHelper!=null)
                     chatHelper.sendHeartbeatPacket();


            }
        }
    }
}
