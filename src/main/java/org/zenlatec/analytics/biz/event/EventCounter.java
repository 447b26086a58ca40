package org.zenlatec.analytics.biz.event;

import core.exec.TaskExecutors;
import core.remote.ServiceBinder;

import org.zenlatec.analytics.AnalyticsService;

/**
 * Passes event counts to the analytics service, off the caller's thread.
 */
public class EventCounter {
    static final EventCounter INSTANCE = new EventCounter();

    void count(String eventName) {
        TaskExecutors.DEFAULT.execute(new CountTask(this, eventName));
    }

    static class CountTask implements Runnable {
        final EventCounter counter;
        final String eventName;

        CountTask(EventCounter counter, String eventName) {
            this.counter = counter;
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
}
