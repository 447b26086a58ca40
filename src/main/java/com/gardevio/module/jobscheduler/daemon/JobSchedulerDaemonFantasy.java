/*
 * Adapts the JobScheduler module to the daemon start and stop contract. startGardevioDaemon
 * refuses below Lollipop. Otherwise it posts work to the main thread, which turns the optional
 * DaemonParam into JobSchedulerOptions and a ModuleCallback before calling
 * JobSchedulerManager.start. stopGardevioDaemon posts JobSchedulerManager.stop the same way. A
 * true return only means the work was posted, not that the job started.
 */
package com.gardevio.module.jobscheduler.daemon;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gardevio.common.AlexListener;
import com.gardevio.common.AppConfig;
import com.gardevio.common.DaemonParam;
import com.gardevio.module.jobscheduler.JobSchedulerCallback;
import com.gardevio.module.jobscheduler.JobSchedulerManager;
import com.gardevio.module.jobscheduler.JobSchedulerOptions;

@Keep
public class JobSchedulerDaemonFantasy extends JobSchedulerDaemon {
    //constant
    public static final String MODULE_NAME = "com.gardevio.module.jobscheduler.daemon.JobSchedulerDaemonFantasy";

    //param key
    private static final String CALL_BACK = "call_back";

    private static final String TAG = "JobSchedulerModule";

    @SuppressWarnings("deprecation")
    @Override
    public boolean startGardevioDaemon(final Context context, final AlexListener listener, @Nullable final DaemonParam param) {
        // JobScheduler exists only from API 21, so older devices get false and nothing is posted.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JobSchedulerOptions.Builder builder = new JobSchedulerOptions.Builder();

                if ( param != null ) {
                    // Values of zero or below leave the builder's own period and id untouched.
                    long periodic = param.getLong("periodic");
                    if ( periodic > 0 ) {
                        builder.setPeriodic(periodic);
                    }
                    int customId = param.getInt("custom_id");
                    if ( customId > 0 ) {
                        builder.setCustomId(customId);
                    }
                    Object object = param.getObject(CALL_BACK);
                    // ModuleCallback rejects an empty model_name. DaemonRegistry.startAll always
                    // supplies it, but a param without it throws IllegalArgumentException inside
                    // this main-thread runnable.
                    ModuleCallback callback = new ModuleCallback(param.getString("model_name"), listener);
                    if (object instanceof JobSchedulerCallback) {
                        callback.setDelegate((JobSchedulerCallback) object);
                    }
                    // Set before start so the manager has the callback from the first run; with a
                    // null param no callback is set here.
                    JobSchedulerManager.setCallback(callback);
                }

                JobSchedulerManager.start(context, builder);
            }
        });
        return true;
    }

    @Override
    public boolean stopGardevioDaemon(final Context context, AlexListener listener, DaemonParam param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JobSchedulerManager.stop(context);
            }
        });
        return true;
    }

    /**
     * Wraps an optional caller-supplied callback. onJobRun only forwards, while onFailed forwards
     * and also records a start-failure event tagged with the module name.
     */
    private static class ModuleCallback implements JobSchedulerCallback {
        private JobSchedulerCallback delegate;
        private String moduleName;
        private AlexListener listener;

        public ModuleCallback(String moduleName, AlexListener listener) {
            if ( TextUtils.isEmpty(moduleName) ) {
                throw new IllegalArgumentException("moduleName is null/empty");
            }
            this.moduleName = moduleName;
            this.listener = listener;
        }

        public void setDelegate(JobSchedulerCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onJobRun() {
            if ( delegate != null ) {
                delegate.onJobRun();
            }
        }

        @Override
        public void onFailed(String msg) {
            if (delegate != null) {
                delegate.onFailed(msg);
            }
            // Logged whether or not a delegate exists, so every failure reaches analytics.
            AppConfig.Analytics.log(84043637, AppConfig.Analytics.createStartFailBundle(moduleName, msg));
        }
    }
}
