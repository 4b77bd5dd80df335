/*
 * Checks that CsPacketCodec turns packets into framed bytes and back, using Netty embedded
 * channels with no sockets. encode runs a packet outbound through a bare codec. decoder builds the
 * inbound pipeline through CsPacketCodec.addTo, the way the client gets it. The tests then feed it
 * a frame split across two reads and two frames joined in one read, and check that typed body
 * entries come back.
 */
package io.fennemex.oversea.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.TalkTO;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsPacketCodecTest {

    private static ByteBuf encode(CsPacket packet) {
        EmbeddedChannel channel = new EmbeddedChannel(new CsPacketCodec());
        channel.writeOutbound(packet);
        // The encoded frame comes out as a single ByteBuf, which the tests slice and join.
        return channel.readOutbound();
    }

    private static EmbeddedChannel decoder() {
        EmbeddedChannel channel = new EmbeddedChannel();
        // Uses addTo rather than the bare codec, so the split-read test exercises the pipeline as
        // addTo assembles it.
        CsPacketCodec.addTo(channel.pipeline());
        return channel;
    }

    @Test
    public void frameSplitAcrossReadsDecodesWithTypedBody() {
        TalkMsgContentTO content = new TalkMsgContentTO();
        // Mixes non-ASCII characters with low control characters so the round trip must keep both
        // intact.
        content.setText("你好 \u0010\u0011\u0012\u0013\u0014");
        TalkMsgTO msg = new TalkMsgTO();
        msg.setMsgId(9);
        msg.setContentObj(content);
        CsPacket packet = new CsPacket(new CsHead("server", "server.newTalkMsg"));
        packet.getBody().put(CsConstants.talkMsgs, Collections.singletonList(msg));
        packet.getBody().put(CsConstants.talkId, "7");
        ByteBuf frame = encode(packet);

        EmbeddedChannel channel = decoder();
        // readRetainedSlice takes the first MSG_HEAD_LENGTH + 3 bytes and advances frame's reader
        // index, so the later write of frame delivers only the rest. The retain keeps frame's
        // memory alive when the channel releases the slice.
        channel.writeInbound(frame.readRetainedSlice(CsConstants.MSG_HEAD_LENGTH + 3));
        // A head plus 3 body bytes is not a whole frame, so nothing is decoded yet.
        assertNull(channel.readInbound());
        channel.writeInbound(frame);
        CsPacket decoded = channel.readInbound();

        assertEquals(packet.getHead().getMsgKey(), decoded.getHead().getMsgKey());
        assertEquals("server.newTalkMsg", decoded.getHead().getMethod());
        // The talkId entry was put as the string "7" and stays a string.
        assertEquals("7", decoded.getBody().get(CsConstants.talkId));
        List<TalkMsgTO> msgs = (List<TalkMsgTO>) decoded.getBody().get(CsConstants.talkMsgs);
        assertEquals(9, msgs.get(0).getMsgId());
        assertEquals(content.getText(), msgs.get(0).getContentObj().getText());
    }

    @Test
    public void twoFramesInOneReadDecodeInOrder() {
        CsPacket talkPush = new CsPacket(new CsHead("server", "server.newTalk"));
        Map<String, Object> talk = new HashMap<>();
        // The talk goes in as a plain map and comes out as a TalkTO. The decoder types the entry
        // by its key, not by the Java type that was encoded.
        talk.put("talkId", 12);
        talk.put("waiterName", "Mia");
        talkPush.getBody().put(CsConstants.talk, talk);
        CsPacket reply = new CsPacket(new CsHead("player", "player.connect"));
        CsStatus status = new CsStatus();
        status.setCode(CsConstants.CODE_NO_TALKING);
        reply.setStatus(status);

        EmbeddedChannel channel = decoder();
        // wrappedBuffer joins both frames into one buffer, so the decoder has to emit two packets
        // from a single read, in order.
        channel.writeInbound(Unpooled.wrappedBuffer(encode(talkPush), encode(reply)));

        TalkTO decodedTalk = (TalkTO) ((CsPacket) channel.readInbound()).getBody().get(CsConstants.talk);
        assertEquals(12, decodedTalk.getTalkId());
        assertEquals("Mia", decodedTalk.getWaiterName());
        CsPacket second = channel.readInbound();
        assertEquals(reply.getHead().getMsgKey(), second.getHead().getMsgKey());
        assertEquals(CsConstants.CODE_NO_TALKING, second.getStatus().getCode());
    }
}
