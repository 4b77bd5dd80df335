/*
 * Exercises the customer-service chat inside FennemexActivity end to end against CustomerBackend
 * and ChatServer. Each test opens the chat for a role named after the test method, taps views by
 * id, and checks both the chat list's items and the requests the backend recorded. open and close
 * wrap every test in CsSdk.init/open and CsSdk.destroy. All waiting goes through await, which
 * advances the main looper's clock while real threads finish their network work. Pickers are
 * answered with files written to the cache directory, and the helpers find the newest item of a
 * type and bind its row.
 */
package io.fennemex.oversea.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.adj.PromoteAdjService;
import io.fennemex.oversea.customer.adapter.talk.MsgAdapter;
import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.chat.CsMsgHelper;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.db.CsDbHelper;
import io.fennemex.oversea.customer.util.MediaHelper;
import io.fennemex.oversea.customer.util.PrefUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.CsMainView;
import io.fennemex.oversea.customer.widget.PreviewImageDialog;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.ChatServer;
import standin.CustomerBackend;

/**
 * Pictures, videos, game orders, work orders and their progress on the chat screen against the
 * customer-service stand-in; the system picker is answered with a file.
 */
@RunWith(RobolectricTestRunner.class)
public class CsMediaOrderTest {
    /** A file of the stand-in under either of the settings' base urls, whichever answered its check first. */
    private static final String STAND_IN_FILE = "http://(127\\.0\\.0\\.1|localhost):18090/cs/files/.+";
    /**
     * The test method's name goes into the role id, so each test talks as its own role.
     */
    @Rule
    public TestName name = new TestName();
    private FennemexActivity activity;
    /**
     * Set inside open's await once the chat fragment's list and adapter exist. Every item lookup
     * reads this list.
     */
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        CustomerBackend.start();
        ChatServer.start();
        // init ignores a second call within half a second, and tests come faster
        Field lastClick = Util.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // setup runs create, start and resume, so the activity is fully shown before CsSdk.init
        // gets it.
        activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        Map<String, String> role = new HashMap<>();
        role.put(CsSdk.KEY_ROLE_ID, "media-" + name.getMethodName());
        role.put(CsSdk.KEY_SERVER_ID, "1");
        role.put(CsSdk.KEY_SERVER_NAME, "S1");
        final AtomicBoolean ready = new AtomicBoolean();
        // onFailure does nothing, so a failed init surfaces only as the timeout of the await
        // below.
        CsSdk.init(activity, "5", "machine-media", SupportedLanguage.en, role, new InitListener() {
            @Override
            public void onSuccess() {
                ready.set(true);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        // init reports success asynchronously, which is why the test waits on a flag it sets.
        await(ready::get);
        // the notice and the unknown-file reply show once an hour, and the preferences outlive a test
        PrefUtil.getInstance().saveLong(CsConstants.KEY_NOTICE_SHOW_TIME, 0);
        PrefUtil.getInstance().saveLong(CsConstants.KEY_UNKNOWN_REPLY_SHOW_TIME, 0);
        CsSdk.open();
        // The chat counts as ready once the list is bound, the notice item is shown and the
        // work-order modules have loaded. Later tests rely on all three.
        await(() -> (list = activity.findViewById(Resource.id.dgcs_main_fragment_list)) != null
                && list.getAdapter() != null && last(CsMsgHelper.TYPE_NOTICE) != null && CsSdkHelper.get().getModules() != null);
    }

    @After
    public void close() {
        // Destroying the SDK after every test gives the next test a fresh init.
        CsSdk.destroy();
    }

    @Test
    public void sendPicture() throws Exception {
        File picture = picture("shot.png");
        click(Resource.id.dgcs_multi_func_tv_pic);
        answerPicker(picture);
        // Status 1 marks a message the service accepted, so this waits for the upload to finish
        // and not just for the item to appear.
        await(() -> sent(CsMsgHelper.TYPE_IMAGE));
        TalkMsgTO item = last(CsMsgHelper.TYPE_IMAGE);
        // The 400 comes from the 400x300 picture's width.
        assertEquals(400, (int) item.getContentObj().getWidth());
        assertEquals(100, (int) item.getContentObj().getProgress());
        assertTrue(item.getContentObj().getDownUrl().matches(STAND_IN_FILE));
        Map<String, Object> file = lastFile();
        assertEquals(item.getMsgKey(), file.get("msgKey"));
        assertEquals("uploadFile", file.get("api"));
        // Fewer bytes reached the backend than the PNG holds on disk.
        assertTrue(((Number) file.get("size")).longValue() < picture.length());

        row(item).findViewById(Resource.id.dgcs_item_right_pic_image).performClick();
        // Tapping the sent thumbnail opens a PreviewImageDialog. It is dismissed so later lookups
        // are not covered by it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PreviewImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the reply to an upload outside a talk offers the service; during the talk files go as messages
        row(last(CsMsgHelper.TYPE_UNKNOWN_REPLY)).findViewById(Resource.id.dgcs_item_text_button_btn).performClick();
        // A non-zero talk id means the talk with the service has started.
        await(() -> CsSdkHelper.getTalkId() != 0);
        click(Resource.id.dgcs_multi_func_tv_pic);
        answerPicker(picture("talk.png"));
        // The identity comparison waits for a second image item rather than matching the first one
        // again.
        await(() -> last(CsMsgHelper.TYPE_IMAGE) != item && sent(CsMsgHelper.TYPE_IMAGE));
        // Inside a talk the file goes through sendFileMsg instead of uploadFile.
        assertEquals("sendFileMsg", lastFile().get("api"));
        assertEquals(last(CsMsgHelper.TYPE_IMAGE).getMsgKey(), lastFile().get("msgKey"));
    }

    @Test
    public void pictureOverTheLoginsLimitToasts() throws Exception {
        File big = new File(activity.getCacheDir(), "big.jpg");
        RandomAccessFile raf = new RandomAccessFile(big, "rw");
        // setLength makes a 6 MiB file without writing data, which is enough to exceed the 5 MB
        // limit shown in the toast.
        raf.setLength(6 * 1024 * 1024);
        raf.close();
        click(Resource.id.dgcs_multi_func_tv_pic);
        answerPicker(big);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Pictures must be smaller than 5 MB.", ShadowToast.getTextOfLatestToast());
        // No image item appears, so the size check runs before anything is added to the chat.
        assertNull(last(CsMsgHelper.TYPE_IMAGE));
    }

    @Test
    public void sendVideo() throws Exception {
        File video = new File(activity.getCacheDir(), "clip.mp4");
        // Zeros are enough for the content, because the frame comes from the retriever's shadow.
        new FileOutputStream(video).write(new byte[4096]);
        // Registers a 320x240 frame for this path. The item's width of 320 and its first-frame
        // file come from this bitmap.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        click(Resource.id.dgcs_multi_func_tv_video);
        answerPicker(video);
        await(() -> sent(CsMsgHelper.TYPE_VIDEO));
        TalkMsgTO item = last(CsMsgHelper.TYPE_VIDEO);
        assertEquals(320, (int) item.getContentObj().getWidth());
        assertTrue(new File(item.getContentObj().getFirstFramePath()).length() > 0);
        assertEquals(item.getMsgKey(), lastFile().get("msgKey"));

        row(item).findViewById(Resource.id.dgcs_item_right_video_image).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(item.getContentObj().getDownUrl(), play.getDataString());
    }

    @Test
    public void waitersMediaFromTheHistory() throws Exception {
        String url = "http://127.0.0.1:18090/cs/files/waiter-clip";
        // A remote url is registered together with a headers map, because that is how the
        // retriever is given a network source.
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<String, String>(), 1, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        // Two incoming messages are stored before the chat opens. The destroy and reopen that
        // follow make the chat load them from history.
        CsDbHelper.saveMsgs(Arrays.asList(waiterMsg(9001, CsMsgHelper.TYPE_VIDEO, url),
                waiterMsg(9002, CsMsgHelper.TYPE_IMAGE, "http://127.0.0.1:18090/cs/files/missing")));
        CsSdk.destroy();
        open();

        // the video gets its first frame and plays
        await(() -> last(CsMsgHelper.TYPE_VIDEO) != null);
        TalkMsgTO video = last(CsMsgHelper.TYPE_VIDEO);
        View row = row(video);
        await(() -> video.getContentObj().getFirstFramePath() != null);
        assertEquals(MediaHelper.getCacheFirstFrame(url), video.getContentObj().getFirstFramePath());
        row.findViewById(Resource.id.dgcs_item_left_video_image).performClick();
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());

        // a picture whose download fails shows the failed mark
        View picture = row(last(CsMsgHelper.TYPE_IMAGE));
        // The second message points at a file that does not exist, so its picture download fails
        // and the failed mark becomes visible.
        await(() -> picture.findViewById(Resource.id.dgcs_item_left_pic_failed).getVisibility() == View.VISIBLE);
    }

    private static TalkMsgTO waiterMsg(long msgId, int type, String downUrl) {
        TalkMsgTO msg = new TalkMsgTO();
        msg.setMsgId(msgId);
        msg.setType(type);
        msg.setStatus(1);
        // Example: msgId 9001 gives about 51 seconds ago and 9002 one millisecond later. The
        // history therefore keeps id order within the last minute.
        msg.setCreateTime(System.currentTimeMillis() - 60000 + msgId);
        msg.setContent("{\"downUrl\":\"" + downUrl + "\",\"width\":160,\"height\":90}");
        return msg;
    }

    @Test
    public void sendGameOrder() throws Exception {
        RecyclerView orders = showOrders();
        // Three game orders come from the backend. Row 1 is the second order, which is sent with
        // its own button.
        assertEquals(3, orders.getAdapter().getItemCount());
        row(orders, 1).findViewById(Resource.id.dgcs_history_order_img_send).performClick();
        await(() -> last(CsMsgHelper.TYPE_GAME_ORDER) != null);
        TalkMsgTO item = last(CsMsgHelper.TYPE_GAME_ORDER);
        assertEquals("GO-1002", item.getContentObj().getOrder().getOrderId());
        // Sent orders use the right-side row layout, and that row shows the order's status.
        assertEquals("Status: Refunded", text(row(item), Resource.id.dgcs_item_right_order_tv_status));

        // The bottom sheet must have closed before the list is shown again.
        await(() -> !CsMainView.isShownBottomSheet());
        // Tapping row 2 sends the fixed text below instead of an order.
        row(showOrders(), 2).performClick();
        await(() -> last(CsMsgHelper.TYPE_TEXT) != null);
        assertEquals("I cannot find my order in the list.", last(CsMsgHelper.TYPE_TEXT).getContentObj().getText());
    }

    @Test
    public void submitWorkOrder() throws Exception {
        int before = CustomerBackend.records("workOrder").size();
        openForm();
        click(Resource.id.dgcs_submit_order);
        // Submitting with the question empty only shows the tip, and no work order reaches the
        // backend.
        assertEquals("Please fill in all required fields.", text(activity.getWindow().getDecorView(), Resource.id.dgcs_submit_order_tips));
        assertEquals(before, CustomerBackend.records("workOrder").size());

        ((TextView) activity.findViewById(Resource.id.dgcs_big_input_ed_input)).setText("Crystals missing after payment");
        RecyclerView images = activity.findViewById(Resource.id.dgcs_images_list);
        // The image slot at position 0 opens the picker.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(Resource.id.dgcs_submit_order_image).performClick();
        answerPicker(picture("proof.png"));
        // After the pick the images adapter grows to two items.
        await(() -> images.getAdapter().getItemCount() == 2);
        click(Resource.id.dgcs_submit_order);
        await(() -> last(CsMsgHelper.TYPE_SUBMIT_ORDER) != null);
        Map<String, Object> order = CustomerBackend.records("workOrder").get(before);
        // The form the notice opened belongs to work-order type 1.
        assertEquals(1, ((Number) order.get("workOrderTypeId")).intValue());
        @SuppressWarnings("unchecked")
        Map<String, String> fields = (Map<String, String>) order.get("fields");
        assertEquals("Crystals missing after payment", fields.get("question"));
        assertTrue(fields.get("images").matches(STAND_IN_FILE));
        // The submit message's text is the work-order id that the backend gave back.
        assertEquals(String.valueOf(order.get("workOrderId")), last(CsMsgHelper.TYPE_SUBMIT_ORDER).getContentObj().getText());
        assertEquals("uploadFile", lastFile().get("api"));
    }

    @Test
    public void refusedWorkOrderShowsTheServersMessage() throws Exception {
        // the form has lost the required question the service still asks for
        CsSdkHelper.get().getModules().remove(1);
        openForm();
        click(Resource.id.dgcs_submit_order);
        await(() -> activity.findViewById(Resource.id.dgcs_submit_order_tips).getVisibility() == View.VISIBLE);
        // This tip text comes from the server's refusal, not from the form's own check.
        assertEquals("Describe your problem is required", text(activity.getWindow().getDecorView(), Resource.id.dgcs_submit_order_tips));
        assertNull(last(CsMsgHelper.TYPE_SUBMIT_ORDER));
    }

    @Test
    public void failedImageUploadKeepsTheForm() throws Exception {
        int before = CustomerBackend.records("workOrder").size();
        openForm();
        ((TextView) activity.findViewById(Resource.id.dgcs_big_input_ed_input)).setText("Lost items");
        RecyclerView images = activity.findViewById(Resource.id.dgcs_images_list);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(Resource.id.dgcs_submit_order_image).performClick();
        File gone = picture("gone.png");
        answerPicker(gone);
        await(() -> images.getAdapter().getItemCount() == 2);
        // The picked file is deleted after it is in the form, so its upload fails at submit time.
        assertTrue(gone.delete());
        click(Resource.id.dgcs_submit_order);
        await(() -> activity.findViewById(Resource.id.dgcs_submit_order_tips).getVisibility() == View.VISIBLE);
        // The work-order count is unchanged, which shows a failed upload blocks the submission.
        assertEquals(before, CustomerBackend.records("workOrder").size());
        assertNull(last(CsMsgHelper.TYPE_SUBMIT_ORDER));
    }

    @Test
    public void workOrderProgress() throws Exception {
        openForm();
        ((TextView) activity.findViewById(Resource.id.dgcs_big_input_ed_input)).setText("Account locked");
        click(Resource.id.dgcs_submit_order);
        await(() -> last(CsMsgHelper.TYPE_SUBMIT_ORDER) != null);
        // The work-order id is read back from the submit message's text.
        int id = Integer.parseInt(last(CsMsgHelper.TYPE_SUBMIT_ORDER).getContentObj().getText());
        CustomerBackend.replyWorkOrder(id, "Your account is unlocked.");
        // Starts the new-message check so that the backend's reply is noticed.
        CsSdkHelper.get().checkNewMsgForever();
        await(() -> activity.findViewById(Resource.id.dgcs_new_msg_tips).getVisibility() == View.VISIBLE);

        await(() -> !CsMainView.isShownBottomSheet());
        click(Resource.id.dgcs_main_img_server_progress);
        RecyclerView progress = activity.findViewById(Resource.id.dgcs_server_progress_list);
        await(() -> progress.getAdapter() != null && progress.findViewHolderForAdapterPosition(0) != null);
        View row = progress.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ticket number: " + id, text(row, Resource.id.dgcs_server_progress_work_order_num));
        assertEquals("Resolved", text(row, Resource.id.dgcs_server_progress_work_order_status));
        assertEquals("Your account is unlocked.", text(row, Resource.id.dgcs_server_progress_detail_content));
        // Opening the progress list clears the new-message tip.
        assertEquals(View.GONE, activity.findViewById(Resource.id.dgcs_new_msg_tips).getVisibility());
    }

    /** The notice's work-order button opens the form of its type. */
    private void openForm() throws InterruptedException {
        // Takes the button of the newest notice, then waits until the form's image list has bound
        // its first slot.
        row(last(CsMsgHelper.TYPE_NOTICE)).findViewById(Resource.id.dgcs_item_notice_btn).performClick();
        await(() -> activity.findViewById(Resource.id.dgcs_images_list) != null
                && ((RecyclerView) activity.findViewById(Resource.id.dgcs_images_list)).findViewHolderForAdapterPosition(0) != null);
    }

    private RecyclerView showOrders() throws InterruptedException {
        click(Resource.id.dgcs_multi_func_tv_order);
        // The one-element array lets the lambda hand the found list back out.
        final RecyclerView[] orders = new RecyclerView[1];
        await(() -> (orders[0] = activity.findViewById(Resource.id.dgcs_order_list)) != null && orders[0].getAdapter() != null);
        return orders[0];
    }

    private void answerPicker(File file) {
        // This consumes the newest pending pick request. The test fails if no picker was started.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // PromoteAdjService must already have started when the picker opened, and it must stop
        // once the result arrives.
        assertEquals(PromoteAdjService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(PromoteAdjService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** A 400x300 picture of noise, which compresses well as a JPEG. */
    private File picture(String fileName) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same pixels in every run. OR-ing 0xFF000000 keeps every pixel
        // opaque.
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(activity.getCacheDir(), fileName);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Each condition has 20 seconds of real time before the test fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper's clock 50 ms and runs what fell due. The short
            // real sleep lets background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private List<TalkMsgTO> items() {
        return ((MsgAdapter) list.getAdapter()).getItems();
    }

    private TalkMsgTO last(int type) {
        List<TalkMsgTO> items = items();
        // The list is scanned from the end, so the newest item of the type wins and null means
        // there is none.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getType() == type) {
                return items.get(i);
            }
        }
        return null;
    }

    private boolean sent(int type) {
        TalkMsgTO item = last(type);
        // Status 1 is the sent state, as in the stored history messages.
        return item != null && item.getStatus() == 1;
    }

    private View row(TalkMsgTO item) throws InterruptedException {
        return row(list, items().indexOf(item));
    }

    private View row(RecyclerView in, int pos) throws InterruptedException {
        // Scrolling first makes the RecyclerView bind a holder for the position, and await then
        // waits for that layout.
        in.scrollToPosition(pos);
        await(() -> in.findViewHolderForAdapterPosition(pos) != null);
        return in.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> lastFile() {
        List<Map<String, Object>> files = CustomerBackend.records("file");
        assertNotNull(files);
        // The newest file record is last in the list.
        return files.get(files.size() - 1);
    }
}
