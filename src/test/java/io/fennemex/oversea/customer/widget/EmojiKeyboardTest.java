/*
 * Opens the full chat screen through CsSdk against a local CustomerBackend and drives the emoji
 * panel, the input field and the back key. openScreen starts the backend, initialises CsSdk, waits
 * for either init callback, opens the screen and idles the looper. destroy tears the SDK down
 * after each test. The test checks that an emoji is one image span over its text code, that
 * deleting treats it as a unit, that an empty paste adds nothing, and that back closes the panel
 * before the screen.
 */
package io.fennemex.oversea.customer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.CsSdk;
import io.fennemex.oversea.customer.InitListener;
import io.fennemex.oversea.customer.SupportedLanguage;
import io.fennemex.oversea.customer.util.Resource;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.CustomerBackend;

@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardTest {
    private Activity activity;

    @Before
    public void openScreen() throws Exception {
        CustomerBackend.start();
        activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        Map<String, String> player = new HashMap<>();
        player.put(CsSdk.KEY_SERVER_ID, "1");
        player.put(CsSdk.KEY_SERVER_NAME, "S1");
        // Either callback ends the wait, so a failed init does not stall it, and the screen is
        // opened in both cases.
        final boolean[] done = new boolean[1];
        CsSdk.init(activity, "5", "machine-emoji", SupportedLanguage.en, player, new InitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(String msg) {
                done[0] = true;
            }
        });
        // Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper so the init callbacks
        // can run.
        for (int i = 0; i < 100 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        CsSdk.open();
        // One second of idle time lets the screen's posted work finish before the test looks up
        // its views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void destroy() {
        CsSdk.destroy();
    }

    @Test
    public void anEmojiIsTypedAsOneImageAndBackClosesItsPanelBeforeTheScreen() {
        View screen = CsMainView.instance;
        screen.findViewById(Resource.id.dgcs_main_img_emoji).performClick();
        View funcLayout = screen.findViewById(Resource.id.dgcs_main_layout_func);
        assertEquals(View.VISIBLE, funcLayout.getVisibility());

        RecyclerView emojis = screen.findViewById(Resource.id.dgcs_emoji_layout_content);
        // A RecyclerView creates item views only during layout, so it is measured and laid out by
        // hand at 700 by 400 before its first child is clicked.
        emojis.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        emojis.layout(0, 0, 700, 400);
        emojis.getChildAt(0).performClick();
        CsEditText input = screen.findViewById(Resource.id.dgcs_main_chat_input);
        Editable text = input.getText();
        // The emoji is stored as its text code with exactly one span whose source is that code.
        assertEquals("[smile]", text.toString());
        CenterVerticalImageSpan[] spans = text.getSpans(0, text.length(), CenterVerticalImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals("[smile]", spans[0].getSource());

        // A single delete key removes the whole seven-character code, not just its last character.
        input.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", input.getText().toString());
        // a selection from before the emoji to its end takes no more than the emoji
        emojis.getChildAt(0).performClick();
        // The text becomes "ab[smile]cdefghijk". delete(1, 9) covers 'b' at index 1 through ']' at
        // index 8, and the result shows exactly that range went.
        input.getText().insert(0, "ab");
        input.getText().append("cdefghijk");
        input.getText().delete(1, 9);
        assertEquals("acdefghijk", input.getText().toString());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        input.onTextContextMenuItem(android.R.id.paste); // an empty clipboard pastes nothing
        assertEquals("acdefghijk", input.getText().toString());

        // The first back only hides the open function panel and leaves the screen open.
        pressBack();
        assertEquals(View.GONE, funcLayout.getVisibility());
        assertFalse(CsMainView.isClosed());
        pressBack();
        assertTrue(CsMainView.isClosed());
    }

    /**
     * Down and up are both sent, so the back key is delivered whichever event the screen acts on.
     * The idle then runs any posted UI work.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
