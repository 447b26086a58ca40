/*
 * Subclasses do the queueing, status mapping and file lookup, then call the notify methods, which
 * fan each event out to the registered DownloadReporter list. The list is guarded by the instance
 * lock, and each notify method walks a copy taken under that lock, so callbacks run unlocked. A
 * success also sends a package-scoped broadcast when the id matches a stored package. The class
 * also fixes the download directory and prunes stale files from it.
 */
package org.welmero.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.SharedPrefUtils;
import org.obvabex.common.utils.FileUtil;
import org.welmero.download2.KeyConverter;
import org.welmero.extention.PlanetNeptune;

/**
 * <p/>
 * Base class for downloaders; forwards download events to the registered reporters.
 * <p/>
 */
public abstract class BaseDownloader {

    /**
     * Broadcast action sent by notifyDownloadSuccess, with the matched package name in the "pkg"
     * extra.
     */
    public static final String ACTION_DOWNLOAD_SUCCESS = "com.gpkaz.action.download.success";

    /**
     * Keeps insertion order and allows duplicates, so a reporter added twice is called twice per
     * event.
     */
    private List<DownloadReporter> reporters = new ArrayList<DownloadReporter>();

    public synchronized boolean addReporter(DownloadReporter reporter) {
        if (reporter == null) {
            return false;
        }
        return reporters.add(reporter);
    }

    /**
     * Drops only the first matching entry when a reporter was added twice.
     */
    public synchronized boolean removeReporter(DownloadReporter reporter) {
        return reporters.remove(reporter);
    }

    /**
     * Snapshot taken under the lock, so a reporter calling addReporter or removeReporter inside a
     * callback doesn't change the list being walked.
     */
    private synchronized Collection<DownloadReporter> copyReporters() {
        return new ArrayList<DownloadReporter>(reporters);
    }

    public final void notifyStartDownloadPrepared(long id, String url) {
        for (DownloadReporter reporter : copyReporters()) {
            reporter.onStartDownloadPrepared(id, url);
        }
    }

    protected final void notifyDownloadCreate(long id) {
        for (DownloadReporter reporter : copyReporters()) {
            reporter.onDownloadCreate(id);
        }
    }

    protected final void notifyDownloadStart(long id) {
        for (DownloadReporter reporter : copyReporters()) {
            reporter.onDownloadStart(id);
        }
    }

    protected final void notifyDownloadFailed(long id, String failReason) {
        for (DownloadReporter reporter : copyReporters()) {
            reporter.onDownloadFailed(id, failReason);
        }
    }


    protected final void notifyDownloadPaused(long id) {
        for (DownloadReporter bdReporter : copyReporters()) {
            bdReporter.onDownloadPaused(id);
        }
    }

    protected final void notifyDownloadOnWait(long id, int reason) {
        for (DownloadReporter bdReporter : copyReporters()) {
            bdReporter.onDownloadOnWait(id, reason);
        }
    }

    /**
     * The broadcast goes out before reporters hear of the success, and setPackage limits delivery
     * to this app's own receivers. With no matching package, only the reporters are notified.
     */
    protected final void notifyDownloadSuccess(long id, String filePath) {
        Context context = PlanetNeptune.getContext();
        String pkg = findPackageByDownloadId(context, id);
        if (!TextUtils.isEmpty(pkg)) {
            Intent intent = new Intent(ACTION_DOWNLOAD_SUCCESS);
            intent.putExtra("pkg", pkg);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        for (DownloadReporter reporter : copyReporters()) {
            reporter.onDownloadSuccess(id, filePath);
        }
    }

    protected final void notifyProgressChanged(long id, long soFar, long total) {

        for (DownloadReporter bdReporter : copyReporters()) {
            bdReporter.onProgressChanged(id, soFar, total);
        }

    }

    public abstract File queryDownloadLocalFile(Context applicationContext, long downloadId);

    public abstract void cancel(Context applicationContext, long cancelId);

    public abstract boolean isDownloading(Context context, long downloadId);

    protected abstract boolean isDownloaded(Context context, long downloadId);

    public abstract long enqueue(Context context, String url, String filePath,
                                 String md5, boolean checkFileMD5, boolean startDownload);

    public abstract long enqueue(Context context, String url, String targetDir,
                                 String fileName, String md5, boolean checkFileMD5,
                                 boolean startDownload);

    public abstract int queryDownloadStatus(Context context, long downId);

    /**
     * Joins the external storage root, "/download/", the package name and a trailing slash, giving
     * "<root>/download/<package>/".
     */
    public String getNeptuneDownloadDir(Context context) {
        File downloadDirectory = Environment.getExternalStorageDirectory();
        return downloadDirectory + "/download/" + context.getPackageName() + "/";
    }

    /**
     * Deletes each entry without a .bdl extension (any case) last modified over 15 days ago:
     * "x.BDL" stays, while a 16-day-old "y.apk" or extension-less "z" goes. Returns false only
     * when the directory is absent or can't be listed, and ignores delete failures.
     */
    public boolean clearUnUsedFiles(Context context) {
        File downloadDir = new File(getNeptuneDownloadDir(context));
        if (!(downloadDir.isDirectory() && downloadDir.exists())) {
            return false;
        }
        File[] files = downloadDir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file != null) {
                boolean isBdlFile = false;
                int lastDot = file.getName().lastIndexOf('.');
                if (lastDot > -1) {
                    // The substring keeps the dot, so a file named just ".bdl" (lastDot 0) also
                    // counts as a .bdl file.
                    String extension = file.getName().substring(lastDot).toLowerCase();
                    if (extension.equals(".bdl")) {
                        isBdlFile = true;
                    }
                }
                if (!isBdlFile) {
                    // lastModified returns 0 when the time can't be read, so such an entry always
                    // counts as older than 15 days.
                    if (System.currentTimeMillis() - file.lastModified() > TimeUnit.DAYS.toMillis(15)) {
                        try {
                            FileUtil.deleteDirectory(file);
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        }
        return true;
    }

    public abstract int statusStart();

    public abstract int statusFinish();

    public abstract int statusFailed();

    public abstract int statusPause();

    public abstract boolean isDownloading(int status);


    /**
     * Returns the first package in the stored list whose preference entry, named by
     * KeyConverter.toKey, holds an "id" equal to id. It returns null if the list is missing or
     * nothing matches, and it takes the same lock as the reporter list.
     */
    private synchronized String findPackageByDownloadId(Context context, long id) {
        List<String> pkgList = SharedPrefUtils.getStringList(context,
                "bv", "a_a");
        if (pkgList != null) {
            for (String pkg : pkgList) {
                String key = KeyConverter.toKey(pkg);
                long oldId = SharedPrefUtils.getLong(context,
                        key, "id", -1L);
                if (oldId == id) {
                    return pkg;
                }
            }
        }
        return null;
    }
}
