/*
 * configRequest first lets HttpRequestBase apply the subclass's builder changes, then makes the
 * request a POST. The body's contentType and writeTo forward to this object, so the body is
 * written when OkHttp asks for it, not when configRequest runs.
 */
package org.jalnobex.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A POST whose body the subclass writes.
 */
public abstract class BaseRequest extends HttpRequestBase {

    public abstract MediaType contentType();

    public abstract void writeTo(BufferedSink sink);

    @Override
    public void configRequest(Request.Builder builder) {
        super.configRequest(builder);
        builder.post(new RequestBody() {
            @Override
            public MediaType contentType() {
                return BaseRequest.this.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BaseRequest.this.writeTo(sink);
            }
        });
    }
}
