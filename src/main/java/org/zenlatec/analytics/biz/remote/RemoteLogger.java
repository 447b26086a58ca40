package org.zenlatec.analytics.biz.remote;

import android.os.Bundle;
import android.os.RemoteException;

import core.exec.TaskExecutors;
import core.filter.EventFilter;
import core.remote.ErrorReporter;
import core.remote.ServiceBinder;

import org.zenlatec.analytics.AnalyticsService;

/**
 * Passes one module's events to the analytics service, off the caller's thread.
 */
public class RemoteLogger {
    final String module;
    final String tag;
    final String label;
    final String extra;

    public RemoteLogger(String module, String tag, String label, String extra) {
        this.module = module;
        this.tag = tag;
        this.label = label;
        this.extra = extra;
    }

    public void log(int type, Bundle bundle, int code) {
        TaskExecutors.DEFAULT.execute(new LogTask(this, type, bundle, code, System.currentTimeMillis()));
    }

    public void logManual(int type, Bundle bundle, int code) {
        TaskExecutors.DEFAULT.execute(new ManualLogTask(this, type, bundle, code, System.currentTimeMillis()));
    }

    /**
     * Carries a snapshot of one event's arguments and forwards it to the analytics service when run.
     */
    static class LogTask implements Runnable {
        final RemoteLogger logger;
        final int type;
        final Bundle bundle;
        final int code;
        final long timeMs;

        LogTask(RemoteLogger logger, int type, Bundle bundle, int code, long timeMs) {
            this.logger = logger;
            this.type = type;
            this.bundle = bundle;
            this.code = code;
            this.timeMs = timeMs;
        }

        @Override
        public void run() {
            // Events rejected by EventFilter are dropped before any service lookup.
            if (!EventFilter.accept(this.type, this.bundle, this.logger.module)) {
                return;
            }
            try {
                AnalyticsService service = ServiceBinder.getService(ServiceBinder.getContext());
                // With no bound service the event is lost; nothing here retries.
                if (service != null) {
                    service.logEvent(this.logger.module, this.type, this.bundle, this.code, this.logger.tag, this.timeMs, this.logger.label, this.logger.extra);
                }
            } catch (RemoteException e) {
                // Only RemoteException is caught and reported, as code 3. Other exceptions propagate
                // out of run.
                ErrorReporter.report(3);
            }
        }
    }

    /**
     * Same as LogTask, but forwards through logManualEvent.
     */
    static class ManualLogTask implements Runnable {
        final RemoteLogger logger;
        final int type;
        final Bundle bundle;
        final int code;
        final long timeMs;

        ManualLogTask(RemoteLogger logger, int type, Bundle bundle, int code, long timeMs) {
            this.logger = logger;
            this.type = type;
            this.bundle = bundle;
            this.code = code;
            this.timeMs = timeMs;
        }

        @Override
        public void run() {
            // Filtered events are dropped before touching the service.
            if (!EventFilter.accept(this.type, this.bundle, this.logger.module)) {
                return;
            }
            try {
                AnalyticsService service = ServiceBinder.getService(ServiceBinder.getContext());
                // With no bound service the event is lost; nothing here retries.
                if (service != null) {
                    service.logManualEvent(this.logger.module, this.type, this.bundle, this.code, this.logger.tag, this.timeMs, this.logger.label, this.logger.extra);
                }
            } catch (RemoteException e) {
                // Only RemoteException is caught and reported, as code 4. Other exceptions propagate
                // out of run.
                ErrorReporter.report(4);
            }
        }
    }
}
