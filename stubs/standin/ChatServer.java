// Stands in for the customer-service chat socket server (127.0.0.1:17703, the chat codec of
// io.fennemex.oversea.customer.chat) and its waiter, one talk at a time, state in memory.
// CustomerBackend's HTTP connectServer opens the talk (openTalk) or queues the player (queueUp);
// its closeTalk and cancelQueue end them. Messages are stored in CustomerBackend (addTalkMsg). The
// waiter answers each player message with a server.newTalkMsg push; waiterCloseTalk() and
// waiterRollbackMsg() are the waiter's own actions.
package standin;

import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.chat.CsHead;
import io.fennemex.oversea.customer.chat.CsPacket;
import io.fennemex.oversea.customer.chat.CsPacketCodec;
import io.fennemex.oversea.customer.chat.CsStatus;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.GlobalEventExecutor;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChatServer {

    public static final int PORT = 17703;

    private static final long QUEUE_STEP_MILLIS = 1000;

    /** CustomerBackend calls in here holding its lock, and this calls it back: one lock for both. */
    private static final Object LOCK = CustomerBackend.class;

    private static boolean started;
    private static final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("standin-chat", true));
    /** Sockets that sent player.connect: they get the pushes. */
    private static final ChannelGroup players = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    private static int talkId;
    private static String waiterName;
    private static String waiterAvatar;
    private static int queueNumber;
    /** The talk a queued player gets when its wait ends. */
    private static int nextTalkId;
    private static ScheduledFuture<?> queueTask;
    private static long lastWaiterMsgId;
    /** Waiter messages sent while no player was connected, handed over at player.connect. */
    private static final List<Map<String, Object>> offlineMsgs = new ArrayList<>();

    public static synchronized void start() {
        if (started) {
            return;
        }
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        CsPacketCodec.addTo(ch.pipeline());
                        ch.pipeline().addLast(new PlayerHandler());
                    }
                });
        long deadline = System.currentTimeMillis() + 5 * 60 * 1000;
        while (true) {
            try {
                bootstrap.bind("127.0.0.1", PORT).sync();
                started = true;
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("port " + PORT + " stays busy", e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            }
        }
    }

    /** A talk with the waiter opens now (the HTTP connectServer answered with this talk). */
    public static void openTalk(int id, String name, String avatar) {
        synchronized (LOCK) {
            cancelQueue();
            talkId = id;
            waiterName = name;
            waiterAvatar = avatar;
        }
    }

    /**
     * The player waits at position number; once its socket connects, the position counts down
     * in server.queueWaitNumber pushes and the talk then opens with a server.newTalk push.
     */
    public static void queueUp(int number, int id, String name, String avatar) {
        synchronized (LOCK) {
            cancelQueue();
            talkId = 0;
            queueNumber = number;
            nextTalkId = id;
            waiterName = name;
            waiterAvatar = avatar;
        }
    }

    public static void cancelQueue() {
        synchronized (LOCK) {
            queueNumber = 0;
            if (queueTask != null) {
                queueTask.cancel(false);
                queueTask = null;
            }
        }
    }

    /** The player's HTTP closeTalk: server.talkClosed (a remind only warns before the server ends a talk). */
    public static void closeTalk(int id) {
        synchronized (LOCK) {
            if (id == 0 || id != talkId) {
                return;
            }
            push("server.talkClosed", CsConstants.talkId, String.valueOf(id));
            talkId = 0;
            lastWaiterMsgId = 0;
        }
    }

    /** The server's side ends the talk, warning first: server.closeTalkRemind, then server.talkClosed. */
    public static void waiterCloseTalk() {
        synchronized (LOCK) {
            int id = talkId;
            if (id != 0) {
                push("server.closeTalkRemind", CsConstants.talkId, String.valueOf(id));
            }
            closeTalk(id);
            CustomerBackend.talkClosed(id);
        }
    }

    /** The waiter withdraws its last message: server.rollbackMsg with its talk id and msg id. */
    public static void waiterRollbackMsg() {
        synchronized (LOCK) {
            if (lastWaiterMsgId == 0) {
                return;
            }
            Map<String, Object> body = new HashMap<>();
            body.put(CsConstants.talkId, String.valueOf(talkId));
            body.put(CsConstants.msgId, String.valueOf(lastWaiterMsgId));
            push("server.rollbackMsg", body);
            lastWaiterMsgId = 0;
        }
    }

    private static void push(String method, String key, Object value) {
        push(method, Collections.singletonMap(key, value));
    }

    private static void push(String method, Map<String, Object> body) {
        CsPacket packet = new CsPacket(new CsHead("server", method));
        packet.getBody().putAll(body);
        players.writeAndFlush(packet);
    }

    private static CsPacket reply(CsPacket request, int code, String text) {
        CsPacket packet = new CsPacket(request.getHead());
        CsStatus status = new CsStatus();
        status.setCode(code);
        status.setLocalMsg(text);
        packet.setStatus(status);
        return packet;
    }

    private static CsPacket connect(ChannelHandlerContext ctx, CsPacket request) {
        synchronized (LOCK) {
            players.add(ctx.channel());
            CustomerBackend.setOnline(talkId != 0 ? talkId : nextTalkId, true);
            CsPacket packet = reply(request, CsConstants.CODE_SEND_MSG_SUCCESS, "ok");
            packet.getBody().put(CsConstants.talkMsgs, new ArrayList<>(offlineMsgs));
            offlineMsgs.clear();
            if (queueNumber > 0 && queueTask == null) {
                queueTask = group.scheduleAtFixedRate(ChatServer::queueStep, QUEUE_STEP_MILLIS, QUEUE_STEP_MILLIS, TimeUnit.MILLISECONDS);
            }
            return packet;
        }
    }

    private static void leave(ChannelHandlerContext ctx) {
        synchronized (LOCK) {
            if (players.remove(ctx.channel()) && players.isEmpty()) {
                CustomerBackend.setOnline(talkId != 0 ? talkId : nextTalkId, false);
            }
        }
    }

    private static void queueStep() {
        synchronized (LOCK) {
            queueNumber--;
            if (queueNumber > 0) {
                push("server.queueWaitNumber", CsConstants.number, String.valueOf(queueNumber));
                return;
            }
            cancelQueue();
            talkId = nextTalkId;
            CustomerBackend.queueDone(talkId);
            Map<String, Object> talk = new HashMap<>();
            talk.put("talkId", talkId);
            talk.put("waiterName", waiterName);
            talk.put("waiterAvatar", waiterAvatar);
            push("server.newTalk", CsConstants.talk, talk);
        }
    }

    /** Acknowledges a player message with its msg key and lets the waiter answer it. */
    private static void playerMsg(ChannelHandlerContext ctx, CsPacket request, TalkMsgTO msg) {
        synchronized (LOCK) {
            if (talkId == 0) {
                ctx.writeAndFlush(reply(request, CsConstants.CODE_NO_TALKING, "no open talk"));
                return;
            }
            long msgId = CustomerBackend.nextId();
            CustomerBackend.addTalkMsg(talkId, msgId, msg.getType(), msg.getContent(), msg.getMsgKey(), false);
            CsPacket ack = reply(request, CsConstants.CODE_SEND_MSG_SUCCESS, "ok");
            ack.getBody().put(CsConstants.msgId, String.valueOf(msgId));
            ctx.writeAndFlush(ack);

            TalkMsgContentTO said = msg.getContentObj();
            TalkMsgContentTO content = new TalkMsgContentTO();
            content.setText(waiterName + " received: " + (said == null ? "" : said.getText() != null ? said.getText() : said.getDownUrl()));
            TalkMsgTO answer = new TalkMsgTO();
            answer.setContentObj(content);
            lastWaiterMsgId = CustomerBackend.nextId();
            Map<String, Object> stored = CustomerBackend.addTalkMsg(talkId, lastWaiterMsgId, 1, answer.getContent(), null, true);
            if (players.isEmpty()) {
                offlineMsgs.add(stored);
            } else {
                push("server.newTalkMsg", CsConstants.talkMsgs, Collections.singletonList(stored));
            }
        }
    }

    private static class PlayerHandler extends SimpleChannelInboundHandler<CsPacket> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, CsPacket packet) {
            String method = packet.getHead().getMethod();
            Object talkMsg = packet.getBody().get(CsConstants.talkMsg);
            if ("player.heartbeat".equals(method)) {
                ctx.writeAndFlush(reply(packet, CsConstants.CODE_SEND_MSG_SUCCESS, "ok"));
            } else if ("player.connect".equals(method)) {
                ctx.writeAndFlush(connect(ctx, packet));
            } else if ("player.sendMsg".equals(method) && talkMsg instanceof TalkMsgTO) {
                playerMsg(ctx, packet, (TalkMsgTO) talkMsg);
            } else {
                ctx.writeAndFlush(reply(packet, CsConstants.CODE_SYSTEM_ERROR, "unknown method " + method));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            leave(ctx);
        }
    }
}
