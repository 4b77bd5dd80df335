/*
 * Probes a list of URLs in parallel and reports one whose GET response body equals its expected
 * text. start() hands a coordinating task to the pool, which wraps each candidate in a CheckTask
 * and waits in invokeAny for up to TIMEOUT. A CheckTask fails unless its response matches. The
 * listener then gets the matching candidate's CheckResult, or null when every check fails, time
 * runs out or the wait is interrupted, and it runs on a pool thread.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.text.TextUtils;

import io.fennemex.oversea.customer.request.RequestManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HostCheckTool {

    /**
     * In milliseconds; it bounds the whole invokeAny wait, not each request.
     */
    private static final int TIMEOUT = 60*1000;

    private ExecutorService executorService;
    private final List<CheckCandidate> candidates;
    private Context context;
    private CheckResultListener listener;

    public HostCheckTool(Context context, List<CheckCandidate> checkList, CheckResultListener listener) {
        this.context = context;
        this.candidates = checkList;
        this.listener = listener;

        // The pool is shut down at the end of start(), so each instance can run start() only once.
        // One thread more than the processors, since start()'s coordinating task holds one.
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
    }

    public void start() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<CheckTask> checkTaskList = new ArrayList<>();
                for (int i=0;i<candidates.size();i++) {
                    checkTaskList.add(new CheckTask(context, candidates.get(i), i));
                }

                CheckResult result = null;

                try {
                    // invokeAny returns as soon as any task returns normally and cancels the rest;
                    // tasks that throw are passed over.
                    result = executorService.invokeAny(checkTaskList, TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                } finally {
                    executorService.shutdown();
                }

                // result stays null after each caught exception, so the listener must handle null.
                if (listener != null)
                    listener.onResult(result);
            }
        });
    }

    public static class CheckResult {

        private final String url;

        private final int index;

        /**
         * Never set within this class; it stays 0 unless a caller sets it.
         */
        private int result;

        public CheckResult(String url, int index) {
            this.url = url;
            this.index = index;
        }

        public String getUrl() {
            return url;
        }

        public int getIndex() {
            return index;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

    }

    private static class CheckTask implements Callable<CheckResult>{

        private Context context;

        private CheckCandidate candidate;

        private int index;

        /**
         * Written by the response callback and read after the latch opens; countDown before await
         * makes the write visible to call().
         */
        private CheckResult result;

        public CheckTask(Context context, CheckCandidate candidate, int index) {
            this.context = context;
            this.candidate = candidate;
            this.index = index;
        }

        @Override
        public CheckResult call() throws Exception {

            LogUtil.d("HostCheckTool", "check "+index+", "+candidate.getUrl());

            // Turns Volley's callback into a blocking wait. The success and error listeners each
            // count down once, so call() resumes after the single reply.
            final CountDownLatch latch = new CountDownLatch(1);

            StringRequest request = new StringRequest(Request.Method.GET, candidate.getUrl(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A reply that does not match still opens the latch but leaves result null,
                    // which makes call() throw.
                    if (TextUtils.equals(response, candidate.expected))
                        result = new CheckResult(candidate.getUrl(), index);

                    latch.countDown();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    latch.countDown();
                }
            });

            RequestManager.startRequest(context, request);

            // Has no limit of its own; an unanswered request ends only when invokeAny's timeout
            // cancels this task.
            latch.await();

            // Throwing is how a failed candidate is reported to invokeAny.
            if (result == null)
                throw new Exception(String.format("check %s failed, index=%d", candidate.getUrl(), index));
            else
                return result;
        }
    }

    /**
     * The URL to probe and the exact body it must return. It is compared with TextUtils.equals, so
     * a null expected matches only a null body.
     */
    public static class CheckCandidate {
        final String url;
        final String expected;

        public String getUrl() {
            return url;
        }

        public String getExpected() {
            return expected;
        }

        public CheckCandidate(String url, String expected) {
            this.url = url;
            this.expected = expected;
        }
    }

    public interface CheckResultListener {
        void onResult(CheckResult result);
    }

}
