/*
 * Base for one HTTP POST to a server URL: subclasses build the body, parse the response and
 * receive a SessionStat with status, timing and error code. execute queues the task on one
 * executor thread shared by every task, so tasks run one at a time in submission order. call
 * checks initRequest, sends the request through HttpClient with ObvabexCompatRequest and
 * ObvabexCompatResponseParser, fills in connection timings and hands the result to
 * onServerFinished.
 */
package org.obvabex.common.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.jalnobex.HttpClient;
import org.jalnobex.RequestTracker;

public abstract class ServerTaskBase implements Callable<Integer> {

    private final String url;
    private Context context;
    private String host;

    private final static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Failures are negative and success is 1; call returns 0 when initRequest declines, which
     * matches none of these.
     */
    public static final int ERROR_PARSE_ERROR = -1;
    public static final int ERROR_SERVER_STATUS_ERROR = -2;
    public static final int ERROR_HTTP_ERROR = -3;
    public static final int ERROR_CANCELLED = -4;
    public static final int ERROR_NETWORK_ERROR = -5;
    public static final int ERROR_UNKNOWN = -99;
    public static final int ERROR_SUCCEED = 1;

    public static class SessionStat {
        public int statusCode;
        public String serverIP;
        /**
         * Stays -1 unless a 2xx response with a positive length was parsed.
         */
        public int transferRate = -1;
        // response length
        public long contentLength = 0;

        public int errorCode = ERROR_UNKNOWN;

        public long connectTime;

        public long serverResponseTime;

        @Deprecated
        public long sessionTime;
    }

    public ServerTaskBase(Context context, String server) {
        this(context, server, null);
    }

    public ServerTaskBase(Context context, String server, String host) {
        Context ctx = context.getApplicationContext();
        this.context = ctx != null ? ctx : context;
        this.url = server;
        this.host = host;
    }

    protected abstract HttpEntity buildRequestEntity();

    protected abstract int initRequest();

    protected void preProcessHttpPost(HttpPost request) {
    }

    /**
     * Its return value becomes SessionStat.errorCode and the result of call.
     */
    protected abstract int parse(InputStream in);

    protected abstract void onServerFinished(SessionStat stat);

    /**
     * Takes effect on the next request, since the Host header is set when the request is
     * configured.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public Future<Integer> execute() {
        return executor.submit(this);
    }

    public void configRequestHeader(Request.Builder request) {
        request.header("Connection", "Close");
        if (!TextUtils.isEmpty(host)) {
            request.header("Host", host);
        }
    }

    @Override
    public Integer call() {
        // A result of 0 or below skips the network and onServerFinished entirely and returns 0.
        if (initRequest() > 0) {
            ObvabexCompatRequest request = new ObvabexCompatRequest(url, this);
            HttpClient client = new HttpClient(context, request, new ObvabexCompatResponseParser(this));
            // The cast holds because ObvabexCompatResponseParser always returns a SessionStat
            // result. Without an answer there is none: that is a network error.
            SessionStat stat = (SessionStat) client.execute().result;
            if (stat == null) {
                stat = new SessionStat();
                stat.errorCode = ERROR_NETWORK_ERROR;
            }
            // Timings are copied even when no answer came, so onServerFinished receives them along
            // with the error code.
            RequestTracker tracker = client.getTracker();
            stat.connectTime = tracker.getConnectTime();
            stat.serverResponseTime = tracker.getServerResponseTime();
            onServerFinished(stat);
            return stat.errorCode;
        }

        return 0;
    }
}
