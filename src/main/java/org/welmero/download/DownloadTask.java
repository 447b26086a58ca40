/*
 * Fetches a URL asynchronously with a shared OkHttp client and writes a successful body to a temp
 * file beside the target. The sink supplies an offset, vets the temp file and is told once it has
 * replaced the target; a failed or non-2xx request produces no sink call.
 */
package org.welmero.download;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class DownloadTask implements Callback {
    private static OkHttpClient client;
    private final DownloadSink listener;
    private final File targetFile;
    private final String url;

    public interface DownloadSink {
        int getOffset();

        void onFileReady(String url, File file);

        boolean verifyFile(String url, File file);
    }

    private DownloadTask(String url, File targetFile, DownloadSink sink) {
        this.url = url;
        this.targetFile = targetFile;
        this.listener = sink;
    }

    /**
     * Returns immediately; onResponse runs later on an OkHttp dispatcher thread.
     */
    public static void download(Context context, String url, File targetFile, DownloadSink sink) {
        Request request = new Request.Builder().url(url).build();
        getClient().newCall(request).enqueue(new DownloadTask(url, targetFile, sink));
    }

    private static OkHttpClient getClient() {
        if (client == null) {
            // Built on first use and then reused, with 10 s connect, 20 s write and 30 s read
            // timeouts, and it follows HTTP and HTTPS redirects.
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).followSslRedirects(true).followRedirects(true).build();
        }
        return client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // Placed in the target's directory so renameTo moves it within one folder.
            // createTempFile needs a prefix of at least three characters, so a shorter target name
            // throws IllegalArgumentException.
            File tempFile = File.createTempFile(this.targetFile.getName(), ".tmp", this.targetFile.getParentFile());
            int offset = 0;
            if (this.listener != null) {
                offset = this.listener.getOffset();
            }
            ResponseBody body = response.body();
            BufferedSink out = Okio.buffer(Okio.sink(tempFile));
            try {
                if (offset > 0) {
                    // Okio writes exactly offset bytes and throws EOFException if the body is
                    // shorter; the rest of the body is not copied.
                    out.write(body.source(), offset);
                } else {
                    out.writeAll(body.source());
                }
            } catch (IOException e) {
                // A body cut off mid-write leaves no temp file behind.
                tempFile.delete();
                throw e;
            } finally {
                out.close();
                response.close();
            }
            // with a positive offset, a file of any other length is discarded
            if (offset > 0 && offset != tempFile.length()) {
                tempFile.delete();
                return;
            }
            // The target is replaced only if a sink is present and accepts the temp file.
            if (this.listener != null && this.listener.verifyFile(this.url, tempFile)) {
                this.targetFile.delete();
                tempFile.renameTo(this.targetFile);
                this.listener.onFileReady(this.url, this.targetFile);
            }
            // After a successful rename the temp path no longer exists, so this only removes a
            // rejected or unrenamed file.
            tempFile.delete();
        } else {
            response.close();
        }
    }
}
