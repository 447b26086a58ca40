/*
 * A base for POST requests whose body is a FlatBuffers buffer. OkHttp's writeTo asks the
 * subclass's buildBody to fill a fresh builder the first time the body is needed. A subclass
 * builds its own table, using createRequestHeader for the common header, finishes the buffer, and
 * calls complete. complete stores the finished bytes, which every later writeTo sends again
 * without rebuilding.
 */
package org.welmero.request;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;

import lombok.SneakyThrows;
import okhttp3.MediaType;
import okio.BufferedSink;

import org.jalnobex.request.BaseRequest;
import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.schema.flat.tables.RequestHeader;

/**
 * A POST whose body is a FlatBuffers table that the subclass builds in buildBody.
 */
public abstract class FlatRequest extends BaseRequest {
    private final Context context;
    private final String moduleName;
    /**
     * Stays null until complete runs; after that it is reused for every write of this request.
     */
    private byte[] body;

    public FlatRequest(Context context, String moduleName, Object extra) {
        this.context = context;
        this.moduleName = moduleName;
    }

    public abstract byte getRequestType();

    public abstract String getServerUrl();

    /** Builds the body and hands it to complete; false sends nothing. */
    public abstract boolean buildBody(FlatBufferBuilder fbb);

    public Context getContext() {
        return context;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * The module and package strings are created before the header table, as FlatBuffers requires,
     * because no string can be created while a table is being built. Callers must therefore call
     * this before starting their own table and use the returned offset in it.
     */
    public int createRequestHeader(FlatBufferBuilder fbb) {
        int module = fbb.createString(moduleName);
        int pkg = fbb.createString(context.getPackageName());
        return RequestHeader.createRequestHeader(fbb, getRequestType(), module, pkg, PackageInfoUtil.getSelfVersionCode(context));
    }

    /**
     * sizedByteArray copies only the used bytes of the buffer, so fbb must already be finished.
     */
    public void complete(FlatBufferBuilder fbb, Object extra) {
        body = fbb.sizedByteArray();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    @SneakyThrows
    public void writeTo(BufferedSink sink) {
        // The body is built only when none is stored yet. A false from buildBody becomes an
        // IOException, which SneakyThrows lets out of writeTo without declaring it.
        if (body == null && !buildBody(new FlatBufferBuilder(256))) {
            throw new IOException("no request body");
        }
        sink.write(body);
    }
}
