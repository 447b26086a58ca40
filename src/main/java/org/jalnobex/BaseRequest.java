package org.jalnobex;

import h.s;
import h.y;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import lombok.SneakyThrows;

import org.jalnobex.request.HttpRequestBase;

public abstract class BaseRequest extends HttpRequestBase {

    @SneakyThrows
    public String requestUrl() {
        String url = getServerUrl();
        Map<String, String> params = getParams();
        // With null params the server URL is returned unchanged. Otherwise each entry is added to
        // the URL as a query parameter.
        if (params != null) {
            s httpUrl = s.e(url);
            if (httpUrl == null) {
                throw new IOException("Illegal url: " + url);
            }
            s.a_2 urlBuilder = httpUrl.n();
            Set<Entry<String, String>> entrySet = params.entrySet();
            for (Entry<String, String> entry : entrySet) {
                urlBuilder.a(entry.getKey(), entry.getValue());
            }
            url = urlBuilder.c().toString();
        }
        return url;
    }

    public final void configRequestBuilder(y.a_2 builder) {
        builder.a();
    }

    protected abstract Map<String, String> getParams();

}
