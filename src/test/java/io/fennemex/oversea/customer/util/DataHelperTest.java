/*
 * Drives DataHelper's network calls against a local CustomerBackend under Robolectric: login, FAQ
 * search, work orders, and file upload followed by image loading. The static helpers are shared
 * with other test classes. into turns an AtomicReference into a response listener, await pumps the
 * main looper until that reference is filled, and login starts the backend, initialises UriHelper
 * and DataHelper and logs a role in. Every test logs in with its own role id, so backend records
 * such as work orders from one test do not show up in another.
 */
package io.fennemex.oversea.customer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.android.volley.Response;

import io.fennemex.oversea.customer.SupportedLanguage;
import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.FaqTO;
import io.fennemex.oversea.customer.data.LoginResultTO;
import io.fennemex.oversea.customer.data.SearchResultTO;
import io.fennemex.oversea.customer.data.UploadFileResultTO;
import io.fennemex.oversea.customer.data.WorkOrderProgressTO;
import io.fennemex.oversea.customer.request.MultipartRequest;
import io.fennemex.oversea.customer.request.RequestManager;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.CustomerBackend;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    /** Runs the main looper until the request answers. */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Gives up after 10 seconds and returns null, so a request that never answers fails at the
        // caller's first dereference.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Volley posts responses to the main thread, and Robolectric runs those only when the
            // looper is idled, so without this no response would arrive.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return ref.get();
    }

    public static <T> Response.Listener<T> into(final AtomicReference<T> ref) {
        // Only the success side is captured. Callers pass null for errors, so a failed request
        // leaves ref null until await times out.
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                ref.set(response);
            }
        };
    }

    /** Starts the backend and logs a role in; returns the login answer. */
    public static BaseTO<LoginResultTO> login(Activity activity, String roleId, SupportedLanguage language) throws InterruptedException {
        CustomerBackend.start();
        UriHelper.init(activity.getApplication());
        // The machine id is built from the role id, so "r1" logs in as "machine-r1", and each role
        // looks like a separate device.
        DataHelper.init(activity, "5", "machine-" + roleId, language);
        Map<String, String> role = new HashMap<>();
        role.put("KEY_ROLE_ID", roleId);
        role.put("KEY_SERVER_ID", "1");
        role.put("KEY_SERVER_NAME", "S1");
        AtomicReference<BaseTO<LoginResultTO>> result = new AtomicReference<>();
        // Role fields are given by their key names as plain strings.
        DataHelper.login(role, into(result), null);
        return await(result);
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
    }

    @Test
    public void loginReturnsTokenAndUpdateTimes() throws Exception {
        BaseTO<LoginResultTO> result = login(activity, "r1", SupportedLanguage.en);
        assertTrue(result.isSuccess());
        assertNotNull(result.getData().getToken());
        // Both update times must equal the fixed value the backend returns for them.
        assertEquals(1700000000000L, result.getData().getWopmUpdateTime());
        assertEquals(1700000000000L, result.getData().getCnFaqUpdateTime());
        assertEquals("210-2", result.getData().getGameResource().getVcode());
        assertEquals(5, result.getData().getUploadFileLimit().getImageLimit());
        assertEquals(101, result.getData().getQuickWords().get(0).getFaqId());
    }

    @Test
    public void searchFindsFaqsWhoseWordsMatchAndRefusesEmojiOnlyText() throws Exception {
        login(activity, "r2", SupportedLanguage.en);
        AtomicReference<BaseTO<SearchResultTO>> found = new AtomicReference<>();
        DataHelper.search(0, "forgot password", into(found), null);
        List<FaqTO> faqs = await(found).getData().getResultList();
        assertEquals(101, faqs.get(0).getFaqId());

        AtomicReference<BaseTO<SearchResultTO>> emoji = new AtomicReference<>();
        // Text made only of an emoji and punctuation is answered with CODE_SEARCH_INVALIDATE
        // instead of results.
        DataHelper.search(0, "\uD83D\uDE00!", into(emoji), null);
        assertEquals(CsConstants.CODE_SEARCH_INVALIDATE, await(emoji).getCode());
    }

    @Test
    public void submittedWorkOrderShowsInTheListAndMissingRequiredFieldIsRefused() throws Exception {
        login(activity, "r3", SupportedLanguage.en);
        AtomicReference<BaseTO<WorkOrderProgressTO>> refused = new AtomicReference<>();
        // An empty field map leaves the required question out, so the backend refuses with code
        // 400 and names the field in its message.
        DataHelper.submitWorkOrder(0, 1, new HashMap<String, String>(), into(refused), null);
        assertEquals(400, await(refused).getCode());
        assertEquals("Describe your problem is required", refused.get().getMsg());

        Map<String, String> fields = new HashMap<>();
        fields.put("question", "Crystals missing after payment");
        AtomicReference<BaseTO<WorkOrderProgressTO>> submitted = new AtomicReference<>();
        DataHelper.submitWorkOrder(0, 1, fields, into(submitted), null);
        assertTrue(await(submitted).isSuccess());

        AtomicReference<BaseTO<List<WorkOrderProgressTO>>> list = new AtomicReference<>();
        DataHelper.getWorkOrders(into(list), null);
        List<WorkOrderProgressTO> orders = await(list).getData();
        assertEquals(1, orders.size());
        assertEquals("Crystals missing after payment", orders.get(0).getFields().get("question"));
        // A new order must not come back with status 1.
        assertFalse(orders.get(0).getStatus() == 1);
    }

    @Test
    public void anUploadedPictureIsServedBackAndGlideLoadsItThroughTheQueue() throws Exception {
        login(activity, "r4", SupportedLanguage.en);
        File png = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(png);
        // An 8 by 6 PNG is written to the cache dir so the upload has a real file and the later
        // image load has known dimensions.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final float[] progress = new float[1];
        AtomicReference<BaseTO<UploadFileResultTO>> uploaded = new AtomicReference<>();
        // The image's 8 by 6 size is passed alongside the file, together with the other arguments
        // 2 and "key-1".
        DataHelper.uploadLocalFile(png, 2, "key-1", 8, 6, new MultipartRequest.UploadProgressListener() {
            @Override
            public void uploadProgressChanged(float value) {
                progress[0] = value;
            }
        }, into(uploaded), null);
        String url = await(uploaded).getData().getFileInfo().getDownUrl();
        // The last progress report must be exactly 1, meaning the whole body was reported as sent.
        assertEquals(1f, progress[0], 0f);
        // The backend's newest file record must have the same size as the file on disk, so no
        // bytes were lost.
        assertEquals(png.length(), ((Number) CustomerBackend.records("file").get(CustomerBackend.records("file").size() - 1).get("size")).longValue());

        // Registered before the load, so Glide fetches the returned URL through the app's own
        // request queue.
        RequestManager.registerGlideHttps(activity.getApplication());
        ImageView view = new ImageView(activity);
        // override(8, 6) asks for the uploaded size, so the drawable's intrinsic width of 8 shows
        // the right image came back.
        Glide.with(activity).load(url).override(8, 6).into(view);
        long end = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(8, view.getDrawable().getIntrinsicWidth());
    }
}
