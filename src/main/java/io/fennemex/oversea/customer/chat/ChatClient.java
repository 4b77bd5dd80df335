/*
 * Keeps one Netty socket connection to the chat server. init builds a bootstrap on a single daemon
 * event-loop thread and starts the first connect. connect tries the addresses in list order, sets
 * channel on success and reports to the listener. Every reconnect goes through startConnectTask,
 * which first drops the old channel. The connecting and destroyed flags are guarded by the
 * object's lock. init must run before any other call, and destroy ends the client for good.
 */
package io.fennemex.oversea.customer.chat;

import io.fennemex.oversea.customer.util.LogUtil;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Chat socket client. init() connects to the first address that answers; a lost connection
 * (ReadHandler), a silent server (read idle) or a failed send reconnects through
 * startConnectTask(). Write idle makes HeartbeatHandler send a heartbeat.
 */
public class ChatClient {

    private static final String TAG = "ChatClient";

    /**
     * The timeout applies to each address. With three addresses that all time out, onConnectFailed
     * comes about 30 seconds after the start.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    /**
     * Idle times in milliseconds. A heartbeat goes out after WRITE_IDLE without writes, and the
     * server answers it, so no read within READ_IDLE means the connection is dead.
     */
    static long WRITE_IDLE = 30 * 1000;
    /**
     * 3 × 30000 = 90000 ms, so three write-idle periods must pass without any read before the
     * read-idle event fires.
     */
    static long READ_IDLE = 3 * WRITE_IDLE;

    private IChatHelper chatHelper;
    private List<String> addresses;
    private ConnectionStatusListener listener;

    private EventLoopGroup group;
    private Bootstrap bootstrap;
    /**
     * Set under the lock on the event-loop thread, but read by getChannel from other threads
     * without it.
     */
    private volatile Channel channel;
    /**
     * True from startConnectTask until the last connect attempt completes, across all address
     * retries.
     */
    private boolean connecting;
    private boolean destroyed;

    public void init(IChatHelper chatHelper, List<String> addresses, ConnectionStatusListener listener) {
        this.chatHelper = chatHelper;
        this.addresses = addresses;
        this.listener = listener;
        // One thread runs every channel event and connect listener, so the handlers and connect
        // callbacks never run at once. Its threads are daemons, so they don't keep the process
        // alive.
        group = new NioEventLoopGroup(1, new DefaultThreadFactory("cs-chat", true));
        bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // The codec goes ahead of the handlers added next, so inbound data passes
                        // through it before it reaches them.
                        CsPacketCodec.addTo(ch.pipeline());
                        // An all-idle time of 0 turns that event off, so only read-idle and
                        // write-idle events fire.
                        ch.pipeline().addLast(new IdleStateHandler(READ_IDLE, WRITE_IDLE, 0, TimeUnit.MILLISECONDS),
                                new HeartbeatHandler(ChatClient.this),
                                new ReadHandler(ChatClient.this));
                    }
                });
        // The bootstrap, addresses and listener are set only above, so nothing here may run before
        // init.
        startConnectTask();
    }

    /**
     * Null while not connected.
     */
    public Channel getChannel() {
        return channel;
    }

    public IChatHelper getChatHelper() {
        return chatHelper;
    }

    /**
     * Drops the current connection, if any, and connects again. Calls while a connect is under way
     * are ignored, so a loss reported twice connects once.
     */
    public synchronized void startConnectTask() {
        // After destroy no reconnect ever starts. While an attempt is running, further requests
        // are dropped.
        if (destroyed || connecting) {
            return;
        }
        connecting = true;
        // The old channel is cleared before the new attempt, so getChannel returns null for the
        // whole connect.
        closeChannel();
        listener.onConnecting();
        // Every attempt starts again from the first address.
        connect(0);
    }

    private void connect(final int index) {
        // Each entry must be host and port split at its last colon, with a numeric port. Otherwise
        // substring or parseInt throws before any attempt.
        String address = addresses.get(index);
        int colon = address.lastIndexOf(':');
        LogUtil.d(TAG, "connect " + address);
        bootstrap.connect(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))
                .addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        // A failure moves on to the next address while connecting stays true. Only
                        // a success or the last address's failure reaches the code below. For
                        // example, with three addresses where 0 fails and 1 succeeds, connect(1)
                        // sets channel and onConnected runs, and address 2 is never tried.
                        if (!future.isSuccess() && index + 1 < addresses.size()) {
                            connect(index + 1);
                            return;
                        }
                        // The flags and channel change under the same lock that startConnectTask
                        // and destroy hold, so neither sees a half-finished update.
                        synchronized (ChatClient.this) {
                            connecting = false;
                            if (destroyed) {
                                // A connect that finishes after destroy has its channel closed and
                                // calls no listener.
                                future.channel().close();
                                return;
                            }
                            if (future.isSuccess()) {
                                channel = future.channel();
                            }
                        }
                        // A failure here calls no further retry; a new attempt needs another
                        // startConnectTask call.
                        if (future.isSuccess()) {
                            listener.onConnected();
                        } else {
                            LogUtil.e(TAG, "connect failed: " + future.cause());
                            listener.onConnectFailed();
                        }
                    }
                });
    }

    /**
     * The old channel's ReadHandler goes first, so its close asks for no second reconnect.
     */
    private void closeChannel() {
        // The field is cleared before the close, so any getChannel call during the close sees
        // null.
        Channel old = channel;
        channel = null;
        if (old != null) {
            // Netty's pipeline remove by class throws NoSuchElementException when the handler is
            // absent, hence the check first.
            if (old.pipeline().get(ReadHandler.class) != null) {
                old.pipeline().remove(ReadHandler.class);
            }
            old.close();
        }
    }

    public synchronized void destroy() {
        // The flag is set under the lock, so a connect still in flight sees it and closes its own
        // channel.
        destroyed = true;
        closeChannel();
        if (group != null) {
            // A quiet period of 0 and a 1-second timeout mean shutdown waits for no idle spell and
            // ends within about a second.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }
}
