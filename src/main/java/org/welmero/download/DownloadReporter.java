/*
 * Callbacks keyed by download id; FileDownloader calls the prepared, create, start, failed,
 * success and progress ones.
 */
package org.welmero.download;

/**
 * Hears a downloader's events.
 */
public interface DownloadReporter {

    void onStartDownloadPrepared(long id, String url);

    void onDownloadCreate(long id);

    void onDownloadStart(long id);

    void onDownloadFailed(long id, String failReason);

    void onDownloadPaused(long id);

    void onDownloadOnWait(long id, int reason);

    void onDownloadSuccess(long id, String filePath);

    void onProgressChanged(long id, long soFar, long total);
}
