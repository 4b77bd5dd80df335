package io.fennemex.oversea.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.adapter.talk.MsgAdapter;
import io.fennemex.oversea.customer.chat.CsMsgHelper;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.CsMainView;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ChatServer;
import standin.CustomerBackend;

/**
 * The customer-service jobs through CsSdk as the game calls it, with FennemexActivity, against the
 * stand-in backend and chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class CsSdkTest {

    private FennemexActivity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the clock restarts with each test: the SDK's double-init guard forgets the last test's init
        Field lastClickTime = Util.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
        CustomerBackend.start();
        ChatServer.start();
        activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        CsSdk.destroy();
    }

    // ---- init ----

    @Test
    public void initLogsInOrFailsOnBadParams() {
        init(SupportedLanguage.en, "1");
        assertTrue(CsSdk.isResourceInit());

        Map<String, String> role = new HashMap<>();
        role.put(CsSdk.KEY_SERVER_ID, "1");
        CsSdk.init(activity, "5", "machine-1", SupportedLanguage.en, role, listener());
        assertEquals("init failed 参数错误", events.get(events.size() - 1));
    }

    // ---- the screen ----

    @Test
    public void openShowsRowsAndClosesByButtonOrBackKey() {
        init(SupportedLanguage.en, "1");
        open();
        assertTrue(types().contains(CsMsgHelper.TYPE_WELCOME));

        CsSdk.setBangsHeight(80);
        assertEquals(80, ((RelativeLayout.LayoutParams) view(Resource.id.dgcs_main_fragment_layout_header).getLayoutParams()).topMargin);

        view(Resource.id.dgcs_main_fragment_image_orientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        view(Resource.id.dgcs_main_fragment_image_close).performClick();
        waitFor("closed", () -> CsMainView.isClosed());
        assertTrue(events.contains("closed"));

        open();
        events.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor("closed by back", () -> CsMainView.isClosed());
        assertEquals("[closed]", events.toString());
    }

    // ---- helpers ----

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
        Map<String, String> role = new HashMap<>();
        role.put(CsSdk.KEY_SERVER_ID, serverId);
        role.put(CsSdk.KEY_SERVER_NAME, "Server " + serverId);
        role.put(CsSdk.KEY_ROLE_ID, "role-" + serverId);
        CsSdk.init(activity, "5", "machine-1", language, role, listener());
        waitFor("init", () -> events.contains("init ok"));
        CsSdk.setCloseCallback(new CloseCallback() {
            @Override
            public void onClosed() {
                events.add("closed");
            }
        });
    }

    private void open() {
        CsSdk.open();
        waitFor("rows", () -> CsMainView.instance != null && view(Resource.id.dgcs_main_fragment_list) != null
                && !items().isEmpty());
    }

    private View view(int id) {
        return CsMainView.instance.findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(Resource.id.dgcs_main_fragment_list);
    }

    private List<TalkMsgTO> items() {
        return ((MsgAdapter) list().getAdapter()).getItems();
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (TalkMsgTO item : items()) {
            types.add(item.getType());
        }
        return types;
    }

    private void send(String text) {
        ((EditText) view(Resource.id.dgcs_main_chat_input)).setText(text);
        view(Resource.id.dgcs_main_img_func).performClick();
    }

    /**
     * Runs the main looper (and draws the screen, which plays its view animations) until done.
     */
    private void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " " + events, System.currentTimeMillis() < end);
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
