/*
 * Base for GET requests whose parameters travel in the URL query string. requestUrl appends the
 * subclass's getParams map to getServerUrl. configRequestBuilder fixes the HTTP method to GET, and
 * subclasses cannot override it.
 */
package org.jalnobex;

import okhttp3.HttpUrl;
import okhttp3.Request;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;

import lombok.SneakyThrows;

import org.jalnobex.request.HttpRequestBase;

public abstract class BaseRequest extends HttpRequestBase {

    @SneakyThrows
    public String requestUrl() {
        String url = getServerUrl();
        Map<String, String> params = getParams();
        // A null map returns the server URL untouched. An empty map still parses and rebuilds it,
        // so an unparseable URL throws even when there are no parameters.
        if (params != null) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                throw new IOException("Illegal url: " + url);
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            url = urlBuilder.build().toString();
        }
        return url;
    }

    public final void configRequestBuilder(Request.Builder builder) {
        builder.get();
    }

    protected abstract Map<String, String> getParams();

}
