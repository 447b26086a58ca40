/*
 * Runs one OkHttp call asynchronously with at most one retry. execute builds the request through
 * HttpClient, records a positive body length on the client's tracker, and enqueues the call with
 * itself as the callback. onFailure either runs execute again once or reports the error to the
 * listener, the tracker and HttpClient.notifyResult. onResponse hands the response to the client
 * and routes only NonRetryableException back into onFailure.
 */
package org.jalnobex;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import lombok.SneakyThrows;

import org.jalnobex.request.RequestExecutor;
import org.obvabex.common.net.NetworkInfoUtil;

class RetryCallback implements Callback {

    private Call call;
    private int retryCount;

    private OkHttpClient okHttpClient;
    private Context context;

    private boolean retryOnFailure;

    private RequestExecutor executor;
    private FailureListener listener;
    private ResponseCallback callback;
    final HttpClient client;

    RetryCallback(HttpClient client, Context context, RequestExecutor executor, ResponseCallback callback, OkHttpClient okHttpClient, FailureListener listener,
            boolean retryOnFailure) {
        this.client = client;
        this.listener = listener;
        this.okHttpClient = okHttpClient;
        this.retryOnFailure = retryOnFailure;
        this.context = context;
        this.executor = executor;
        this.callback = callback;
    }

    void execute() {
        try {
            // checkState is called here and again after the request is built, just before the call
            // is created.
            HttpClient.checkState(client);
            Request request = HttpClient.buildRequest(client, executor);
            RequestBody body = request.body();
            if (body != null) {
                long contentLength = body.contentLength();
                // OkHttp returns -1 for an unknown length and 0 for an empty body; neither is
                // recorded.
                if (contentLength > 0) {
                    HttpClient.getTracker(client).setRequestLength(contentLength);
                }
            }
            HttpClient.checkState(client);
            call = okHttpClient.newCall(request);
            call.enqueue(this);
        } catch (IOException e) {
            // A failure while building goes through the same retry path as a network failure, with
            // a null Call.
            onFailure(null, e);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // retry only while connected and the error allows it
        if (retryOnFailure && retryCount < 1 && NetworkInfoUtil.isNetworkConnected(context) && !(e instanceof NonRetryableException)) {
            // retryCount < 1 allows a single retry: the first failure raises it to 1, and the
            // second failure falls through to reporting.
            retryCount++;
            if (callback != null) {
                callback.onRetry();
            }
            execute();
            return;
        }
        if (listener != null) {
            listener.onFailure(e);
        }
        HttpClient.getTracker(client).setError(e);
        // A failure result carries -1 in both numeric fields, together with the exception.
        HttpClient.notifyResult(HttpClient.getTracker(client), new RequestResult(-1, -1, e));
    }

    @Override
    @SneakyThrows
    public void onResponse(Call call, Response response) {
        try {
            client.handleResponse(listener, response);
        } catch (IOException e) {
            // Other IOExceptions are rethrown out of onResponse through @SneakyThrows rather than
            // reported. A NonRetryableException goes to onFailure, which skips the retry and
            // reports it.
            if (!(e instanceof NonRetryableException)) {
                throw e;
            }
            onFailure(call, e);
        }
    }
}
