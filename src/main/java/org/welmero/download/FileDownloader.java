/*
 * Tracks each download by a numeric id in two concurrent maps, statuses for its state and files
 * for its target, and hands the transfer to DownloadTask through a sink. The sink's verifyFile
 * decides whether the temp file is kept, and onFileReady marks the id finished. Canceling removes
 * the status, which makes a later verifyFile refuse the file.
 */
package org.welmero.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okio.BufferedSource;
import okio.Okio;

/**
 * The core's downloader: each download starts at once through DownloadTask, and its reporters hear
 * it prepared, created, started, and then succeeded or failed its MD5 check.
 */
public class FileDownloader extends BaseDownloader {
    private static final int STATUS_START = 1;
    private static final int STATUS_FINISH = 2;
    private static final int STATUS_FAILED = 3;
    private static final int STATUS_PAUSE = 4;

    /**
     * Ids start at 1 and are never reused within one instance.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    /**
     * Holds only the four status values; an id absent here reads as status 0.
     */
    private final Map<Long, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<Long, File> files = new ConcurrentHashMap<>();

    @Override
    public File queryDownloadLocalFile(Context applicationContext, long downloadId) {
        return files.get(downloadId);
    }

    /** A canceled download's answer is dropped. */
    @Override
    public void cancel(Context applicationContext, long cancelId) {
        // Only a tracked download is reported failed; canceling an unknown or already canceled id
        // does nothing. The file entry stays, so queryDownloadLocalFile still returns its path.
        if (statuses.remove(cancelId) != null) {
            notifyDownloadFailed(cancelId, "canceled");
        }
    }

    @Override
    public boolean isDownloading(Context context, long downloadId) {
        return isDownloading(queryDownloadStatus(context, downloadId));
    }

    @Override
    protected boolean isDownloaded(Context context, long downloadId) {
        return queryDownloadStatus(context, downloadId) == STATUS_FINISH;
    }

    @Override
    public long enqueue(Context context, final String url, String filePath, final String md5, final boolean checkFileMD5, boolean startDownload) {
        final long id = nextId.getAndIncrement();
        final File file = new File(filePath);
        files.put(id, file);
        notifyStartDownloadPrepared(id, url);
        notifyDownloadCreate(id);
        // Set before DownloadTask starts, so verifyFile finds the id live unless it is canceled
        // meanwhile.
        statuses.put(id, STATUS_START);
        notifyDownloadStart(id);
        DownloadTask.download(context, url, file, new DownloadTask.DownloadSink() {
            @Override
            public int getOffset() {
                // Offset 0: every download starts from the beginning of the file.
                return 0;
            }

            @Override
            public boolean verifyFile(String url, File temp) {
                // A missing status means the download was canceled, so the file is refused without
                // a second failure report.
                if (!statuses.containsKey(id)) {
                    return false;
                }
                // The case-insensitive compare matches an uppercase expected hash against the
                // lowercase hex; an unreadable file hashes to an empty string, which fails against
                // any non-empty md5.
                if (checkFileMD5 && !md5(temp).equalsIgnoreCase(md5)) {
                    statuses.put(id, STATUS_FAILED);
                    notifyDownloadFailed(id, "md5");
                    return false;
                }
                return true;
            }

            @Override
            public void onFileReady(String url, File ready) {
                statuses.put(id, STATUS_FINISH);
                // Progress is reported once, as complete, since partial progress is not tracked
                // here.
                notifyProgressChanged(id, ready.length(), ready.length());
                notifyDownloadSuccess(id, ready.getPath());
            }
        });
        return id;
    }

    @Override
    public long enqueue(Context context, String url, String targetDir, String fileName, String md5, boolean checkFileMD5, boolean startDownload) {
        return enqueue(context, url, new File(targetDir, fileName).getPath(), md5, checkFileMD5, startDownload);
    }

    @Override
    public int queryDownloadStatus(Context context, long downId) {
        Integer status = statuses.get(downId);
        // 0 for ids never enqueued or already canceled.
        return status != null ? status : 0;
    }

    @Override
    public int statusStart() {
        return STATUS_START;
    }

    @Override
    public int statusFinish() {
        return STATUS_FINISH;
    }

    @Override
    public int statusFailed() {
        return STATUS_FAILED;
    }

    @Override
    public int statusPause() {
        return STATUS_PAUSE;
    }

    @Override
    public boolean isDownloading(int status) {
        return status == STATUS_START;
    }

    private static String md5(File file) {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            // Reads the whole file into memory before hashing it.
            return source.readByteString().md5().hex();
        } catch (IOException e) {
            return "";
        }
    }
}
