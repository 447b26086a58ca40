/*
 * requestUrl returns getServerUrl; configRequest hands the builder to configRequestBuilder, which
 * does nothing unless a subclass overrides it.
 */
package org.jalnobex.request;

import okhttp3.Request;

public abstract class HttpRequestBase implements RequestExecutor {

    public abstract String getServerUrl();

    @Override
    public String requestUrl() {
        return getServerUrl();
    }

    @Override
    public void configRequest(Request.Builder builder) {
        configRequestBuilder(builder);
    }

    public void configRequestBuilder(Request.Builder builder) {
    }
}
