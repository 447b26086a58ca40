/*
 * Adapts a ServerTaskBase to the BaseRequest type. The task builds its HttpEntity once, when the
 * request is created, and writeTo streams that entity's content as an octet-stream body;
 * configRequest lets the task add its headers after the base ones.
 */
package org.obvabex.common.net;

import okhttp3.MediaType;
import okhttp3.Request;

import okio.BufferedSink;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.jalnobex.request.BaseRequest;

public class ObvabexCompatRequest extends BaseRequest {

    private final String serverUrl;
    private final ServerTaskBase task;
    private final HttpEntity entity;

    public ObvabexCompatRequest(String url, ServerTaskBase task) {
        serverUrl = url;
        this.task = task;
        entity = this.task.buildRequestEntity();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) {
        try {
            // Copying stops at the first read that returns 0 or -1. Any error, checked or not, is
            // rethrown unchanged through sneakyThrow.
            InputStream in = entity.getContent();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) > 0) {
                sink.write(buffer, 0, size);
            }
            sink.flush();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public void configRequest(Request.Builder request) {
        // The task's headers are set after the base configuration, so its header calls replace
        // same-named values the base set.
        super.configRequest(request);
        task.configRequestHeader(request);
    }

    public String getModuleName() {
        return "it_rt";
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
