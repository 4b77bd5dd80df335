/*
 * Checks that a confirmed exit reaches the game's exit callback. The app is started through
 * FennemexSDKHelperTest.startApp, and an ExitCallback records each outcome as one word. exit opens
 * the SDK's alert dialog, and clicking its positive button must produce exactly one onExitSuccess,
 * with neither the failure nor the cancel outcome.
 */
package io.fennemex.oversea.distribute;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.FennemexActivity;
import org.cocos2dx.lua.FennemexSDKHelperTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The SDK's branches the game's Lua calls don't reach (the game's jobs: FennemexSDKHelperTest). */
@RunWith(RobolectricTestRunner.class)
public class FennemexSdkTest {

    @Test
    public void exitConfirmedInTheDialogSucceeds() throws Exception {
        FennemexActivity activity = FennemexSDKHelperTest.startApp().get();
        final List<String> lines = new ArrayList<>();
        abstract class Exits implements ExitCallback { } // the callback's interface comes from its superclass
        FennemexSdk.getInstance().setExitCallback(new Exits() {
            public void onExitSuccess() { lines.add("exit"); }
            public void onExitFailure(int code, String msg) { lines.add("exitFailure"); }
            public void onExitCancel() { lines.add("exitCancel"); }
        });
        FennemexSdk.getInstance().exit(activity);
        // The exit dialog is shown through the main looper, so the looper has to run before
        // getLatestAlertDialog can find it.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[exit]", lines.toString());
    }
}
