/*
 * Stops the background processes of other packages and measures the gain as ActivityManager's
 * available memory after minus before, with a floor of zero. start runs the work inline or on a
 * new thread. In both cases the result is posted to the main looper, where stop can suppress it.
 * Each stopped package is reported with its process's pid.
 */
package com.sword.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Frees memory: stops the background processes of other apps through ActivityManager and reports
 * the memory that became available (needs KILL_BACKGROUND_PROCESSES).
 */
public class ProcessCleaner {

    public interface ClearCallback {
        void onCleaned(long cleanedBytes, int cleanedApps, List<ProcessRunningInfo> infos);
    }

    private final Context context;
    private final ClearCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because stop and the posted result may run on different threads.
     */
    private volatile boolean stopped;

    public ProcessCleaner(Context context, ClearCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /** With async, the work runs on a worker thread and the callback on the main thread. */
    public void start(boolean async) {
        // Reset here so that a cleaner can be started again after stop.
        stopped = false;
        if (!async) {
            // Even in this case the callback comes later through the posted Runnable, not before
            // start returns.
            clean();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                clean();
            }
        }, "ProcessCleaner").start();
    }

    /** No callback is made after this. */
    public void stop() {
        stopped = true;
    }

    private void clean() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availableMemory(am);
        final List<ProcessRunningInfo> cleaned = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Importance values grow as processes matter less, so values up to
                // IMPORTANCE_VISIBLE skip foreground and visible processes. A service at 300
                // passes, while a visible process at 200 is skipped.
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        || process.pkgList == null) {
                    continue;
                }
                for (String pkg : process.pkgList) {
                    if (!pkg.equals(context.getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                        // A process hosting several packages adds one entry per package, all with
                        // the same pid, so cleanedApps counts packages rather than processes.
                        cleaned.add(new ProcessRunningInfo(pkg, process.pid));
                    }
                }
            }
        }
        // If available memory goes from 1.2 GB before to 1.5 GB after, freed is 300 MB. If
        // something else allocates in between and the after value is lower, freed is 0.
        final long freed = Math.max(0L, availableMemory(am) - before);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // stopped is checked only when the result is delivered, so calling stop before the
                // post runs drops the result.
                if (!stopped && callback != null) {
                    callback.onCleaned(freed, cleaned.size(), cleaned);
                }
            }
        });
    }

    private static long availableMemory(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
