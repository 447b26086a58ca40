package org.welmero.extention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.welmero.bean.ActivationBean;
import org.welmero.stat.StatFormatter;
import org.welmero.stat.StatReporter;
import org.screen.trigger.ScreenTrigger;

/**
 * Enum singleton holding the periodic task registry, one background executor and the screen and
 * activity receiver.
 */
public enum SpUtils
{
    instance;
    
    /**
     * When true, module sync sends the rule defaults and ignores last sync times. It is cleared
     * after a successful upload.
     */
    static boolean needFullSync;
    private static final SparseArray<PeriodicTask> periodicTasks;
    private static BroadcastReceiver screenReceiver;
    /**
     * Minimum gap between broadcast-driven runAll calls: 3 minutes, which is 180,000 ms.
     */
    private static final long THROTTLE_MS;
    private static final ExecutorService executor;
    
    SpUtils() {
    }
    
    public void register(final Context context) {
        // The receiver is created and registered only while screenReceiver is null.
        if (SpUtils.screenReceiver == null) {
            synchronized (SpUtils.class) {
                SpUtils.screenReceiver = new ScreenReceiver();
                final IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                intentFilter.addAction("org.welmero.act.mainactivity.start");
                intentFilter.addAction("org.welmero.action.cloud");
                // From Android 13 an export flag can be passed. RECEIVER_NOT_EXPORTED accepts only
                // this app's broadcasts and system broadcasts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(SpUtils.screenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                }
                else {
                    context.registerReceiver(SpUtils.screenReceiver, intentFilter);
                }
            }
        }
    }
    
    /**
     * A later task with the same id replaces the earlier one.
     */
    public static synchronized void registerTask(final int id, final PeriodicTask periodicTask) {
        SpUtils.periodicTasks.put(id, periodicTask);
    }
    
    public static void runAll(final Context context) {
        // Fetches the advertising id in the background when it is not yet known. The tasks below
        // do not wait for it.
        if (TextUtils.isEmpty(AdvertisingIdClientHelper.advertisingId)) {
            Task.callInBackground(new Callable<Object>() {
                @Override
				public Object call() {
                    new AdvertisingIdClientHelper(context).connect();
                    return null;
                }
            });
        }
        // All tasks go to one thread, so they run one at a time in ascending key order.
        for (int size = SpUtils.periodicTasks.size(), i = 0; i < size; ++i) {
            final int key = SpUtils.periodicTasks.keyAt(i);
            SpUtils.executor.submit(new Runnable() {
                @Override
				public void run() {
                    // Only the key is captured, so the task is looked up when it runs.
                    runTask(context, key);
                }
            });
        }
    }
    
    private static void runTask(final Context context, final int id) {
        final PeriodicTask periodicTask = SpUtils.periodicTasks.get(id);
        // afterExecute runs only when execute returns true.
        if (periodicTask != null && periodicTask.shouldExecute(context)) {
            periodicTask.beforeExecute(context);
            if (periodicTask.execute()) {
                periodicTask.afterExecute(context);
            }
        }
    }
    
    private static void scheduleActivationCheck(final Context context) {
        // Waits 3 s, then checks activation on a background thread and refreshes once it is
        // activated.
        Task.delay(3000L).continueWithTask(new bolts.Continuation<Void, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(final Task<Void> task) {
                final TaskCompletionSource<Boolean> source = new TaskCompletionSource<Boolean>();
                source.setResult(checkActivation(context));
                return source.getTask();
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccessTask(new bolts.Continuation<Boolean, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(final Task<Boolean> task) {
                final TaskCompletionSource<Boolean> source = new TaskCompletionSource<Boolean>();
                // A null or false result skips the refresh. The chain always completes with true.
                if (task.getResult() != null && task.getResult()) {
                    PlanetNeptune.getInstance().refresh();
                }
                source.setResult(true);
                return source.getTask();
            }
        }, Task.BACKGROUND_EXECUTOR);
    }
    
    private static void reportWindow(final Context context, final String windowName) {
        // Falls back to the context's class name when no window name is given.
        StatReporter.reportWithTag(67297141, "xAlex", StatFormatter.formatWindow(TextUtils.isEmpty(windowName) ? context.getClass().getSimpleName() : windowName), false);
    }
    
    private static boolean checkActivation(final Context context) {
        boolean activated = false;
        // Once stored as activated, the status call is never made again. A non-zero code stores
        // false, so the status is asked again next time.
        if (PrefStore.getBoolean(context, "ACT", false)) {
            return true;
        }
        if (PlanetNeptune.getInstance().getStatus("home").code == 0) {
            activated = true;
        }
        PrefStore.setBoolean(context, "ACT", activated);
        return activated;
    }
    
    static {
        periodicTasks = new SparseArray<PeriodicTask>();
        THROTTLE_MS = TimeUnit.MINUTES.toMillis(3L);
        SpUtils.needFullSync = false;
        executor = Executors.newSingleThreadExecutor();
    }
    
    private static class ScreenReceiver extends BroadcastReceiver
    {
        private long lastActivityStart;
        private long lastCloudTime;
        private long lastTriggerTime;
        private boolean mainActivityStarted;
        
        private ScreenReceiver() {
            this.mainActivityStarted = false;
            this.lastCloudTime = 0L;
            this.lastActivityStart = 0L;
            this.lastTriggerTime = 0L;
        }
        
        private void handleEvent(final Context context, final Intent intent, final String action) {
            int skipThrottle;
            if (action.equals("org.welmero.action.cloud")) {
                final String stringExtra = intent.getStringExtra("extra_action_name");
                if (TextUtils.isEmpty(stringExtra) || !stringExtra.equals("activation")) {
                    return;
                }
                final ActivationBean activationBean = intent.getParcelableExtra("extra_action_data");
                // Only a cloud "activation" broadcast whose bean type is "start" bypasses the
                // throttle. Other cloud actions return here.
                skipThrottle = ((activationBean != null && "start".equals(activationBean.type)) ? 1 : 0);
            }
            else {
                skipThrottle = 0;
            }
            // Loaded from prefs so the throttle carries across process restarts. The value is -1
            // when never set.
            if (this.lastTriggerTime <= 0L) {
                this.lastTriggerTime = PrefStore.getLong(context, "pref_last_trigger_screen", -1L);
            }
            // An activation "start" skips the throttle
            long lastTrigger = 0L;
            if (skipThrottle == 0) {
                lastTrigger = this.lastTriggerTime;
            }
            final long currentTimeMillis = System.currentTimeMillis();
            // Runs all tasks once 3 minutes have passed or the clock moved back. A last run at
            // 1,000,000 ms allows the next one from 1,180,000 ms.
            if (currentTimeMillis < lastTrigger || currentTimeMillis - lastTrigger >= SpUtils.THROTTLE_MS) {
                this.lastTriggerTime = currentTimeMillis;
                PrefStore.setLong(context, "pref_last_trigger_screen", currentTimeMillis);
                SpUtils.runAll(context);
            }
            if ("android.intent.action.SCREEN_ON".equals(action) || "android.intent.action.SCREEN_OFF".equals(action)) {
                ScreenEventLogger.log(null);
            }
        }
        
        @Override
		public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            final PlanetNeptune instance = PlanetNeptune.getInstance();
            // Screen and main-activity events reach ScreenTrigger only once PlanetNeptune is
            // ready.
            if ((action.equals("android.intent.action.SCREEN_ON") || action.equals("android.intent.action.SCREEN_OFF") || action.equals("org.welmero.act.mainactivity.start")) && instance.isReady()) {
                ScreenTrigger.onTrigger(context, false);
            }
            if (action.equals("org.welmero.act.mainactivity.start")) {
                this.mainActivityStarted = true;
                Task.callInBackground(new Callable<Void>() {
                    @Override
					public Void call() {
                        final String stringExtra = intent.getStringExtra("on_main_activity_start_window_name");
                        reportWindow(context, stringExtra);
                        return null;
                    }
                });
                if (instance.isReady()) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    final long sinceLastStart = currentTimeMillis - this.lastActivityStart;
                    // Schedules the activation check at most once a minute. A clock moved back
                    // also allows it.
                    if (currentTimeMillis < this.lastActivityStart || sinceLastStart >= TimeUnit.MINUTES.toMillis(1L)) {
                        this.lastActivityStart = currentTimeMillis;
                        SpUtils.scheduleActivationCheck(context);
                    }
                }
            }
            // Every action, including main-activity start, then goes through the throttled runAll.
            this.handleEvent(context, intent, action);
        }
    }
}
