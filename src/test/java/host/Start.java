/*
 * Drives the game's activity from typed commands. session starts StandIns, points shared storage
 * at target/sdcard, builds FennemexActivity and then reads standard input line by line. run turns
 * each line's words into one action: a key press, a tap or text entry in the topmost window, an
 * answer to a pending pick, or a reflective static call on an org.cocos2dx.lua class. After every
 * line, settle drains the main looper, the GL thread and the Lua call record, so a command's
 * output is printed before the next line is read.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.FennemexActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * The host's part, not a test (its name keeps surefire off it): runs FennemexActivity under
 * Robolectric with the stand-in servers and takes the game's calls as typed lines on standard
 * input, one call each: {@code ObbHelper.obbExist 1234 0123abcd 7}, {@code key back},
 * {@code pick /path/to/file}. The README's start command runs main() through exec:java.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Running the class through JUnitCore gives session the Robolectric runner it needs. Every
        // failure's trace is printed, and the exit code is 0 only when the run succeeded.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        standin.StandIns.startAll();
        // the device's shared storage is target/sdcard (an OBB file goes under its Android/obb/)
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        // This must happen before the activity is built, so that paths built from
        // getExternalStorageDirectory, such as those in Helpers, land under target/sdcard.
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        FennemexActivity activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        settle();
        System.out.println("ready, shared storage " + sdcard);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            List<String> words = split(line.trim());
            // Blank lines and lines whose first word starts with # are skipped without echoing.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                run(activity, words);
            } catch (Throwable e) {
                // A failing command is only printed and the loop goes on. An
                // InvocationTargetException is shown through the exception it wraps.
                System.out.println("error " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            settle();
        }
    }

    private static void run(Activity activity, List<String> words) throws Exception {
        String head = words.get(0);
        if (head.equals("key") && words.size() == 2) {
            // as on a device, the key goes to the topmost window: a dialog or popup above the activity
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + words.get(1).toUpperCase());
            View window = top();
            // A down event followed by an up event makes one full press, as hardware delivers it.
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if ((head.equals("tap") || head.equals("type")) && words.size() == 2) {
            // For "type" the name is not used to find the view, because the first shown EditText
            // is taken. The same word then becomes the field's text.
            View view = find(top(), words.get(1), head.equals("type"));
            if (view == null) {
                throw new IllegalStateException("no shown view " + words.get(1) + " in the topmost window");
            } else if (head.equals("type")) {
                ((EditText) view).setText(words.get(1));
            } else {
                view.performClick();
            }
        } else if (head.equals("pick") && words.size() == 2) {
            ShadowActivity shadow = shadowOf(activity);
            // This consumes the newest pending startActivityForResult. The chosen file goes back
            // as the result's data Uri with RESULT_OK.
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            if (request == null) {
                throw new IllegalStateException("no activity started for a result");
            }
            Intent data = new Intent().setData(Uri.fromFile(new File(words.get(1)).getAbsoluteFile()));
            shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        } else {
            call(head, words.subList(1, words.size()));
        }
    }

    /** The topmost window's root view: the last one the window manager added. */
    private static View top() {
        // mViews is a private list in WindowManagerGlobal, and the last view added sits above all
        // others.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return windows.get(windows.size() - 1);
    }

    /** The first shown view named by its id or text, or for typing the first shown text field. */
    private static View find(View view, String name, boolean field) {
        // A hidden view prunes its whole subtree, since no child of it can be shown.
        if (!view.isShown()) {
            return null;
        }
        // Resource ids carry a package byte above 0xFFFFFF. Smaller ids, such as generated ones or
        // NO_ID, have no entry name to look up.
        String id = view.getId() > 0xFFFFFF ? view.getResources().getResourceEntryName(view.getId()) : null;
        // The ternary binds loosest. In field mode only the EditText test counts; otherwise the
        // view matches by its id's entry name or by its exact text.
        if (field ? view instanceof EditText : name.equals(id)
                || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first with the parent before its children, so the first match in
        // layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name, field);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls the static method Class.method of org.cocos2dx.lua on the GL thread, as the Lua bridge does. */
    private static void call(String name, List<String> args) throws Exception {
        // The last dot splits class from method, so "ObbHelper.obbExist" gives the class
        // org.cocos2dx.lua.ObbHelper and the method obbExist. A name without a dot throws here and
        // is printed as an error.
        int dot = name.lastIndexOf('.');
        Class<?> type = Class.forName("org.cocos2dx.lua." + name.substring(0, dot));
        Method method = null;
        // Only public static methods whose name and argument count match are taken. If several
        // overloads fit, the last one getMethods lists is used.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name.substring(dot + 1)) && m.getParameterCount() == args.size()
                    && Modifier.isStatic(m.getModifiers())) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            Class<?> p = method.getParameterTypes()[i];
            String arg = args.get(i);
            // Example: for parameters (int, String) the words "7 abc" become 7 and "abc".
            // Boolean.valueOf gives false for anything but "true", and a bad number throws before
            // the call.
            values[i] = p == int.class ? Integer.valueOf(arg) : p == float.class ? Float.valueOf(arg)
                    : p == boolean.class ? Boolean.valueOf(arg) : arg;
        }
        Method target = method;
        FutureTask<Object> task = new FutureTask<>(() -> target.invoke(null, values));
        Cocos2dxHelper.runOnGLThread(task);
        // The main looper keeps running while the GL thread works, so anything the method posts to
        // the main thread can still run.
        while (!task.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        Object result = task.get();
        if (method.getReturnType() != void.class) {
            // Only non-void methods print a result line starting with "= ".
            System.out.println("= " + result);
        }
    }

    /**
     * Runs the main looper (its clock kept with real time) and the GL thread until both have
     * been quiet and Lua got no line for half a second; the bridge prints each Lua line itself.
     */
    private static void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60_000;
        // A round is busy if the main looper had work or Lua got calls. Ten quiet rounds in a row,
        // each about 50 ms, end the wait, and 60 seconds end it regardless.
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            boolean busy = !main.isIdle();
            // idleFor moves the looper's clock 50 ms and runs whatever became due, which together
            // with the sleep keeps delayed messages roughly in step with real time.
            main.idleFor(Duration.ofMillis(50));
            Cocos2dxHelper.waitForGLThread();
            busy |= !Cocos2dxLuaJavaBridge.takeCalls().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    /** Splits on spaces, except inside {...}, [...] or "..." (the quotes are dropped). */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        // word stays null between words, so runs of spaces never produce empty words.
        StringBuilder word = null;
        int depth = 0;
        boolean quoted = false;
        for (char ch : line.toCharArray()) {
            if (ch == ' ' && depth == 0 && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
                continue;
            }
            if (word == null) {
                // The word is created before the quote check. So "" on its own still yields an
                // empty word.
                word = new StringBuilder();
            }
            // Quotes only toggle at depth 0. Inside braces or brackets they are kept as text, so
            // {"k":"a b"} stays one word with its quotes.
            if (ch == '"' && depth == 0) {
                quoted = !quoted;
                continue;
            }
            if (!quoted) {
                // Braces inside quotes leave depth alone. Example: pick "a b" {x y} splits into
                // pick, a b, {x y}.
                depth += ch == '{' || ch == '[' ? 1 : ch == '}' || ch == ']' ? -1 : 0;
            }
            word.append(ch);
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
