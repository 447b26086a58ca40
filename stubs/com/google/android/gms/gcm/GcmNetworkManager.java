// Stand-in for Google Play services' GCM Network Manager (play-services-gcm): keeps the scheduled
// periodic tasks and starts each task's service with its tag once every period, on the main looper.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> scheduled = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public synchronized void schedule(final Task task) {
        final String key = key(task.tag, task.service);
        if (scheduled.containsKey(key)) {
            if (!task.updateCurrent) {
                return;
            }
            handler.removeCallbacks(scheduled.remove(key));
        }
        // Only periodic tasks work here: a OneoffTask, which the library's schedule accepts, fails
        // this cast.
        final long periodMs = ((PeriodicTask) task).periodSeconds * 1000L;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                context.startService(new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                        .setClass(context, task.service).putExtra(GcmTaskService.EXTRA_TAG, task.tag));
                handler.postDelayed(this, periodMs);
            }
        };
        scheduled.put(key, run);
        // In this stub each run comes exactly one full period after the last; Play services runs a
        // periodic task somewhere within each period, inside its flex window.
        handler.postDelayed(run, periodMs);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        Runnable run = scheduled.remove(key(tag, service));
        if (run != null) {
            handler.removeCallbacks(run);
        }
    }

    private static String key(String tag, Class<?> service) {
        return service.getName() + "/" + tag;
    }
}
