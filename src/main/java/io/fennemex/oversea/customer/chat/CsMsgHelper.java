/*
 * Static helpers behind the chat list. createMsg stamps each row with a type, the current talk id,
 * a random key and the time. insertMsg and appendMsgs add rows to the adapter's own list, set
 * showTime against the previous timed row and notify the adapter. Service answers go through
 * insertReply, which also stores them with CsDbHelper. Shared state is the static queueUp flag and
 * the PrefUtil times that limit the welcome, notice, always-ask and unknown-reply rows to once an
 * hour. Work orders run uploadPic first, then submitData with its urls.
 */
package io.fennemex.oversea.customer.chat;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.adapter.talk.MsgAdapter;
import io.fennemex.oversea.customer.data.ConnectServerResultTO;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.FaqTO;
import io.fennemex.oversea.customer.data.GameOrderTO;
import io.fennemex.oversea.customer.data.LoginResultTO;
import io.fennemex.oversea.customer.data.SimpleFaqTO;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.UploadFileResultTO;
import io.fennemex.oversea.customer.data.WorkOrderProgressTO;
import io.fennemex.oversea.customer.data.WorkOrderTO;
import io.fennemex.oversea.customer.db.CsDbHelper;
import io.fennemex.oversea.customer.util.PrefUtil;
import io.fennemex.oversea.customer.util.BitmapCompressUtil;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.DataHelper;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.ThreadPoolUtil;
import io.fennemex.oversea.customer.widget.helper.SubmitOrderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The chat list's rows and the talk state: messages the player sends and their packets, the rows
 * the service adds (welcome, notice, FAQ answers, connect and queue states, end of talk), and
 * inserting, updating and removing them in the list a RecyclerView's MsgAdapter holds.
 */
public class CsMsgHelper {

    // message types; 1-6 also come from the server
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_GAME_ORDER = 4;
    public static final int TYPE_SUBMIT_ORDER = 5;
    public static final int TYPE_WORK_ORDER = 6;
    /**
     * Types from 101 up are built only by the add and insert methods here. TextButtonHolder
     * chooses its button label from some of them.
     */
    public static final int TYPE_WELCOME = 101;
    public static final int TYPE_NOTICE = 102;
    public static final int TYPE_UNKNOWN_REPLY = 103;
    public static final int TYPE_ALWAYS_ASK = 104;
    public static final int TYPE_CONNECT_FAILED = 105;
    public static final int TYPE_CONNECTING = 106;
    public static final int TYPE_QUEUE_UP = 107;
    public static final int TYPE_NO_SERVER = 108;
    public static final int TYPE_CONNECT_SUCCESS = 109;
    public static final int TYPE_CLOSE_REMIND = 110;
    public static final int TYPE_TALK_COMMEND = 111;
    public static final int TYPE_FAQ_RECOMMEND = 112;
    public static final int TYPE_FAQ = 113;
    public static final int TYPE_OFFLINE_DIVIDER = 114;
    public static final int TYPE_NO_RESULT = 115;
    public static final int TYPE_EMOJI_REPLY = 116;
    public static final int TYPE_SEND_FAQ = 117;

    /**
     * TalkMsgTO.senderType of the player's own messages; the waiter's and the service's are 0.
     */
    public static final int SENDER_PLAYER = 1;

    /**
     * Set by insertConnectServerQueueUp. It is cleared by a connect success, a talk close or
     * cancelQueue. Being static, it lasts for the whole process.
     */
    private static boolean queueUp;

    public static boolean isTalking() {
        // A talk is on whenever the SDK's talk id differs from CsConstants.EMPTY_TALK_ID.
        return CsSdkHelper.getTalkId() != CsConstants.EMPTY_TALK_ID;
    }

    public static boolean isQueueUp() {
        return queueUp;
    }

    public static CsPacket createPacket(String action, String method, Map<String, Object> body) {
        // Each packet gets a new head and so a new msg key. putAll copies the given entries in,
        // and a null body leaves the body as the packet built it.
        CsPacket packet = new CsPacket(new CsHead(action, method));
        if (body != null) {
            packet.getBody().putAll(body);
        }
        return packet;
    }

    public static CsPacket getChatPacket(TalkMsgTO item) {
        Map<String, Object> body = new HashMap<>();
        // The talk id goes out as a string, and the row itself goes whole under talkMsg.
        body.put(CsConstants.talkId, String.valueOf(CsSdkHelper.getTalkId()));
        body.put(CsConstants.languageCode, CsSdkHelper.getGameLanguage().getName());
        body.put(CsConstants.talkMsg, item);
        return createPacket("player", "player.sendMsg", body);
    }

    /**
     * Pass the packet built from this row by getChatPacket. The row's random key from createMsg is
     * replaced with the packet's, so the two match.
     */
    public static void setSendTimeAndMsgKey(List<TalkMsgTO> items, TalkMsgTO item, CsPacket packet) {
        item.setMsgKey(packet.getHead().getMsgKey());
        item.setCreateTime(System.currentTimeMillis());
        // isShowTime skips the row itself, so this works whether or not the row is already in the
        // list.
        item.setShowTime(isShowTime(items, item));
    }

    public static TalkMsgTO createSendTalkMsg(int type, TalkMsgContentTO content) {
        TalkMsgTO item = createMsg(type, content);
        item.setSenderType(SENDER_PLAYER);
        // insertSentRow overwrites this status with 1 for the rows it builds.
        item.setStatus(21);
        return item;
    }

    /**
     * The questions players often ask, shown with the welcome.
     */
    public static boolean addAlwaysAsks(List<TalkMsgTO> items) {
        List<SimpleFaqTO> faqs = CsSdkHelper.get().getAllFaqTitle();
        // Checks the welcome key without marking it. Call this before addWelcome, which marks the
        // same key; called after, it finds the key fresh and returns false.
        if (faqs == null || faqs.isEmpty() || !isShowDue(CsConstants.KEY_WELCOME_SHOW_TIME, false)) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        // At most ALWAYS_ASK_PAGE_SIZE titles, joined by newlines with none before the first.
        // Three titles A, B and C give "A\nB\nC".
        for (int i = 0; i < faqs.size() && i < CsConstants.ALWAYS_ASK_PAGE_SIZE; i++) {
            text.append(i == 0 ? "" : "\n").append(faqs.get(i).getName());
        }
        items.add(createMsg(TYPE_ALWAYS_ASK, text(text.toString())));
        return true;
    }

    public static boolean addNotice(List<TalkMsgTO> items) {
        LoginResultTO loginResult = CsSdkHelper.get().getLoginResult();
        // The notice has its own key, marked here when the row is added.
        if (loginResult == null || loginResult.getNotice() == null || !isShowDue(CsConstants.KEY_NOTICE_SHOW_TIME, true)) {
            return false;
        }
        TalkMsgContentTO content = new TalkMsgContentTO();
        content.setNotice(loginResult.getNotice());
        items.add(createMsg(TYPE_NOTICE, content));
        return true;
    }

    public static boolean addWelcome(List<TalkMsgTO> items) {
        // Marks the welcome key, which addAlwaysAsks reads.
        if (!isShowDue(CsConstants.KEY_WELCOME_SHOW_TIME, true)) {
            return false;
        }
        items.add(createMsg(TYPE_WELCOME, text(Resource.string.dgcs_welcome())));
        return true;
    }

    /**
     * The time of the earliest row, from which earlier history is paged; 0 for an empty list.
     */
    public static long getLastItemTime(List<TalkMsgTO> items) {
        return items.isEmpty() ? 0 : items.get(0).getCreateTime();
    }

    public static void scrollToEnd(RecyclerView recyclerView) {
        // On an empty list nothing scrolls; otherwise it goes to index count - 1.
        int count = recyclerView.getAdapter().getItemCount();
        if (count > 0) {
            recyclerView.scrollToPosition(count - 1);
        }
    }

    public static void scrollToPos(RecyclerView recyclerView, int pos) {
        recyclerView.scrollToPosition(pos);
    }

    public static void notifyItem(RecyclerView recyclerView, TalkMsgTO item) {
        // A row that is no longer in the list is ignored.
        int pos = getItems(recyclerView).indexOf(item);
        if (pos >= 0) {
            recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    public static void insertMsg(RecyclerView recyclerView, TalkMsgTO item) {
        List<TalkMsgTO> items = getItems(recyclerView);
        // showTime is computed before the add, against the rows already shown.
        item.setShowTime(isShowTime(items, item));
        items.add(item);
        recyclerView.getAdapter().notifyItemInserted(items.size() - 1);
        scrollToEnd(recyclerView);
    }

    public static void insertMsgs(RecyclerView recyclerView, List<TalkMsgTO> talkMsgs) {
        List<TalkMsgTO> items = getItems(recyclerView);
        appendMsgs(items, talkMsgs);
        // The batch starts at the new size minus its length. For example, 10 rows plus 3 new ones
        // notify 3 rows starting at position 10.
        recyclerView.getAdapter().notifyItemRangeInserted(items.size() - talkMsgs.size(), talkMsgs.size());
        scrollToEnd(recyclerView);
    }

    /**
     * Whether the end row of this talk is there already (a local close has cleared the talk id by
     * the time the server's talkClosed comes).
     */
    public static boolean hasSameTalkCommendMsg(List<TalkMsgTO> items, int talkId) {
        for (TalkMsgTO item : items) {
            // A row must match both the type and the talk id, so the end rows of earlier talks
            // don't count.
            if (item.getType() == TYPE_TALK_COMMEND && item.getTalkId() == talkId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The end of the talk, with the rating of its service.
     */
    public static void insertCloseMsg(RecyclerView recyclerView, List<TalkMsgTO> items) {
        // The end row is stored through insertReply, so it comes back with the history.
        queueUp = false;
        insertReply(recyclerView, createMsg(TYPE_TALK_COMMEND, text(Resource.string.dgcs_talk_over_tips()
                + "\n" + Resource.string.dgcs_talk_over_commend_tips())));
    }

    public static void insertCloseTalkRemind(RecyclerView recyclerView, List<TalkMsgTO> items) {
        // Only shown, not stored, unlike rows that go through insertReply.
        insertMsg(recyclerView, createMsg(TYPE_CLOSE_REMIND, text(Resource.string.dgcs_close_talk_remain())));
    }

    /**
     * Takes a message the waiter withdrew out of the list and the store.
     */
    public static void removeMsg(MsgAdapter adapter, List<TalkMsgTO> items, long msgId) {
        // Only the last row with this msgId is removed, and the search stops there. With no match,
        // neither the list nor the store changes.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getMsgId() == msgId) {
                // The store entry goes first, then the list row, then the adapter is told about
                // that same position i.
                CsDbHelper.deleteMsg(msgId);
                items.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    public static void updateQueueUpTime(MsgAdapter adapter, List<TalkMsgTO> items, int position) {
        // Only the newest queue row is updated, and with none nothing happens. Rows built by
        // insertConnectServerQueueUp always carry content, so getContentObj is non-null for them.
        int pos = lastIndexOf(items, TYPE_QUEUE_UP);
        if (pos >= 0) {
            items.get(pos).getContentObj().setText(String.format(Resource.string.dgcs_customer_server_connect_queue_up_time(), position));
            adapter.notifyItemChanged(pos);
        }
    }

    public static void cancelQueue(MsgAdapter adapter, List<TalkMsgTO> items) {
        // The flag is cleared even when the list holds no queue row.
        queueUp = false;
        int pos = lastIndexOf(items, TYPE_QUEUE_UP);
        if (pos >= 0) {
            items.remove(pos);
            adapter.notifyItemRemoved(pos);
        }
    }

    public static void insertConnectingServer(RecyclerView recyclerView, List<TalkMsgTO> items) {
        // Shown only, not stored.
        insertMsg(recyclerView, createMsg(TYPE_CONNECTING, text(Resource.string.dgcs_customer_server_connecting())));
    }

    public static void insertConnectServerSuccess(RecyclerView recyclerView, String waiterName, String waiterAvatar) {
        // The waiter's avatar rides in the content's download url field. The row is stored.
        queueUp = false;
        TalkMsgContentTO content = text(String.format(Resource.string.dgcs_customer_info_welcome(), waiterName));
        content.setDownUrl(waiterAvatar);
        insertReply(recyclerView, createMsg(TYPE_CONNECT_SUCCESS, content));
    }

    public static void insertConnectServerQueueUp(RecyclerView recyclerView, List<TalkMsgTO> items, ConnectServerResultTO data) {
        // The flag is set before the row goes in. The row is shown only, and updateQueueUpTime
        // later rewrites its text.
        queueUp = true;
        insertMsg(recyclerView, createMsg(TYPE_QUEUE_UP, text(Resource.string.dgcs_customer_server_connect_queue_up())));
    }

    /**
     * The no-server and connect-failed rows are shown only, not stored. TextButtonHolder gives
     * both of them a button.
     */
    public static void insertNoServer(RecyclerView recyclerView) {
        insertMsg(recyclerView, createMsg(TYPE_NO_SERVER, text(Resource.string.dgcs_no_customer_server())));
    }

    public static void insertConnectServerFailed(RecyclerView recyclerView) {
        insertMsg(recyclerView, createMsg(TYPE_CONNECT_FAILED, text(Resource.string.dgcs_customer_server_connect_failed())));
    }

    /**
     * Appends messages that arrived while the player was away, and keeps them; with a divider
     * line above them when asked.
     */
    public static void addOfflineMsg(List<TalkMsgTO> items, List<TalkMsgTO> talkMsgs, boolean withDivider) {
        // The divider is added only when there is at least one message, and it is not stored,
        // unlike the messages.
        if (withDivider && !talkMsgs.isEmpty()) {
            items.add(createMsg(TYPE_OFFLINE_DIVIDER, null));
        }
        // The messages are saved before they are appended; appendMsgs then sets their showTime.
        CsDbHelper.saveMsgs(talkMsgs);
        appendMsgs(items, talkMsgs);
    }

    public static void insertEmojiReply(RecyclerView recyclerView) {
        // Stored like other service answers.
        insertReply(recyclerView, createMsg(TYPE_EMOJI_REPLY, text(Resource.string.dgcs_just_emoji_reply_tips())));
    }

    /**
     * A file outside a talk: the service can't read it and offers a waiter, once per period.
     */
    public static void insertUnknownReply(RecyclerView recyclerView) {
        // When the key is not due, nothing is inserted and the key is left as it was.
        if (isShowDue(CsConstants.KEY_UNKNOWN_REPLY_SHOW_TIME, true)) {
            insertReply(recyclerView, createMsg(TYPE_UNKNOWN_REPLY, text(Resource.string.dgcs_no_result())));
        }
    }

    /**
     * A search's answer: one FAQ as its own row, several as a list of titles, none as the offer
     * of a waiter.
     */
    public static void insertSearch(RecyclerView recyclerView, List<FaqTO> faqTOList) {
        TalkMsgContentTO content;
        int type;
        // With no FAQs the result is a no-result row. With one it is a FAQ row holding its title,
        // content and id. With five it is a recommend row carrying all five.
        if (faqTOList.isEmpty()) {
            type = TYPE_NO_RESULT;
            content = text(Resource.string.dgcs_no_result());
        } else if (faqTOList.size() == 1) {
            type = TYPE_FAQ;
            FaqTO faqTO = faqTOList.get(0);
            content = new TalkMsgContentTO();
            content.setLocalTitle(faqTO.getTitle());
            content.setContent(faqTO.getContent());
            content.setFaqId(faqTO.getFaqId());
            // A fresh uuid is set for each FAQ row built.
            content.setUuid(UUID.randomUUID().toString());
        } else {
            type = TYPE_FAQ_RECOMMEND;
            content = text(Resource.string.dgcs_faq_recommend_tips());
            content.setFaqs(faqTOList);
        }
        insertReply(recyclerView, createMsg(type, content));
    }

    /**
     * The game order the player chose, as the player's row.
     */
    public static TalkMsgTO insertSendOrderMsg(RecyclerView recyclerView, List<TalkMsgTO> items, GameOrderTO gameOrder) {
        TalkMsgContentTO content = new TalkMsgContentTO();
        content.setOrder(gameOrder);
        // The row is returned after it has been inserted and stored.
        return insertSentRow(recyclerView, TYPE_GAME_ORDER, content);
    }

    /**
     * The row of a submitted work order; text is its number.
     */
    public static TalkMsgTO insertSubmitOrder(RecyclerView recyclerView, List<TalkMsgTO> items, String text) {
        return insertSentRow(recyclerView, TYPE_SUBMIT_ORDER, text(text));
    }

    private static TalkMsgTO insertSentRow(RecyclerView recyclerView, int type, TalkMsgContentTO content) {
        // createSendTalkMsg marks the row as the player's. Its status is then set to 1, and it is
        // stored through insertReply like service rows.
        TalkMsgTO item = createSendTalkMsg(type, content);
        item.setStatus(1);
        insertReply(recyclerView, item);
        return item;
    }

    /**
     * Uploads the images of a work-order form, compressed, one after another; answers with their
     * download urls, joined by ',', under each image field's name.
     */
    public static void uploadPic(List<SubmitOrderHelper.SubmitOrderType> submitOrderTypes, List<WorkOrderTO> modules,
                                 final SubmitOrderHelper.IUploadCallback callback) {
        // names and paths hold one entry per image, in form order. modules must have an entry at
        // the index of every image field.
        final List<String> names = new ArrayList<>();
        final List<String> paths = new ArrayList<>();
        for (int i = 0; i < submitOrderTypes.size(); i++) {
            if (submitOrderTypes.get(i) instanceof SubmitOrderHelper.SubmitOrderImageType) {
                // The value of an image field must be a list of path strings, or the cast fails.
                for (Object path : (List<?>) submitOrderTypes.get(i).getValue()) {
                    names.add(modules.get(i).getName());
                    paths.add((String) path);
                }
            }
        }
        // Compression runs on a pool thread. The upload chain then starts back on the game
        // activity's UI thread.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> files = new ArrayList<>();
                for (String path : paths) {
                    String compressed = BitmapCompressUtil.compressByQuality(path, CsConstants.COMPRESS_QUALITY, new File(path).length());
                    // When compression returns null, the original file is uploaded.
                    files.add(compressed == null ? path : compressed);
                }
                CsSdkHelper.getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts at index 0 with an empty url map.
                        uploadPic(0, names, files, paths, new HashMap<String, String>(), callback);
                    }
                });
            }
        });
    }

    private static void uploadPic(final int index, final List<String> names, final List<String> files, final List<String> paths,
                                  final Map<String, String> urls, final SubmitOrderHelper.IUploadCallback callback) {
        // Every exit, whether success or failure, first calls CsUtil.deleteCompressImageFiles with
        // the original paths. With no images, 0 == 0 at once and uploadSuccess gets an empty map.
        if (index == files.size()) {
            CsUtil.deleteCompressImageFiles(paths);
            callback.uploadSuccess(urls, null);
            return;
        }
        // One upload at a time; the next starts only in the response listener. Urls are therefore
        // joined in the order of paths.
        DataHelper.uploadLocalFile(new File(files.get(index)), CsConstants.UPLOAD_FILE_TYPE_IMAGE, "", 0, 0, null,
                new Response.Listener<BaseTO<UploadFileResultTO>>() {
                    @Override
                    public void onResponse(BaseTO<UploadFileResultTO> response) {
                        // A refusal ends the chain, and the remaining images are not uploaded.
                        if (!response.isSuccess() || response.getData() == null) {
                            CsUtil.deleteCompressImageFiles(paths);
                            callback.uploadFailed(failedMsg(response));
                            return;
                        }
                        String name = names.get(index);
                        String url = response.getData().getFileInfo().getDownUrl();
                        // Two images under the same field name give "u1" after the first upload
                        // and "u1,u2" after the second.
                        urls.put(name, urls.containsKey(name) ? urls.get(name) + "," + url : url);
                        uploadPic(index + 1, names, files, paths, urls, callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CsUtil.deleteCompressImageFiles(paths);
                        callback.uploadFailed(Resource.string.dgcs_submit_order_system_error_tips());
                    }
                });
    }

    /**
     * Sends a work order: the form's text fields by their names, with the image urls uploadPic
     * gave. The answer's data, the work order's number, goes to uploadSuccess; a refusal's message
     * to uploadFailed.
     */
    public static void submitData(int workOrderTypeId, Integer talkId, List<SubmitOrderHelper.SubmitOrderType> submitOrderTypes,
                                  List<WorkOrderTO> modules, Map<String, String> imageUrls, final SubmitOrderHelper.IUploadCallback callback) {
        // The image urls go in first. A text field with the same name as an image field would
        // overwrite its entry.
        final Map<String, String> fields = new HashMap<>(imageUrls);
        for (int i = 0; i < submitOrderTypes.size(); i++) {
            Object value = submitOrderTypes.get(i).getValue();
            // Values that are not strings, such as image lists, are skipped.
            if (value instanceof String) {
                fields.put(modules.get(i).getName(), (String) value);
            }
        }
        // A null talkId is sent as 0.
        DataHelper.submitWorkOrder(talkId == null ? 0 : talkId, workOrderTypeId, fields, new Response.Listener<BaseTO<WorkOrderProgressTO>>() {
            @Override
            public void onResponse(BaseTO<WorkOrderProgressTO> response) {
                if (response.isSuccess() && response.getData() != null) {
                    // The full field map comes back along with the work order's number. uploadPic
                    // passes null in this place.
                    callback.uploadSuccess(fields, String.valueOf(response.getData().getWorkOrderId()));
                } else {
                    callback.uploadFailed(failedMsg(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.uploadFailed(Resource.string.dgcs_submit_order_system_error_tips());
            }
        });
    }

    private static String failedMsg(BaseTO response) {
        // TextUtils.isEmpty is true for both null and "", so either falls back to the generic tip.
        return TextUtils.isEmpty(response.getMsg()) ? Resource.string.dgcs_submit_order_system_error_tips() : response.getMsg();
    }

    private static TalkMsgContentTO text(String text) {
        TalkMsgContentTO content = new TalkMsgContentTO();
        content.setText(text);
        return content;
    }

    private static TalkMsgTO createMsg(int type, TalkMsgContentTO content) {
        TalkMsgTO item = new TalkMsgTO();
        item.setType(type);
        // The talk id at creation time, so rows made outside a talk carry
        // CsConstants.EMPTY_TALK_ID.
        item.setTalkId(CsSdkHelper.getTalkId());
        // A random key that setSendTimeAndMsgKey later replaces for sent messages.
        item.setMsgKey(UUID.randomUUID().toString());
        item.setCreateTime(System.currentTimeMillis());
        item.setStatus(1);
        // A null content leaves contentObj unset, as for the offline divider.
        if (content != null) {
            item.setContentObj(content);
        }
        return item;
    }

    /**
     * A row the service answers with is kept, so it comes back with the history.
     */
    private static void insertReply(RecyclerView recyclerView, TalkMsgTO item) {
        insertMsg(recyclerView, item);
        // The row is shown first, then saved.
        CsDbHelper.saveLocalMsg(item);
    }

    private static void appendMsgs(List<TalkMsgTO> items, List<TalkMsgTO> talkMsgs) {
        for (TalkMsgTO msg : talkMsgs) {
            // Each message is compared with the rows before it, including those appended earlier
            // in this same loop.
            msg.setShowTime(isShowTime(items, msg));
            items.add(msg);
        }
    }

    /**
     * A row shows its time when it comes more than 5 minutes after the row before it.
     */
    private static boolean isShowTime(List<TalkMsgTO> items, TalkMsgTO item) {
        for (int i = items.size() - 1; i >= 0; i--) {
            // Rows with a createTime of 0 or less are skipped. A row 6 minutes after the last
            // timed row shows its time; one 3 or exactly 5 minutes after does not. A list with no
            // timed row always gives true.
            if (items.get(i) != item && items.get(i).getCreateTime() > 0) {
                return item.getCreateTime() - items.get(i).getCreateTime() > CsConstants.TIME_5_MIN;
            }
        }
        return true;
    }

    /**
     * Whether the row kept under this key is due again: once an hour. Marked shown when asked.
     */
    private static boolean isShowDue(String key, boolean markShown) {
        long now = System.currentTimeMillis();
        // An unset key reads as 0, so the first call is due. Within the hour this returns false
        // and leaves the key unchanged.
        if (now - PrefUtil.getInstance().getLong(key, 0) < CsConstants.TIME_60_MIN) {
            return false;
        }
        if (markShown) {
            // The key is marked with this call's now, so the next due time is one hour later.
            PrefUtil.getInstance().saveLong(key, now);
        }
        return true;
    }

    private static int lastIndexOf(List<TalkMsgTO> items, int type) {
        // Searches newest first, so the highest matching index wins; -1 when none matches.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    private static List<TalkMsgTO> getItems(RecyclerView recyclerView) {
        // The adapter must be a MsgAdapter. Every insert path here changes this list in place and
        // then notifies the adapter with positions in it.
        return ((MsgAdapter) recyclerView.getAdapter()).getItems();
    }
}
