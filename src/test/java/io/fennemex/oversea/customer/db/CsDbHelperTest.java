/*
 * Exercises CsDbHelper's local store under Robolectric: saving chat messages, paging them back by
 * time, keeping FAQ titles per language, and uploading messages saved outside a talk to the
 * backend once. setUp closes and reinitialises the database before every test. Results arrive
 * through callbacks, so the tests loop with short sleeps, idling the main looper where callbacks
 * are posted there, until a result or a 5-second limit.
 */
package io.fennemex.oversea.customer.db;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import io.fennemex.oversea.customer.SupportedLanguage;
import io.fennemex.oversea.customer.chat.CsMsgCallback;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.ConnectServerResultTO;
import io.fennemex.oversea.customer.data.SimpleFaqTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.DataHelper;
import io.fennemex.oversea.customer.util.DataHelperTest;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.CustomerBackend;

@RunWith(RobolectricTestRunner.class)
public class CsDbHelperTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
        CsDbHelper.closeDB();
        // closeDB first drops whatever an earlier test left open, so init always runs against this
        // test's application.
        CsDbHelper.init(activity.getApplication());
    }

    /**
     * firstLoad true asks for the newest page; false asks for messages older than lastTime.
     * scrollTo[0] receives the position the callback reports. Returns null if no answer comes
     * within 5 seconds, since onFailed sets nothing.
     */
    private static List<TalkMsgTO> history(boolean firstLoad, long lastTime, final int[] scrollTo) throws InterruptedException {
        final AtomicReference<List<TalkMsgTO>> result = new AtomicReference<>();
        CsDbHelper.getHistoryMsgs(null, firstLoad, lastTime, new CsMsgCallback.GetHistoryMsgCallback() {
            @Override
            public void onSuccess(List<TalkMsgTO> talkMsgs, int scrollToPos) {
                scrollTo[0] = scrollToPos;
                result.set(talkMsgs);
            }

            @Override
            public void onFailed() {
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Idling runs callbacks posted to the main looper, which Robolectric does not run by
            // itself. The sleep gives background work time.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return result.get();
    }

    @Test
    public void messagesSurviveARestartAndComeBackPagedByTime() throws Exception {
        for (int i = 1; i <= 20; i++) {
            TalkMsgTO msg = new TalkMsgTO();
            msg.setMsgKey("k" + i);
            msg.setType(1);
            // Creation times run from 1000 to 20000. Only the newest message gets status 21; the
            // rest get 1.
            msg.setStatus(i == 20 ? 21 : 1);
            msg.setCreateTime(1000L * i);
            msg.setContent("{\"text\":\"hello " + i + "\"}");
            CsDbHelper.saveLocalMsg(msg);
        }
        // Closing and reopening the database acts as an app restart, which the status check below
        // depends on.
        CsDbHelper.closeDB();
        CsDbHelper.init(activity.getApplication());

        int[] scrollTo = new int[1];
        // The first load gives the newest 15 of 20, oldest first: index 0 is message 6 and index
        // 14 is message 20. The reported scroll position is 15.
        List<TalkMsgTO> newest = history(true, 0, scrollTo);
        assertEquals(15, newest.size());
        assertEquals("hello 6", newest.get(0).getContentObj().getText());
        assertEquals("k20", newest.get(14).getMsgKey());
        assertEquals(15, scrollTo[0]);
        // still "sending" from the earlier run: failed now
        assertEquals(22, newest.get(14).getStatus());

        // Paging before message 6's time (6000) leaves messages 1 to 5, and the reported position
        // is 0.
        List<TalkMsgTO> older = history(false, newest.get(0).getCreateTime(), scrollTo);
        assertEquals(5, older.size());
        assertEquals("k1", older.get(0).getMsgKey());
        assertEquals(0, scrollTo[0]);
    }

    @Test
    public void faqTitlesComeBackForTheGameLanguage() throws Exception {
        CsDbHelper.saveAllFaq(SupportedLanguage.en, Arrays.asList(new SimpleFaqTO(101, "I forgot my password")));
        CsDbHelper.saveAllFaq(SupportedLanguage.zh, Arrays.asList(new SimpleFaqTO(201, "忘记账号密码")));
        // The game language is set to zh after both saves, so getAllFaq must return only the zh
        // entry, 201.
        DataHelper.init(activity, "5", "m1", SupportedLanguage.zh);
        final AtomicReference<List<SimpleFaqTO>> faqs = new AtomicReference<>();
        CsDbHelper.getAllFaq(new CsDbHelper.AllFaqCallback() {
            @Override
            public void callback(List<SimpleFaqTO> dataList) {
                faqs.set(dataList);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        // This loop never idles the main looper, so it passes only if the callback is delivered
        // without it.
        while (faqs.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(1, faqs.get().size());
        assertEquals(201, faqs.get().get(0).getFaqId());
    }

    @Test
    public void messagesSavedOutsideATalkAreUploadedOnceIntoTheTalk() throws Exception {
        // another role's unsent message on this device: neither uploaded into this talk nor shown
        DataHelperTest.login(activity, "db2", SupportedLanguage.en);
        // With talk id 0 the message is saved outside any talk, under role db2.
        CsDbHelper.setTalkId(0);
        TalkMsgTO other = new TalkMsgTO();
        other.setMsgKey("db2's");
        CsDbHelper.saveLocalMsg(other);
        // Switching to role db3 means db2's saved message belongs to another role.
        DataHelperTest.login(activity, "db3", SupportedLanguage.en);
        CustomerBackend.setWaiters(1, false);
        AtomicReference<BaseTO<ConnectServerResultTO>> talk = new AtomicReference<>();
        DataHelper.connectServer(DataHelperTest.into(talk), null);
        int talkId = DataHelperTest.await(talk).getData().getTalkId();
        // Reset after the talk opens, so the two messages below are saved outside it, like db2's.
        CsDbHelper.setTalkId(0);
        for (int i = 1; i <= 2; i++) {
            TalkMsgTO msg = new TalkMsgTO();
            msg.setMsgKey("local" + i);
            msg.setType(1);
            msg.setContent("{\"text\":\"question " + i + "\"}");
            CsDbHelper.saveLocalMsg(msg);
        }
        // Uploads are counted before and after, since the backend's record list may already hold
        // entries from earlier tests.
        int before = CustomerBackend.records("uploadLocalMsg").size();
        CsDbHelper.uploadLocalMsg(talkId);
        long end = System.currentTimeMillis() + 5000;
        while (CustomerBackend.records("uploadLocalMsg").size() == before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Extra rounds let the first upload's completion run on the main looper, so the second
        // call sees those messages as already sent.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        CsDbHelper.uploadLocalMsg(talkId);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        List<java.util.Map<String, Object>> uploads = CustomerBackend.records("uploadLocalMsg");
        // Exactly one new upload, with count 2: db3's two messages, without db2's. The second
        // uploadLocalMsg sent nothing.
        assertEquals(before + 1, uploads.size());
        assertEquals(2, ((Number) uploads.get(before).get("count")).intValue());
        assertEquals(2, history(true, 0, new int[1]).size());
        // Closes the talk on the backend so later tests do not find it still open.
        DataHelper.closeTalk(talkId);
    }
}
