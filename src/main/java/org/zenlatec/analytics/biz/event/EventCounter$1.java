package org.zenlatec.analytics.biz.event;

import core.remote.ServiceBinder;

import org.zenlatec.analytics.AnalyticsService;

class EventCounter$1 implements Runnable {
    final EventCounter event;
    final String eventName;

    EventCounter$1(EventCounter event, String eventName) {
        this.event = event;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        // Every exception, including one from connect, is swallowed, so the posting thread never
        // fails.
        try {
            AnalyticsService binder = ServiceBinder.getService(ServiceBinder.getContext());
            // The count for this call is dropped; the connection only helps later calls.
            if (binder == null) {
                // No service yet: ask for a connection instead.
                ServiceBinder.connect(ServiceBinder.getContext(), "count_event_cross");
                return;
            }
            binder.countEvent(this.eventName);
        } catch (Exception e) {
        }
    }
}
