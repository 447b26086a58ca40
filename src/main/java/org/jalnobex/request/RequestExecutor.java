package org.jalnobex.request;

import java.io.IOException;

import okhttp3.Request;

/**
 * A request that HttpClient can send: its URL and what it sets on the request.
 */
public interface RequestExecutor {

    String requestUrl() throws IOException;

    void configRequest(Request.Builder builder);
}
