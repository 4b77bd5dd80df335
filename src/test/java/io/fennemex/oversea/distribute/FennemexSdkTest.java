package io.fennemex.oversea.distribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.FennemexActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.DistributeBackend;

@RunWith(RobolectricTestRunner.class)
public class FennemexSdkTest {

    private FennemexActivity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        DistributeBackend.start();
        activity = Robolectric.buildActivity(FennemexActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        DistributeBackend.setDown(false);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; results " + results, System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    private void init() throws InterruptedException {
        FennemexSdk.getInstance().setInitCallback(new InitCallback() {
            @Override
            public void onInitSuccess() {
                results.add("init ok");
            }

            @Override
            public void onInitFailure(int code, String msg) {
                results.add("init " + code + " " + msg);
            }
        });
        FennemexSdk.getInstance().init(activity);
        await(() -> !results.isEmpty());
    }

    @Test
    public void initSucceedsAgainstTheBackend() throws Exception {
        init();
        assertEquals("[init ok]", results.toString());
    }

    @Test
    public void initFailsWhenTheBackendIsDown() throws Exception {
        DistributeBackend.setDown(true);
        init();
        assertEquals("[init 196 Network error, please try again]", results.toString());
    }
}
