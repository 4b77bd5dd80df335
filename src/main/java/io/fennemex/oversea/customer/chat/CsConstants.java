/*
 * Holds shared constants for the chat layer: paging and upload limits, evaluation values, the
 * packet delimiter and head length, and the status codes that CsMessageDispatcher checks on
 * replies. It also defines the body-map keys, the protocol header bytes, time spans in
 * milliseconds and stored-preference key names.
 */
package io.fennemex.oversea.customer.chat;

import java.io.UnsupportedEncodingException;

/**
 * 客服通信向服务器发送消息相关常量
 */

public class CsConstants {

    public static final int EMPTY_FAQ_ID = 0;

    /**
     * CsClientOperator.closeTalk treats this value as "no talk" and sends nothing.
     */
    public static final int EMPTY_TALK_ID = 0;

    public static final int PAGE_SIZE = 15;

    public static final int ALWAYS_ASK_PAGE_SIZE = 4;

    public static final int MAX_INPUT_COUNT = 1000;


    public static final int WAITING_TIME = 5;


    public static final int UPLOAD_FILE_TYPE_IMAGE = 2;
    public static final int UPLOAD_FILE_TYPE_VIDEO = 3;

    public static final int MAX_UPLOAD_PIC_COUNT = 5;
    public static final int MAX_UPLOAD_VIDEO_COUNT = 1;
    public static final int MAX_UPLOAD_ELSE_COUNT = 20;


    public static final int GOOD_EVALUATE = 1;
    public static final int BAD_EVALUATE = 2;

    /**
     * 消息分割符
     */
    public static final byte[] DELIMITER_BYTES = new byte[]{0x10, 0x11, 0x12, 0x13, 0x14};

    /**
     * Not final, because it is filled in by the static block below as the String form of
     * DELIMITER_BYTES. If that step throws, the field stays null.
     */
    public static String DELIMITER;

    static {
        try {
            DELIMITER = new String(DELIMITER_BYTES, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Written in hex; equals 20.
     */
    public static final int MSG_HEAD_LENGTH = 0x14;

    /**
     * CsMessageDispatcher routes a waiting callback to onSuccess only for 200 and to onTimeout
     * only for 408. Every other code, including a missing status read as -1, goes to onFailure.
     */
    public static final int CODE_SEND_MSG_SUCCESS = 200;
    public static final int CODE_TIMEOUT = 408;
    public static final int CODE_FREQUENT_REQUEST = 301;
    /**
     * On this code the dispatcher tears down the client at once through onDestroy.
     */
    public static final int CODE_NOT_LOGIN = 308;
    public static final int CODE_OVER_MAX_QUEUE_UP = 310;
    public static final int CODE_NO_CUSTOMER_SERVER = 311;
    /**
     * This code and CODE_TALK_CLOSED (421) make the dispatcher raise a talk-closed event for the
     * stored talk id.
     */
    public static final int CODE_NO_TALKING = 312;
    public static final int CODE_TALK_CLOSED = 421;
    public static final int CODE_ALREADY_QUEUE_UP = 422;
    public static final int CODE_ALREADY_CONNECT_SERVER = 423;
    public static final int CODE_NOT_USE_CONNECT = 454;
    public static final int CODE_SEARCH_INVALIDATE = 414;
    /**
     * Never matched against a server reply in this layer. The dispatcher sets it on a locally
     * built packet when no channel exists.
     */
    public static final int CODE_NULL_CHANNEL = 321;
    public static final int CODE_SYSTEM_ERROR= 500;


    /**
     * Keys for reading the packet body map in dispatchMessage. They are public and not final, so
     * reassigning one changes which body entry is read.
     */
    public static String talkId = "talkId";
    public static String text = "text";
    public static String languageCode = "languageCode";
    public static String number = "number";
    public static String talkMsg = "talkMsg";
    public static String result = "result";
    public static String talkMsgs = "talkMsgs";
    public static String talk = "talk";
    public static String msgId = "msgId";




    // 协议版本号
    public static final byte proto_version_1 = 0x01;
    // 平台标识位，Android平台
    public static final byte pf_byte_android = 0x01;
    public static final byte protocal_protobuf = 0x00;//Protobuf协议
    public static final byte protocal_json = 0x01;//JSON协议

    public static final String encoding = "UTF-8";


    // 获取关闭配置的消息
    public static final int MSG_CLOSE_SERVER_TIME = 1001;
    public static final int CLOSE_SERVER_TIME = 10;
    /**
     * The 1000L literal makes the product long. The 15-minute value is computed in int, 900000,
     * then widened. TIME_1_SEC is the delay of the dispatcher's no-channel failure.
     */
    public static final long TIME_60_MIN = 1000L * 60 * 60;
    public static final long TIME_15_MIN = 1000 * 60 * 15;
    public static final long TIME_1_SEC = 1000;
    /**
     * Stored as int: 300000 and 600000 ms.
     */
    public static final int TIME_5_MIN = 1000 * 60 * 5;
    public static final int TIME_10_MIN = 1000 * 60 * 10;


    public static final String HAS_MSG = "1";//有新消息


    public final static String KEY_FAQ_TITLE_UPDATE_TIME = "key_faq_title_update_time_";//问题列表发生变化的更新时间

    public final static String KEY_WORK_ORDER_UPDATE_TIME = "key_work_order_update_time";//工单列表发生变化的更新时间


    public final static String KEY_WELCOME_SHOW_TIME = "key_welcome_show_time";
    public final static String KEY_UNKNOWN_REPLY_SHOW_TIME = "key_unknown_reply_show_time";
    public final static String KEY_FAQ_RECOMMEND_SHOW_TIME = "key_faq_recommend_show_time";
    public final static String KEY_NOTICE_SHOW_TIME = "key_notice_show_time";

    public static final int READ_MSG_TYPE_WAITER = 1;
    public static final int READ_MSG_TYPE_ORDER = 2;//工单消息

    public static final int COMPRESS_QUALITY = 50;//图片压缩质量

}
