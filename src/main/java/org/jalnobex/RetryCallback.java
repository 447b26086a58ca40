package org.jalnobex;

import android.content.Context;

import h.aa;
import h.e_2;
import h.f_2;
import h.v;
import h.y;
import h.z;

import java.io.IOException;

import lombok.SneakyThrows;

import org.jalnobex.request.RequestExecutor;
import org.obvabex.common.net.NetworkInfoUtil;

class RetryCallback implements f_2 {

    private e_2 call;
    private int retryCount;

    private v clientConfig;
    private Context context;

    private boolean retryOnFailure;

    private RequestExecutor executor;
    private FailureListener listener;
    private ResponseCallback callback;
    final HttpClient client;

    RetryCallback(HttpClient client, Context context, RequestExecutor executor, ResponseCallback callback, v config, FailureListener listener,
            boolean retryOnFailure) {
        this.client = client;
        this.listener = listener;
        this.clientConfig = config;
        this.retryOnFailure = retryOnFailure;
        this.context = context;
        this.executor = executor;
        this.callback = callback;
    }

    void execute() {
        try {
            // The state is checked both before the request is built and again right before it is
            // enqueued.
            HttpClient.checkState(client);
            y request = HttpClient.buildRequest(client, executor);
            z body = request.d();
            if (body != null) {
                long contentLength = body.b();
                if (contentLength > 0) {
                    HttpClient.getTracker(client).setRequestLength(contentLength);
                }
            }
            HttpClient.checkState(client);
            call = clientConfig.a(request);
            call.a(this);
        } catch (IOException e) {
            // A failure while building the request goes through the normal failure path, with a
            // null call.
            a(null, e);
        }
    }

    @Override
    public void a(e_2 call, IOException e) {
        // retry only while connected and the error allows it
        if (retryOnFailure && retryCount < 0 && NetworkInfoUtil.isNetworkConnected(context) && !(e instanceof NonRetryableException)) {
            retryCount++;
            if (callback != null) {
                callback.onRetry();
            }
            execute();
            return;
        }
        // Final failure: the listener is told first, then the error is recorded on the tracker and
        // a result with -1 for both codes is published.
        if (listener != null) {
            listener.onFailure(e);
        }
        HttpClient.getTracker(client).setError(e);
        HttpClient.notifyResult(HttpClient.getTracker(client), new RequestResult(-1, -1, e));
    }

    @Override
    @SneakyThrows
    public void a(e_2 call, aa response) {
        try {
            client.handleResponse(listener, response);
        } catch (IOException e) {
            // Only NonRetryableException is turned into a failure callback, and the retry check
            // then excludes it. Any other IOException is rethrown.
            if (!(e instanceof NonRetryableException)) {
                throw e;
            }
            a(call, e);
        }
    }
}
