/*
 * Checks Resource lookups before and after the server's resource zip is applied. Resource.init
 * gives built-in strings, colours and drawables. The login answer then names a zip, which
 * FileDownloader fetches. On success ResourceFileUtil.update(true) runs, and afterwards the same
 * names return the zip's values. Finally the language changes to zh and updateLanguage makes the
 * zh strings win.
 */
package io.fennemex.oversea.customer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;

import io.fennemex.oversea.customer.SupportedLanguage;
import io.fennemex.oversea.customer.data.ClientResourceTO;
import io.fennemex.oversea.customer.download.DownloadFile;
import io.fennemex.oversea.customer.download.FileDownloader;
import io.fennemex.oversea.customer.download.IDownloadListener;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ResourceTest {

    @Test
    public void namesResolveAfterInitAndTheDownloadedZipWins() throws Exception {
        Activity activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        Resource.init(activity.getApplication());
        assertEquals("Hi! Ask me anything about the game.", Resource.string.dgcs_welcome());
        assertEquals(Color.parseColor("#FF222222"), Resource.color.dgcs_chat_header_text_color());
        assertNotNull(Resource.drawable.dgcs_icon_fasong());

        // the resource zip the login offers, fetched and applied as CsSdkHelper.checkUpdateResource does
        ClientResourceTO zip = DataHelperTest.login(activity, "res1", SupportedLanguage.en).getData().getGameResource();
        DownloadFile file = new DownloadFile();
        file.downloadUrl = zip.getFileUrl();
        file.fileSize = zip.getFileSize();
        // The zip is saved under the app's files dir with a fixed name, the path the success check
        // compares against.
        file.savePath = new File(activity.getFilesDir(), "dgcs_server_res_210.zip").getAbsolutePath();
        final AtomicReference<String> saved = new AtomicReference<>();
        FileDownloader.getInstance().startDownload(file, new IDownloadListener() {
            @Override
            public void onProgressUpdate(long recvLen, long totalLen) {
            }

            @Override
            public void onDownloadError(int code) {
                // Errors are stored as text so the final path comparison fails and shows the error
                // code.
                saved.set("error " + code);
            }

            @Override
            public void onDownloadSuccess(String filePath) {
                // update runs before saved is set, but it may finish later, so the loop also waits
                // for isUpdateComplete.
                ResourceFileUtil.getInstance().update(true);
                saved.set(filePath);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while ((saved.get() == null || !ResourceFileUtil.getInstance().isUpdateComplete()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(file.savePath, saved.get());
        assertEquals("Welcome back! Ask us anything about the game.", Resource.string.dgcs_welcome());
        assertEquals(Color.parseColor("#FF1E88E5"), Resource.color.dgcs_chat_header_text_color());
        assertEquals("Submit", Resource.string.dgcs_submit());

        // DataHelper is initialised again with zh before updateLanguage, so the new language is in
        // place when it reloads.
        DataHelper.init(activity, "5", "m1", SupportedLanguage.zh);
        ResourceFileUtil.updateLanguage();
        assertEquals("欢迎回来！有任何游戏问题都可以问我们。", Resource.string.dgcs_welcome());
    }
}
