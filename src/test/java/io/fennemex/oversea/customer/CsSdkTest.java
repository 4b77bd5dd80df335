/*
 * Drives the customer-service SDK end to end under Robolectric. Each test boots FennemexActivity,
 * starts the local CustomerBackend and ChatServer, inits CsSdk, opens the chat screen, and then
 * acts through its views or by feeding packets straight to the CsMessageDispatcher. Helpers read
 * the screen's rows from the MsgAdapter of CsMainView.instance as TalkMsgTO items, so assertions
 * are made on row types, message keys and contents. waitFor is the only synchronisation point: it
 * pumps the main looper and draws the window until a condition holds or 30 seconds pass. Static
 * SDK state is cleared in setUp and released by CsSdk.destroy in tearDown, so tests share nothing.
 */
package io.fennemex.oversea.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.fennemex.oversea.customer.adapter.talk.MsgAdapter;
import io.fennemex.oversea.customer.chat.CsClientOperator;
import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.chat.CsHead;
import io.fennemex.oversea.customer.chat.CsMessageDispatcher;
import io.fennemex.oversea.customer.chat.CsMsgCallback;
import io.fennemex.oversea.customer.chat.CsMsgHelper;
import io.fennemex.oversea.customer.chat.CsPacket;
import io.fennemex.oversea.customer.chat.CsStatus;
import io.fennemex.oversea.customer.chat.SocketCallback;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.TalkTO;
import io.fennemex.oversea.customer.util.PrefUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.CsMainView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.ChatServer;
import standin.CustomerBackend;

/**
 * The customer-service jobs through CsSdk as the game calls it, with FennemexActivity, against the
 * stand-in backend and chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class CsSdkTest {

    /**
     * Built fresh in setUp; every init passes it as the host, and back() and waitFor act on its
     * window.
     */
    private FennemexActivity activity;
    /**
     * Log of what the SDK's listeners reported, such as "init ok", "init failed <msg>", "closed"
     * and "new <bool>". init() checks the first entry appended after its call, and waitFor prints
     * the whole log when it times out.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Order matters: static fields are cleared before the servers start and before the activity is
     * created, so the new SDK instance sees nothing from the previous test.
     */
    @Before
    public void setUp() throws Exception {
        // a test is a new app start: its clock restarts (the double-init guard must forget the last
        // test's init) and the SDK's preferences are the new app's
        reset(Util.class, "lastClickTime", 0L);
        reset(PrefUtil.class, "sInstance", null);
        CustomerBackend.start();
        ChatServer.start();
        // setup() takes the activity through create, start and resume, so its window exists for
        // the views the SDK adds and for the draw in waitFor.
        activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the next test's init meets no live SDK,
        // client connection or view.
        CsSdk.destroy();
    }

    // ---- init ----

    @Test
    public void initLogsInOrFailsOnBadParams() throws Exception {
        // init waits until the listener reports "init ok", so the login has completed before the
        // resource check below starts polling.
        init(SupportedLanguage.en, "1");
        // the login names a newer resource zip: once downloaded and read, its strings win
        waitFor("the resource zip", () -> CsSdk.isResourceInit()
                && Resource.string.dgcs_welcome().equals("Welcome back! Ask us anything about the game."));

        Map<String, String> role = new HashMap<>();
        role.put(CsSdk.KEY_SERVER_ID, "1");
        // The same call without server name or role id. The last event is read at once, with no
        // waiting, so the parameter check reports onFailure synchronously, before any request is
        // made.
        CsSdk.init(activity, "5", "machine-1", SupportedLanguage.en, role, listener());
        assertEquals("init failed 参数错误", events.get(events.size() - 1));

        // the backend is down: init fails with the connection's message
        Field server = CustomerBackend.class.getDeclaredField("server");
        // Stopping and clearing the HttpServer by reflection leaves the backend port closed, so
        // the next login request cannot connect.
        server.setAccessible(true);
        ((HttpServer) server.get(null)).stop(0);
        server.set(null, null);
        // The init above was only moments ago, so the click clock is cleared again; otherwise this
        // init could be swallowed and no event would ever come.
        reset(Util.class, "lastClickTime", 0L);
        // Waits for an event beginning with "init failed"; its message carries the connection
        // exception's name, which the assertion below looks for after the backend is restarted.
        init(SupportedLanguage.en, "1", "init failed");
        CustomerBackend.start();
        // The event itself is the assertion message, so a failure prints what the SDK actually
        // reported.
        assertTrue(events.get(events.size() - 1), events.get(events.size() - 1).contains("ConnectException"));
    }

    // ---- the screen ----

    @Test
    public void openShowsRowsAndClosesByButton() {
        init(SupportedLanguage.zh, "1");
        // Opening only after getAllFaqTitle is non-null lets the first rows be built with the FAQ
        // data already loaded.
        waitFor("the FAQ titles", () -> CsSdkHelper.get().getAllFaqTitle() != null);
        open();
        // A freshly opened screen shows exactly three rows, in this order: always-ask, notice,
        // welcome.
        assertEquals(Arrays.asList(CsMsgHelper.TYPE_ALWAYS_ASK, CsMsgHelper.TYPE_NOTICE, CsMsgHelper.TYPE_WELCOME), types());

        // The value passed in becomes the header's top margin unchanged: 80 in, topMargin 80 out.
        CsSdk.setBangsHeight(80);
        assertEquals(80, ((RelativeLayout.LayoutParams) view(Resource.id.dgcs_main_fragment_layout_header).getLayoutParams()).topMargin);

        // The orientation button asks the hosting activity for landscape, starting from its
        // default orientation.
        view(Resource.id.dgcs_main_fragment_image_orientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Closing is animated; because waitFor draws the window on every round, the animation
        // ends, isClosed turns true and the CloseCallback set by init() logs "closed".
        view(Resource.id.dgcs_main_fragment_image_close).performClick();
        waitFor("closed", () -> CsMainView.isClosed());
        assertTrue(events.contains("closed"));
    }


    @Test
    public void askShowsTheFaqAnswersAndActsOnThem() throws Exception {
        init(SupportedLanguage.en, "1");
        open();
        // A query that gets a FAQ answer row after the player's own text row.
        send("password");
        waitFor("the FAQ", () -> types().contains(CsMsgHelper.TYPE_FAQ));
        // Once the answer has arrived, the player's text row carries status 1.
        assertEquals(1, last(CsMsgHelper.TYPE_TEXT).getStatus());
        // The like button on the answer posts an evaluation that the backend records under
        // "faqEvaluate"; afterwards the row's evaluate status reads 1.
        row(CsMsgHelper.TYPE_FAQ).findViewById(Resource.id.dgcs_item_faq_zan).performClick();
        waitFor("the evaluation", () -> !CustomerBackend.records("faqEvaluate").isEmpty());
        assertEquals(Integer.valueOf(1), last(CsMsgHelper.TYPE_FAQ).getContentObj().getEvaluateStatus());

        send("account");
        // This query gets a recommend row listing several FAQs. Child 1 is the second entry, and
        // clicking it opens a bottom sheet whose title must match that FAQ's title.
        waitFor("the FAQ list", () -> types().contains(CsMsgHelper.TYPE_FAQ_RECOMMEND));
        ((ViewGroup) row(CsMsgHelper.TYPE_FAQ_RECOMMEND).findViewById(Resource.id.dgcs_item_faq_recommend_list)).getChildAt(1).performClick();
        waitFor("the detail sheet", CsMainView::isShownBottomSheet);
        assertEquals(last(CsMsgHelper.TYPE_FAQ_RECOMMEND).getContentObj().getFaqs().get(1).getTitle(),
                ((TextView) view(Resource.id.dgcs_reply_detail_tv_title)).getText().toString());
        // A back press closes only the sheet; the isClosed check shows that the screen stays open.
        back();
        waitFor("the sheet closed", () -> !CsMainView.isShownBottomSheet());
        assertFalse(CsMainView.isClosed());

        // Position 0 of the quick-word list is sent like a typed query; success shows as the
        // newest FAQ row sitting after the newest recommend row.
        RecyclerView quick = (RecyclerView) view(Resource.id.dgcs_main_fragment_quick_list);
        quick.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the quick word's answer", () -> types().lastIndexOf(CsMsgHelper.TYPE_FAQ) > types().lastIndexOf(CsMsgHelper.TYPE_FAQ_RECOMMEND));

        // A long press on the player's bubble shows a popup window; its copy entry puts the row's
        // text on the clipboard, which is read back through ClipboardManager.
        row(CsMsgHelper.TYPE_TEXT).findViewById(Resource.id.dgcs_item_right_text_content).performLongClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(Resource.id.dgcs_pop_copy_text).performClick();
        assertEquals(last(CsMsgHelper.TYPE_TEXT).getContentObj().getText(),
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Five emoji sends, each waiting for its own reply before the next one, so the reply count
        // grows by one per round: after the third send there are three emoji reply rows.
        for (int i = 0; i < 5; i++) {
            send("\uD83D\uDE00");
            // Copied into a final local because the lambda cannot capture the changing loop
            // variable.
            final int replies = i + 1;
            waitFor("the emoji reply", () -> count(CsMsgHelper.TYPE_EMOJI_REPLY) == replies);
        }
        // Key of the oldest text row. After the restart below it is missing from the first page of
        // history, and only a pull-to-refresh loads it.
        String firstKey = items().get(types().indexOf(CsMsgHelper.TYPE_TEXT)).getMsgKey();
        // Destroy, init and open again act as an app restart inside the same activity, so the rows
        // come back from the backend's history.
        CsSdk.destroy();
        init(SupportedLanguage.en, "1");
        open();
        waitFor("the history", () -> types().contains(CsMsgHelper.TYPE_EMOJI_REPLY));
        assertFalse(keys().contains(firstKey));
        // SwipeRefreshLayout keeps its listener private, so it is read by reflection and called
        // directly instead of simulating a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(Resource.id.dgcs_main_fragment_refresh))).onRefresh();
        waitFor("the earlier history", () -> keys().contains(firstKey));
    }

    @Test
    public void liveChatWithTheWaiter() {
        init(SupportedLanguage.en, "2");
        open();
        // connect() sends a query that has no answer and presses the button on the resulting row
        // to ask for a waiter.
        connect();
        // Waits for both the success row and a non-null channel, so the send below goes over a
        // live socket.
        waitFor("the waiter", () -> types().contains(CsMsgHelper.TYPE_CONNECT_SUCCESS) && CsClientOperator.getClient().getChannel() != null);
        assertTrue(CsMsgHelper.isTalking());
        // While a talk is open, the quick list holds a single entry.
        assertEquals(1, ((RecyclerView) view(Resource.id.dgcs_main_fragment_quick_list)).getAdapter().getItemCount());

        send("gracias");
        // The newest text row switches to senderType 0 when the waiter's reply arrives.
        waitFor("the waiter's reply", () -> last(CsMsgHelper.TYPE_TEXT).getSenderType() == 0);
        TalkMsgTO reply = last(CsMsgHelper.TYPE_TEXT);
        // The row just before the reply is the player's message, which now has status 1.
        assertEquals(1, items().get(items().indexOf(reply) - 1).getStatus());
        // The translate button on the reply's row asks for a translation; the wait is for
        // translateState 2, after which the translated text ends with "thanks".
        row(CsMsgHelper.TYPE_TEXT).findViewById(Resource.id.dgcs_item_left_img_translate).performClick();
        waitFor("the translation", () -> reply.getContentObj().getTranslateState() == 2);
        assertTrue(reply.getContentObj().getTranslateText().endsWith("thanks"));

        // A message recalled by the waiter removes that exact row object from the adapter's items.
        ChatServer.waiterRollbackMsg();
        waitFor("the rollback", () -> !items().contains(reply));

        // When the waiter closes the talk, a rating row and a close-remind row are added and the
        // SDK stops talking.
        ChatServer.waiterCloseTalk();
        waitFor("the end of the talk", () -> types().contains(CsMsgHelper.TYPE_TALK_COMMEND));
        assertTrue(types().contains(CsMsgHelper.TYPE_CLOSE_REMIND));
        assertFalse(CsMsgHelper.isTalking());
        // The happy option sends rating "3" to evaluateServer, and a toast with the success string
        // confirms it.
        row(CsMsgHelper.TYPE_TALK_COMMEND).findViewById(Resource.id.dgcs_item_talk_commend_happy).performClick();
        waitFor("the rating", () -> Resource.string.dgcs_evaluate_server_success().equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", CustomerBackend.records("evaluateServer").get(0).get("rating"));
        // the chosen option shows its selected look
        StateListDrawable happy = (StateListDrawable) ((TextView) row(CsMsgHelper.TYPE_TALK_COMMEND)
                .findViewById(Resource.id.dgcs_item_talk_commend_happy)).getCompoundDrawables()[1];
        // The current drawable is the same object as state 0's, so the option's state set picks
        // the first entry.
        assertSame(happy.getStateDrawable(0), happy.getCurrent());
    }

    @Test
    public void connectFindsNoServiceOrQueuesAndClosesByDialog() {
        // With setWaiters(0, false), connecting ends in a no-service row.
        CustomerBackend.setWaiters(0, false);
        init(SupportedLanguage.en, "3");
        open();
        connect();
        waitFor("no service", () -> types().contains(CsMsgHelper.TYPE_NO_SERVER));

        // After setWaiters(1, true) the same button leads to a queue row; setWaiters(1, false)
        // then lets the queued player be connected.
        CustomerBackend.setWaiters(1, true);
        row(CsMsgHelper.TYPE_NO_RESULT).findViewById(Resource.id.dgcs_item_text_button_btn).performClick();
        waitFor("the queue", () -> types().contains(CsMsgHelper.TYPE_QUEUE_UP));
        assertTrue(CsMsgHelper.isQueueUp());
        CustomerBackend.setWaiters(1, false);
        waitFor("the waiter", () -> types().contains(CsMsgHelper.TYPE_CONNECT_SUCCESS));
        // Kept so the talk can be recognised after the restart below.
        int talkId = CsSdkHelper.getTalkId();
        // the game inits again during the talk: the screen takes the open talk up
        CsSdk.destroy();
        // A restart in the middle of the talk: on opening, the screen must take up the same talk
        // id over a new channel.
        init(SupportedLanguage.en, "3");
        open();
        waitFor("the open talk", () -> CsSdkHelper.getTalkId() == talkId && CsClientOperator.getClient().getChannel() != null);

        ((RecyclerView) view(Resource.id.dgcs_main_fragment_quick_list)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(Resource.id.dgcs_item_horizontal_quick_send_item).performClick();
        // During a talk, the quick list's first entry opens a dialog whose ensure button ends the
        // talk from the player's side.
        ShadowDialog.getLatestDialog().findViewById(Resource.id.dgcs_close_server_ensure).performClick();
        waitFor("the end of the talk", () -> types().contains(CsMsgHelper.TYPE_TALK_COMMEND));
        // the server's talkClosed after the local close adds no second end row
        CsClientOperator.get().getMessageDispatcher().dispatchMessage(push("server.talkClosed", CsConstants.talkId, String.valueOf(talkId)));
        // One idle pass runs whatever the push posted to the main looper, so any extra row is
        // already in the list before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one rating row, and it belongs to the talk that was closed.
        assertEquals(1, count(CsMsgHelper.TYPE_TALK_COMMEND));
        assertEquals(talkId, last(CsMsgHelper.TYPE_TALK_COMMEND).getTalkId());
    }

    @Test
    public void languageNewMessagesAndDestroy() {
        init(SupportedLanguage.en, "4");
        // The first true newMsg callback starts a thread that holds the CustomerBackend monitor
        // until backendFree is released or ten seconds pass; backendHeld makes the callback wait
        // until that thread owns the lock.
        final Semaphore backendHeld = new Semaphore(0), backendFree = new Semaphore(0);
        CsSdk.setNewMsgCallback(new NewMsgCallback() {
            @Override
            public void newMsg(boolean hasNew) {
                // Only the first true callback, before "new true" is logged, blocks the backend;
                // later callbacks just log.
                if (hasNew && !events.contains("new true")) { // the backend holds back the left messages asked for next
                    new Thread(() -> {
                        synchronized (CustomerBackend.class) {
                            backendHeld.release();
                            try {
                                backendFree.tryAcquire(10, TimeUnit.SECONDS);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }).start();
                    // Returns only once the helper thread is inside the synchronized block, so
                    // backend work that locks the class waits from here on.
                    backendHeld.acquireUninterruptibly();
                }
                events.add("new " + hasNew);
            }
        });
        open();
        // Changing the language while the screen is open removes the view at once.
        CsSdk.setGameLanguage(SupportedLanguage.zh);
        assertEquals(null, CsMainView.instance);
        waitFor("the zh FAQ titles", () -> CsSdkHelper.get().getAllFaqTitle() != null);
        // Reopened in zh; the first quick word shows the zh text checked below.
        CsSdk.open();
        waitFor("the zh quick words", () -> "忘记账号密码".equals(quickWord()));

        connect();
        waitFor("the waiter", () -> types().contains(CsMsgHelper.TYPE_CONNECT_SUCCESS) && CsClientOperator.getClient().getChannel() != null);
        send("hola");
        waitFor("the waiter's reply", () -> last(CsMsgHelper.TYPE_TEXT).getSenderType() == 0);
        CustomerBackend.setOnline(CsSdkHelper.getTalkId(), false); // so the new message is a left one too
        // With the player marked offline, this waiter message counts as a left one; the waiter's
        // close then makes the SDK report new messages.
        CustomerBackend.addTalkMsg(CsSdkHelper.getTalkId(), 1000000000L, 1, "{\"text\":\"still there?\"}", null, true);
        ChatServer.waiterCloseTalk();
        waitFor("the new message", () -> events.contains("new true"));

        // The language change drops the view again while the backend is still blocked; releasing
        // it afterwards makes the left messages arrive with no view to show them.
        CsSdk.setGameLanguage(SupportedLanguage.en);
        backendFree.release(); // the left messages come after the view is gone
        // A fixed one-second pause, run through waitFor so the looper keeps processing the late
        // responses.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the left messages", () -> System.currentTimeMillis() > end);

        // Destroy clears the view and logs the player out at the backend.
        CsSdk.destroy();
        assertEquals(null, CsMainView.instance);
        assertFalse(CustomerBackend.records("logout").isEmpty());
    }

    @Test
    public void dispatcherHandsOnRepliesAndPushes() {
        init(SupportedLanguage.en, "5");
        open();
        final List<String> got = new ArrayList<>();
        // Calling onConnectFailed by hand adds a connect-failed row with no socket event involved.
        CsClientOperator.get().onConnectFailed();
        assertTrue(types().contains(CsMsgHelper.TYPE_CONNECT_FAILED));
        // Reconnects, then destroys the client so that the next send finds no channel.
        CsClientOperator.get().init();
        waitFor("the channel", () -> CsClientOperator.getClient().getChannel() != null);
        CsClientOperator.getClient().destroy();
        TalkMsgContentTO content = new TalkMsgContentTO();
        content.setText("hi");
        TalkMsgTO sent = CsMsgHelper.createSendTalkMsg(CsMsgHelper.TYPE_TEXT, content);
        // Without a channel, the send fails through onFailed with code 321 and the request-timeout
        // string.
        CsClientOperator.get().sendMsg(sent, CsMsgHelper.getChatPacket(sent), new CsMsgCallback.ChatMsgCallback() {
            @Override
            public void onSuccess(String msgKey, long msgId) {
            }

            @Override
            public void onFailed(String msgKey, int code, String msg) {
                got.add(code + " " + msg);
            }
        });
        waitFor("the send without channel", () -> !got.isEmpty());
        assertEquals("321 " + Resource.string.dgcs_request_timeout(), got.get(0));

        CsClientOperator.get().init();
        waitFor("the channel", () -> CsClientOperator.getClient().getChannel() != null);
        CsMessageDispatcher dispatcher = CsClientOperator.get().getMessageDispatcher();
        CsPacket request = CsMsgHelper.createPacket("player", "player.sendMsg", null);
        // The reply shares the request's head and carries a timeout status, so dispatching it
        // makes the dispatcher call onTimeout for that request.
        CsPacket timeout = new CsPacket(request.getHead());
        timeout.setStatus(status(CsConstants.CODE_TIMEOUT));
        // On the channel's event loop, so the stand-in's own answer is read only after the timeout.
        CsClientOperator.getClient().getChannel().eventLoop().submit(() -> {
            dispatcher.sendMessage(request, new SocketCallback<CsPacket>() {
                @Override
                public void onTimeout() {
                    got.add("timeout");
                }

                @Override
                public void onSuccess(CsPacket packet) {
                }

                @Override
                public void onFailure(CsPacket packet) {
                }
            });
            // Runs right after sendMessage on the same event-loop thread, so the callback is
            // already registered when the timeout reply is handled.
            dispatcher.dispatchMessage(timeout);
        }).syncUninterruptibly();
        waitFor("the timeout", () -> got.contains("timeout"));

        Gson gson = new Gson();
        // Setting talk id 77 makes the pushed message with talkId 77 belong to the current talk,
        // so it is shown.
        CsSdkHelper.setTalkId(77);
        TalkMsgTO waiterMsg = gson.fromJson("{msgId:5001,talkId:77,type:1,content:'{\"text\":\"hello\"}'}", TalkMsgTO.class);
        dispatcher.dispatchMessage(push("server.newTalkMsg", CsConstants.talkMsgs, Collections.singletonList(waiterMsg)));
        waitFor("the waiter's message", () -> items().contains(waiterMsg));
        // The msgId given as the string "5001" removes the row whose msgId is 5001.
        dispatcher.dispatchMessage(push("server.rollbackMsg", CsConstants.msgId, "5001"));
        waitFor("the rollback", () -> !items().contains(waiterMsg));

        // Clearing the talk id and inserting a queue row by hand put the screen into the queue
        // state that the next pushes update.
        CsSdkHelper.clearTalkId();
        CsMsgHelper.insertConnectServerQueueUp(list(), items(), null);
        // A queue number of 4 makes the queue row's text end with "4".
        dispatcher.dispatchMessage(push("server.queueWaitNumber", CsConstants.number, "4"));
        waitFor("the queue position", () -> last(CsMsgHelper.TYPE_QUEUE_UP).getContentObj().getText().endsWith("4"));
        // A newTalk push with talkId 9 sets the current talk and adds a connect-success row.
        dispatcher.dispatchMessage(push("server.newTalk", CsConstants.talk, gson.fromJson("{talkId:9,waiterName:'Leo'}", TalkTO.class)));
        waitFor("the new talk", () -> types().contains(CsMsgHelper.TYPE_CONNECT_SUCCESS) && CsSdkHelper.getTalkId() == 9);
        dispatcher.dispatchMessage(push("server.closeTalkRemind", CsConstants.talkId, "9"));
        waitFor("the close remind", () -> types().contains(CsMsgHelper.TYPE_CLOSE_REMIND));
        // The method name is unknown to the dispatcher; the CODE_NO_TALKING status alone ends the
        // talk, adding a rating row and leaving no client.
        CsPacket noTalk = push("server.x", CsConstants.talkId, "9");
        noTalk.setStatus(status(CsConstants.CODE_NO_TALKING));
        dispatcher.dispatchMessage(noTalk);
        waitFor("the end of the talk", () -> types().contains(CsMsgHelper.TYPE_TALK_COMMEND));
        assertEquals(null, CsClientOperator.getClient());

        // A kick-out push with a success status and a player reply with a not-login status both
        // drop the client and reset the talk id to 0.
        for (String method : new String[]{"server.channel.kickOut", "player.x"}) {
            // Each round reconnects and sets talk id 10, so that the reset is observable.
            CsClientOperator.get().init();
            CsSdkHelper.setTalkId(10);
            CsPacket packet = push(method, CsConstants.talkId, "10");
            packet.setStatus(status(method.startsWith("player") ? CsConstants.CODE_NOT_LOGIN : CsConstants.CODE_SEND_MSG_SUCCESS));
            CsClientOperator.get().getMessageDispatcher().dispatchMessage(packet);
            assertEquals(null, CsClientOperator.getClient());
            assertEquals(0, CsSdkHelper.getTalkId());
        }
    }

    // ---- helpers ----

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        // Works only on static fields, since set(null, ...) passes no instance.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Each call builds a new listener; both outcomes append to events.
     */
    private InitListener listener() {
        return new InitListener() {
            @Override
            public void onSuccess() {
                events.add("init ok");
            }

            @Override
            public void onFailure(String msg) {
                events.add("init failed " + msg);
            }
        };
    }

    private void init(SupportedLanguage language, String serverId) {
        init(language, serverId, "init ok");
    }

    /**
     * The log size is taken before the call, so only the first event after it is checked;
     * startsWith accepts "init failed" followed by any message.
     */
    private void init(SupportedLanguage language, String serverId, final String result) {
        Map<String, String> role = new HashMap<>();
        role.put(CsSdk.KEY_SERVER_ID, serverId);
        role.put(CsSdk.KEY_SERVER_NAME, "Server " + serverId);
        role.put(CsSdk.KEY_ROLE_ID, "role-" + serverId);
        final int before = events.size();
        CsSdk.init(activity, "5", "machine-1", language, role, listener());
        waitFor("init", () -> events.size() > before && events.get(before).startsWith(result));
        // Set again after every init, so restarts within a test still log "closed".
        CsSdk.setCloseCallback(new CloseCallback() {
            @Override
            public void onClosed() {
                events.add("closed");
            }
        });
    }

    /**
     * Waits until the view exists, its list is found and the list holds at least one row.
     */
    private void open() {
        CsSdk.open();
        waitFor("rows", () -> CsMainView.instance != null && view(Resource.id.dgcs_main_fragment_list) != null
                && !items().isEmpty());
    }

    private View view(int id) {
        // Throws NullPointerException when no screen is open; quickWord checks the instance first
        // for that reason.
        return CsMainView.instance.findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(Resource.id.dgcs_main_fragment_list);
    }

    private List<TalkMsgTO> items() {
        // The adapter's own list, read live, so later calls see rows added in the meantime.
        return ((MsgAdapter) list().getAdapter()).getItems();
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (TalkMsgTO item : items()) {
            types.add(item.getType());
        }
        return types;
    }

    /**
     * A down and an up event together make one full back press.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A search without answer, then its button: connect to the service.
     */
    private void connect() {
        send("zzzz");
        waitFor("no answer", () -> types().contains(CsMsgHelper.TYPE_NO_RESULT));
        row(CsMsgHelper.TYPE_NO_RESULT).findViewById(Resource.id.dgcs_item_text_button_btn).performClick();
    }

    /**
     * If no row has the type, lastIndexOf gives -1 and get throws.
     */
    private TalkMsgTO last(int type) {
        return items().get(types().lastIndexOf(type));
    }

    private int count(int type) {
        int count = 0;
        for (int t : types()) {
            count += t == type ? 1 : 0;
        }
        return count;
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (TalkMsgTO item : items()) {
            keys.add(item.getMsgKey());
        }
        return keys;
    }

    /**
     * The view of the last row of this type, scrolled to and laid out.
     */
    private View row(int type) {
        // RecyclerView binds only the rows on screen, so the row is scrolled into view and laid
        // out by the draws in waitFor before its holder can be found.
        final int pos = types().lastIndexOf(type);
        list().scrollToPosition(pos);
        waitFor("row " + pos, () -> list().findViewHolderForAdapterPosition(pos) != null);
        return list().findViewHolderForAdapterPosition(pos).itemView;
    }

    private static CsPacket push(String method, String key, Object value) {
        // Every packet built here has head "server" with the given method, and a body holding one
        // key.
        CsPacket packet = new CsPacket(new CsHead("server", method));
        packet.getBody().put(key, value);
        return packet;
    }

    private static CsStatus status(int code) {
        CsStatus status = new CsStatus();
        status.setCode(code);
        return status;
    }

    /**
     * Null while no screen is open or the first quick item is not laid out yet; since it is used
     * inside waitFor, null only means try again.
     */
    private String quickWord() {
        RecyclerView quick = CsMainView.instance == null ? null : (RecyclerView) view(Resource.id.dgcs_main_fragment_quick_list);
        RecyclerView.ViewHolder holder = quick == null ? null : quick.findViewHolderForAdapterPosition(0);
        return holder == null ? null : ((TextView) holder.itemView).getText().toString();
    }

    /**
     * The text goes into the input, then the function button sends it.
     */
    private void send(String text) {
        ((EditText) view(Resource.id.dgcs_main_chat_input)).setText(text);
        view(Resource.id.dgcs_main_img_func).performClick();
    }

    /**
     * Runs the main looper (and draws the screen, which plays its view animations) until done.
     */
    private void waitFor(String what, BooleanSupplier done) {
        // A 30-second deadline; on timeout the assertion fails with the event log attached.
        long end = System.currentTimeMillis() + 30000;
        // Drawing the decor view needs a target, and a 1×1 bitmap is enough to run draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " " + events, System.currentTimeMillis() < end);
            // Each round advances the main looper clock by 50 ms, running due messages and
            // animation frames, then sleeps 10 ms of real time so the network threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
