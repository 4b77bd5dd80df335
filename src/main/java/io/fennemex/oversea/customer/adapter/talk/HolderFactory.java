/*
 * Maps each chat message to a view type and each view type to its holder, so that RecyclerView
 * recycles rows only among rows of the same kind. getViewType looks at the message type and, for
 * text, image and video, at whether the player sent the message; create inflates the matching
 * layout and wraps it. The two switches must stay in step: an id returned by getViewType that
 * create lacks falls to the left-text holder. IHolderClickListener is the single callback that
 * every holder uses for taps.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.fennemex.oversea.customer.chat.CsMsgHelper;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;

/**
 * Chooses the row of a message by its type and side, and builds its holder.
 */
public class HolderFactory {

    /**
     * View-type ids, one per layout; RecyclerView only reuses a holder for a row with the same id.
     */
    private static final int LEFT_TEXT = 0;
    private static final int RIGHT_TEXT = 1;
    private static final int LEFT_PIC = 2;
    private static final int RIGHT_PIC = 3;
    private static final int LEFT_VIDEO = 4;
    private static final int RIGHT_VIDEO = 5;
    private static final int FAQ = 6;
    private static final int TEXT_BUTTON = 7;
    private static final int TALK_COMMEND = 8;
    private static final int FAQ_RECOMMEND = 9;
    private static final int NOTICE = 10;
    private static final int ALWAYS_ASK = 11;
    private static final int CUSTOMER_INFO = 12;
    private static final int OFFLINE_DIVIDER = 13;
    private static final int GAME_ORDER = 14;
    private static final int WORK_ORDER_INFO = 15;

    /**
     * Click types passed to onHolderClicked: 1 a FAQ's "more", 3 a row's button (connect to service
     * or work order, by the row's type), 4 a recommended FAQ (extra: the FaqTO), 5/6 useful/useless,
     * 7 a service rating (extra: the Integer rating), 8 the notice's work order, 9 resend, 10
     * translate, 20 long press.
     */
    public interface IHolderClickListener {
        /**
         * clickType says which control was pressed and what extra holds; pos is the position
         * passed at bind time and is not read again at click time.
         */
        void onHolderClicked(View v, int clickType, TalkMsgTO item, int pos, Object extra);
    }

    public static int getViewType(TalkMsgTO msg) {
        // Only the player's messages count as mine; any other sender type is drawn on the left.
        boolean mine = msg.getSenderType() == CsMsgHelper.SENDER_PLAYER;
        switch (msg.getType()) {
            case CsMsgHelper.TYPE_TEXT:
            // A sent FAQ is drawn as a plain text bubble on its sender's side.
            case CsMsgHelper.TYPE_SEND_FAQ:
                return mine ? RIGHT_TEXT : LEFT_TEXT;
            case CsMsgHelper.TYPE_IMAGE:
                return mine ? RIGHT_PIC : LEFT_PIC;
            case CsMsgHelper.TYPE_VIDEO:
                return mine ? RIGHT_VIDEO : LEFT_VIDEO;
            case CsMsgHelper.TYPE_FAQ:
                return FAQ;
            // These six message types share the text-and-button row.
            case CsMsgHelper.TYPE_WORK_ORDER:
            case CsMsgHelper.TYPE_UNKNOWN_REPLY:
            case CsMsgHelper.TYPE_CONNECT_FAILED:
            case CsMsgHelper.TYPE_QUEUE_UP:
            case CsMsgHelper.TYPE_NO_SERVER:
            case CsMsgHelper.TYPE_NO_RESULT:
                return TEXT_BUTTON;
            case CsMsgHelper.TYPE_TALK_COMMEND:
                return TALK_COMMEND;
            case CsMsgHelper.TYPE_FAQ_RECOMMEND:
                return FAQ_RECOMMEND;
            case CsMsgHelper.TYPE_NOTICE:
                return NOTICE;
            case CsMsgHelper.TYPE_ALWAYS_ASK:
                return ALWAYS_ASK;
            // A successful connection shows the waiter's avatar and greeting rather than a text
            // bubble.
            case CsMsgHelper.TYPE_CONNECT_SUCCESS:
                return CUSTOMER_INFO;
            case CsMsgHelper.TYPE_OFFLINE_DIVIDER:
                return OFFLINE_DIVIDER;
            case CsMsgHelper.TYPE_GAME_ORDER:
                return GAME_ORDER;
            case CsMsgHelper.TYPE_SUBMIT_ORDER:
                return WORK_ORDER_INFO;
            // Unknown message types fall back to a left text bubble instead of failing.
            default:
                return LEFT_TEXT;
        }
    }

    /**
     * The parent's context gives the inflated rows the list's theme, and attachToRoot false leaves
     * adding the row to RecyclerView.
     */
    public static BaseHolder create(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // LEFT_TEXT has no case of its own: it and any unmatched id reach the default.
            case RIGHT_TEXT:
                return new RightTextHolder(inflater.inflate(Resource.layout.dgcs_item_right_text, parent, false));
            case LEFT_PIC:
                return new LeftImageHolder(inflater.inflate(Resource.layout.dgcs_item_left_pic, parent, false));
            case RIGHT_PIC:
                return new RightImageHolder(inflater.inflate(Resource.layout.dgcs_item_right_pic, parent, false));
            case LEFT_VIDEO:
                return new LeftVideoHolder(inflater.inflate(Resource.layout.dgcs_item_left_video, parent, false));
            case RIGHT_VIDEO:
                return new RightVideoHolder(inflater.inflate(Resource.layout.dgcs_item_right_video, parent, false));
            case FAQ:
                return new FaqHolder(inflater.inflate(Resource.layout.dgcs_item_faq, parent, false));
            case TEXT_BUTTON:
                return new TextButtonHolder(inflater.inflate(Resource.layout.dgcs_item_text_button, parent, false));
            case TALK_COMMEND:
                return new TalkCommendHolder(inflater.inflate(Resource.layout.dgcs_item_talk_commend, parent, false));
            case FAQ_RECOMMEND:
                return new FaqRecommendHolder(inflater.inflate(Resource.layout.dgcs_item_faq_recommend, parent, false));
            case NOTICE:
                return new NoticeHolder(inflater.inflate(Resource.layout.dgcs_item_notice, parent, false));
            case ALWAYS_ASK:
                return new AlwaysAskHolder(inflater.inflate(Resource.layout.dgcs_item_always_ask, parent, false));
            case CUSTOMER_INFO:
                return new CustomerInfoHolder(inflater.inflate(Resource.layout.dgcs_item_customer_info, parent, false));
            case OFFLINE_DIVIDER:
                return new OfflineDividerHolder(inflater.inflate(Resource.layout.dgcs_item_offline_msg_divider, parent, false));
            case GAME_ORDER:
                return new GameOrderHolder(inflater.inflate(Resource.layout.dgcs_item_right_order, parent, false));
            case WORK_ORDER_INFO:
                return new WorkOrderInfoHolder(inflater.inflate(Resource.layout.dgcs_item_work_order_info, parent, false));
            default:
                return new LeftTextHolder(inflater.inflate(Resource.layout.dgcs_item_left_text, parent, false));
        }
    }
}
