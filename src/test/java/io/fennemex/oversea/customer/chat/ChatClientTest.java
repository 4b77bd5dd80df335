/*
 * Runs a real ChatClient against a local ChatServer over sockets and checks its connection
 * lifecycle as the client reports it. An anonymous helper and a status listener feed shared state
 * that the test thread reads. Packets the client dispatches go into received, status callbacks go
 * into states as strings, and heartbeat replies are counted. Each test calls connect first, which
 * starts the server, initialises the client with one or more host:port addresses and consumes the
 * initial "connecting". tearDown destroys the client, closes the server-side talk and restores the
 * static idle timeouts that some tests shrink.
 */
package io.fennemex.oversea.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import io.fennemex.oversea.customer.data.BaseChatPacket;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.netty.channel.Channel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {

    private final ChatClient client = new ChatClient();
    private final BlockingQueue<CsPacket> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> states = new LinkedBlockingQueue<>();
    /**
     * Incremented on the client's thread inside isHeartbeatPacket and read by the polling test
     * thread, so it is atomic rather than a plain int.
     */
    private final AtomicInteger heartbeatReplies = new AtomicInteger();

    private final IChatHelper helper = new IChatHelper() {
        @Override
        public boolean isHeartbeatPacket(BaseChatPacket packet) {
            // A heartbeat is recognised by its head method alone, and every packet is assumed to
            // be a CsPacket. The idle test asserts that received stays empty, so a packet judged a
            // heartbeat here must not also reach dispatchMessage.
            boolean heartbeat = "player.heartbeat".equals(((CsPacket) packet).getHead().getMethod());
            if (heartbeat) {
                heartbeatReplies.incrementAndGet();
            }
            return heartbeat;
        }

        @Override
        public void dispatchMessage(BaseChatPacket packet) {
            received.add((CsPacket) packet);
        }

        @Override
        public void sendHeartbeatPacket() {
            // The idle-write test depends on the client calling this when writes go idle. It
            // writes on whatever channel the client holds at that moment.
            client.getChannel().writeAndFlush(new CsPacket(new CsHead("player", "player.heartbeat")));
        }
    };

    private final ConnectionStatusListener listener = new ConnectionStatusListener() {
        @Override
        public void onConnecting() {
            states.add("connecting");
        }

        @Override
        public void onConnected() {
            states.add("connected");
        }

        @Override
        public void onConnectFailed() {
            states.add("failed");
        }
    };

    private void connect(String... addresses) throws Exception {
        ChatServer.start();
        client.init(helper, Arrays.asList(addresses), listener);
        // poll returns null after 5 seconds instead of blocking, so a client that never starts
        // connecting fails the assertion rather than hanging. Consuming "connecting" here means
        // the caller's next poll sees the outcome.
        assertEquals("connecting", states.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Pairs a request with its reply by msgKey. This works only if the next dispatched packet is
     * that reply, so a server push queued earlier fails the check. A missing reply gives null and
     * a NullPointerException after 5 seconds.
     */
    private CsPacket send(CsPacket packet) throws Exception {
        client.getChannel().writeAndFlush(packet);
        CsPacket reply = received.poll(5, TimeUnit.SECONDS);
        assertEquals(packet.getHead().getMsgKey(), reply.getHead().getMsgKey());
        return reply;
    }

    @After
    public void tearDown() {
        client.destroy();
        ChatServer.waiterCloseTalk();
        // WRITE_IDLE and READ_IDLE are static, so a shrunken value would otherwise carry into
        // later tests. Restored here as 30000 ms and 3 × 30000 = 90000 ms.
        ChatClient.WRITE_IDLE = 30 * 1000;
        ChatClient.READ_IDLE = 3 * ChatClient.WRITE_IDLE;
    }

    @Test
    public void connectsPastDeadAddressAndGetsReplyWithSameMsgKey() throws Exception {
        // Binding port 0 gets a free port, and closing it at once leaves an address where nothing
        // listens, so connecting there is refused.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        // The dead address comes first, so reaching "connected" shows the client moved on to the
        // next address in the list.
        connect("127.0.0.1:" + closed.getLocalPort(), "127.0.0.1:" + ChatServer.PORT);
        assertEquals("connected", states.poll(5, TimeUnit.SECONDS));

        CsPacket reply = send(new CsPacket(new CsHead("player", "player.connect")));
        assertEquals(CsConstants.CODE_SEND_MSG_SUCCESS, reply.getStatus().getCode());
    }

    @Test
    public void noServerReportsConnectFailed() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        connect("127.0.0.1:" + closed.getLocalPort());
        assertEquals("failed", states.poll(5, TimeUnit.SECONDS));
        // After a failed connect the client keeps no channel.
        assertEquals(null, client.getChannel());
    }

    @Test
    public void waiterAnswerArrivesDecoded() throws Exception {
        // The talk is opened on the server before the client connects, so that player.sendMsg
        // below has a talk with id 77 to land in.
        ChatServer.openTalk(77, "Mia", null);
        connect("127.0.0.1:" + ChatServer.PORT);
        assertEquals("connected", states.poll(5, TimeUnit.SECONDS));
        send(new CsPacket(new CsHead("player", "player.connect")));

        TalkMsgContentTO content = new TalkMsgContentTO();
        content.setText("where is my order");
        TalkMsgTO msg = new TalkMsgTO();
        msg.setType(1);
        msg.setContentObj(content);
        CsPacket packet = new CsPacket(new CsHead("player", "player.sendMsg"));
        packet.getBody().put(CsConstants.talkMsg, msg);
        assertEquals(CsConstants.CODE_SEND_MSG_SUCCESS, send(packet).getStatus().getCode());

        // The reply was already taken by send, so the next packet is the server's push carrying
        // the message back.
        CsPacket push = received.poll(5, TimeUnit.SECONDS);
        assertEquals("server.newTalkMsg", push.getHead().getMethod());
        // The list comes back as TalkMsgTO objects, not plain maps, so the codec has typed the
        // body entry.
        List<TalkMsgTO> answers = (List<TalkMsgTO>) push.getBody().get(CsConstants.talkMsgs);
        assertEquals(77, answers.get(0).getTalkId());
        assertTrue(answers.get(0).getContentObj().getText().contains("where is my order"));
    }

    @Test
    public void idleWritesSendHeartbeats() throws Exception {
        // 200 ms of write idleness lets at least two heartbeats happen well inside the 5-second
        // loop.
        ChatClient.WRITE_IDLE = 200;
        connect("127.0.0.1:" + ChatServer.PORT);
        assertEquals("connected", states.poll(5, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 5000;
        while (heartbeatReplies.get() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(heartbeatReplies.get() >= 2);
        assertTrue(received.isEmpty());
        // An empty states queue after "connected" shows the heartbeats caused no reconnect or
        // failure.
        assertEquals(Collections.emptyList(), Arrays.asList(states.toArray()));
    }

    @Test
    public void droppedConnectionIsReconnected() throws Exception {
        connect("127.0.0.1:" + ChatServer.PORT);
        assertEquals("connected", states.poll(5, TimeUnit.SECONDS));
        Channel first = client.getChannel();
        // Closing the channel from the test side acts as a dropped connection. The client must
        // report connecting and connected again on a new channel.
        first.close();

        assertEquals("connecting", states.poll(5, TimeUnit.SECONDS));
        assertEquals("connected", states.poll(5, TimeUnit.SECONDS));
        assertNotSame(first, client.getChannel());
        assertEquals(CsConstants.CODE_SEND_MSG_SUCCESS,
                send(new CsPacket(new CsHead("player", "player.connect"))).getStatus().getCode());
        // After 300 ms with no further state, only one reconnect took place.
        Thread.sleep(300);
        assertTrue(states.isEmpty());
    }

    @Test
    public void silentServerIsReconnected() throws Exception {
        // Read idleness of 300 ms while the server sends nothing unprompted. WRITE_IDLE stays at
        // 30 s, so no heartbeat replies reset it, and the client must reconnect on its own.
        ChatClient.READ_IDLE = 300;
        connect("127.0.0.1:" + ChatServer.PORT);
        assertEquals("connected", states.poll(5, TimeUnit.SECONDS));
        Channel first = client.getChannel();

        assertEquals("connecting", states.poll(5, TimeUnit.SECONDS));
        assertEquals("connected", states.poll(5, TimeUnit.SECONDS));
        assertNotNull(client.getChannel());
        assertNotSame(first, client.getChannel());
    }
}
