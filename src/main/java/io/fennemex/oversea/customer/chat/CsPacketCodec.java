/*
 * Turns CsPacket objects into framed byte buffers and back for a Netty pipeline. addTo puts a
 * DelimiterBasedFrameDecoder ahead of the codec, so decode only ever sees one frame, with the
 * delimiter already stripped; encode appends the delimiter itself. Decoding binds the head and
 * status with Gson, then rebuilds the body entry by entry from the static key-to-type table.
 */
package io.fennemex.oversea.customer.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.TalkTO;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.MessageToMessageCodec;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wire format of a packet: a MSG_HEAD_LENGTH head (protocol version, platform, protocol, zero
 * padding, body length as the last 4 bytes), the packet as UTF-8 JSON, then DELIMITER_BYTES.
 * Body values under talk, talkMsg and talkMsgs decode to TalkTO / TalkMsgTO; the rest stay as
 * Gson reads them (strings stay strings).
 */
public class CsPacketCodec extends MessageToMessageCodec<ByteBuf, CsPacket> {

    /**
     * 1024 * 1024 = 1,048,576 bytes. A longer run without a delimiter makes the frame decoder
     * raise TooLongFrameException instead of buffering further.
     */
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;

    private static final Gson gson = new Gson();

    /**
     * Filled once in the static block and only read afterwards; keys missing here are decoded
     * generically.
     */
    private static final Map<String, Type> bodyTypes = new HashMap<>();

    static {
        bodyTypes.put(CsConstants.talk, TalkTO.class);
        bodyTypes.put(CsConstants.talkMsg, TalkMsgTO.class);
        // A TypeToken keeps the List element type that erasure would drop, so the list items come
        // back as TalkMsgTO.
        bodyTypes.put(CsConstants.talkMsgs, new TypeToken<List<TalkMsgTO>>() {}.getType());
    }

    /**
     * Adds the frame splitter and the codec to a pipeline.
     */
    public static void addTo(ChannelPipeline pipeline) {
        // Order matters: the splitter must come before the codec so that decode receives whole
        // frames.
        pipeline.addLast(new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH,
                Unpooled.wrappedBuffer(CsConstants.DELIMITER_BYTES)), new CsPacketCodec());
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, CsPacket packet, List<Object> out) throws Exception {
        byte[] body = gson.toJson(packet).getBytes(CsConstants.encoding);
        // Sized exactly: the head, plus the encoded body, plus the delimiter.
        ByteBuf buf = ctx.alloc().buffer(CsConstants.MSG_HEAD_LENGTH + body.length + CsConstants.DELIMITER_BYTES.length);
        buf.writeByte(CsConstants.proto_version_1);
        buf.writeByte(CsConstants.pf_byte_android);
        buf.writeByte(CsConstants.protocal_json);
        // Fills the head between the three one-byte fields and the 4-byte length; with a head of N
        // bytes this writes N - 7 zeros.
        buf.writeZero(CsConstants.MSG_HEAD_LENGTH - 3 - 4);
        // The length counts encoded bytes, not characters, so multi-byte UTF-8 text is read back
        // with the right span.
        buf.writeInt(body.length);
        buf.writeBytes(body);
        buf.writeBytes(CsConstants.DELIMITER_BYTES);
        out.add(buf);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf frame, List<Object> out) throws Exception {
        // Skips everything in the head except the trailing length.
        frame.skipBytes(CsConstants.MSG_HEAD_LENGTH - 4);
        int length = frame.readInt();
        String json = frame.readCharSequence(length, Charset.forName(CsConstants.encoding)).toString();

        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // Body is taken out first, so Gson binds only the head and status and leaves the packet's
        // own map in place.
        JsonElement body = root.remove("body");
        CsPacket packet = gson.fromJson(root, CsPacket.class);
        if (body != null && body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject().entrySet()) {
                Type type = bodyTypes.get(entry.getKey());
                // Keys without an entry use Object.class, so numbers come back as Double and
                // objects as maps. A body that is not a JSON object is dropped.
                packet.getBody().put(entry.getKey(), gson.fromJson(entry.getValue(), type != null ? type : Object.class));
            }
        }
        out.add(packet);
    }
}
