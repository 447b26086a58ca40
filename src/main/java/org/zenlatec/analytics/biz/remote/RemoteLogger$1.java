package org.zenlatec.analytics.biz.remote;

import android.os.Bundle;
import android.os.RemoteException;

import core.filter.EventFilter;
import core.remote.ErrorReporter;
import core.remote.ServiceBinder;

import org.zenlatec.analytics.AnalyticsService;

/**
 * Carries a snapshot of one event's arguments and forwards it to the analytics service when run.
 */
class RemoteLogger$1 implements Runnable {
    final RemoteLogger event;
    final int type;
    final Bundle bundle;
    final int code;
    final long timeMs;

    RemoteLogger$1(RemoteLogger event, int type, Bundle bundle, int code, long timeMs) {
        this.event = event;
        this.type = type;
        this.bundle = bundle;
        this.code = code;
        this.timeMs = timeMs;
    }

    @Override
    public void run() {
        // Events rejected by EventFilter are dropped before any service lookup.
        if (!EventFilter.accept(this.type, this.bundle, this.event.module)) {
            return;
        }
        try {
            AnalyticsService service = ServiceBinder.getService(ServiceBinder.getContext());
            // With no bound service the event is lost; nothing here retries.
            if (service != null) {
                service.logEvent(this.event.module, this.type, this.bundle, this.code, this.event.tag, this.timeMs, this.event.label, this.event.extra);
            }
        } catch (RemoteException e) {
            // Only RemoteException is caught and reported, as code 3. Other exceptions propagate
            // out of run.
            ErrorReporter.report(3);
        }
    }
}
