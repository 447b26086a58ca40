package org.zenlatec.analytics.biz.remote;

import android.os.Bundle;
import android.os.RemoteException;

import core.filter.EventFilter;
import core.remote.ErrorReporter;
import core.remote.ServiceBinder;

import org.zenlatec.analytics.AnalyticsService;

/**
 * Same as RemoteLogger$1, but forwards through logManualEvent.
 */
class RemoteLogger$2 implements Runnable {
    final RemoteLogger event;
    final int type;
    final Bundle bundle;
    final int code;
    final long timeMs;

    RemoteLogger$2(RemoteLogger event, int type, Bundle bundle, int code, long timeMs) {
        this.event = event;
        this.type = type;
        this.bundle = bundle;
        this.code = code;
        this.timeMs = timeMs;
    }

    @Override
    public void run() {
        // Filtered events are dropped before touching the service.
        if (!EventFilter.accept(this.type, this.bundle, this.event.module)) {
            return;
        }
        try {
            AnalyticsService service = ServiceBinder.getService(ServiceBinder.getContext());
            // With no bound service the event is lost; nothing here retries.
            if (service != null) {
                service.logManualEvent(this.event.module, this.type, this.bundle, this.code, this.event.tag, this.timeMs, this.event.label, this.event.extra);
            }
        } catch (RemoteException e) {
            // Only RemoteException is caught and reported, as code 4. Other exceptions propagate
            // out of run.
            ErrorReporter.report(4);
        }
    }
}
