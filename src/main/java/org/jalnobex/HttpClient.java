/*
 * Sends one request per execute call and blocks the calling thread until it finishes or two
 * minutes pass. execute builds a new OkHttp client whose DNS resolver and TimingListener write
 * into the same RequestTracker. It hands the request to RetryCallback with a listener that only
 * releases a latch. handleResponse puts the parsed answer in the volatile result field, which
 * execute reads after the wait. The package-visible static helpers (checkState, buildRequest,
 * getTracker, notifyResult) let other classes build the request, check for cancellation and record
 * outcomes on this client's tracker.
 */
package org.jalnobex;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

import org.jalnobex.parser.BaseResponseParser;
import org.jalnobex.request.RequestExecutor;

/**
 * Sends one request through OkHttp (with RetryCallback's retry, TimedDnsResolver and
 * HostnameVerifierImpl) and waits for the parsed answer.
 */
public class HttpClient {

    /**
     * Upper bound on the blocking in execute; when it runs out, execute returns whatever result
     * holds at that moment.
     */
    private static final long WAIT_MINUTES = 2;

    private final Context context;
    private final RequestExecutor executor;
    private final BaseResponseParser parser;
    private final RequestTracker tracker = new RequestTracker();
    /**
     * Written by handleResponse on a callback thread and read by execute after the wait, hence
     * volatile.
     */
    private volatile ResponseResult result;
    /**
     * Set when the waiting thread is interrupted; checkState then turns any further step into a
     * NonRetryableException.
     */
    private volatile boolean canceled;

    public HttpClient(Context context, RequestExecutor executor, BaseResponseParser parser) {
        this.context = context;
        this.executor = executor;
        this.parser = parser;
    }

    /** Runs the request; the result is null when no answer was parsed. */
    public ResponseResult execute() {
        // One count: the first onResponse or onFailure call lets execute go on.
        final CountDownLatch done = new CountDownLatch(1);
        OkHttpClient okHttp = new OkHttpClient.Builder()
                .dns(new TimedDnsResolver(tracker))
                .hostnameVerifier(new HostnameVerifierImpl(this))
                .eventListener(new TimingListener())
                .build();
        // The listener carries no data back; the parsed answer reaches execute only through the
        // result field.
        new RetryCallback(this, context, executor, new NoopCallback(), okHttp, new FailureListener() {
            @Override
            public void onResponse(Response response) {
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                done.countDown();
            }
        }, true).execute();
        try {
            // The boolean from await is ignored, so a timeout falls through to reading result just
            // as a finished request does.
            done.await(WAIT_MINUTES, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            canceled = true;
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
        }
        // Read once into a local so the null check and the return see the same value.
        ResponseResult ret = result;
        return ret != null ? ret : new ResponseResult(null);
    }

    public RequestTracker getTracker() {
        return tracker;
    }

    @SuppressWarnings("unchecked")
    void handleResponse(FailureListener listener, okhttp3.Response response) throws IOException {
        try {
            // A RuntimeException from the parser or the listener is wrapped as
            // NonRetryableException, so a body that fails to parse is not retried.
            ResponseResult parsed = parser.parse(response);
            result = parsed;
            // Error code 0 and a null error record a success carrying the HTTP status, e.g. 200.
            notifyResult(tracker, new RequestResult(response.code(), 0, null));
            if (listener != null) {
                // A null parse result still reaches the listener, as a Response with null data.
                listener.onResponse(new Response(response.code(), parsed != null ? parsed.result : null));
            }
        } catch (RuntimeException e) {
            throw new NonRetryableException(e);
        } finally {
            // Closed on every path, including a parse failure.
            response.close();
        }
    }

    static void checkState(HttpClient client) throws IOException {
        if (client.canceled) {
            throw new NonRetryableException(new InterruptedException("canceled"));
        }
    }

    static Request buildRequest(HttpClient client, RequestExecutor executor) throws IOException {
        Request.Builder builder;
        try {
            // OkHttp throws IllegalArgumentException for a malformed URL; wrapping it keeps a bad
            // URL from being retried.
            builder = new Request.Builder().url(executor.requestUrl());
        } catch (RuntimeException e) {
            throw new NonRetryableException(e);
        }
        // Runs after the URL is set; for a BaseRequest this is the step that attaches the POST
        // body.
        executor.configRequest(builder);
        return builder.build();
    }

    static RequestTracker getTracker(HttpClient client) {
        return client.tracker;
    }

    static void notifyResult(RequestTracker tracker, RequestResult result) {
        tracker.result = result;
    }

    /** Keeps the connect time and the server's response time on the tracker. */
    private final class TimingListener extends EventListener {
        private long connectStart;
        private long requestEnd;

        @Override
        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            connectStart = SystemClock.elapsedRealtime();
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            // Measured from connectStart to connectEnd; a later connection on the same call
            // overwrites the earlier value.
            tracker.connectTime = SystemClock.elapsedRealtime() - connectStart;
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            requestEnd = SystemClock.elapsedRealtime();
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            // Overwrites the time set at headers end, so a request with a body is timed from its
            // last body byte.
            requestEnd = SystemClock.elapsedRealtime();
        }

        @Override
        public void responseHeadersStart(Call call) {
            // Time from the end of sending to the first response header, e.g. 1250 − 1000 = 250
            // ms.
            tracker.serverResponseTime = SystemClock.elapsedRealtime() - requestEnd;
        }
    }
}
