/*
 * Runs a continuation after a delay using Bolts tasks. The delay task is continued on
 * TaskExecutors.DEFAULT, and a further continuation reads the resulting task's error.
 */
package org.zenlatec.analytics.util;

import bolts.Continuation;
import bolts.Task;

import core.exec.TaskExecutors;

public class TaskDelayer {
    public static void runAfterDelay(long delayMs, Continuation<Void, Void> continuation) {
        // continueWith runs the continuation whether the previous task succeeded, failed or was
        // cancelled.
        Task.delay(delayMs).continueWith(continuation, TaskExecutors.DEFAULT).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                TaskDelayer.checkTaskError(task);
                return null;
            }
        });
    }

    private static <T> void checkTaskError(Task<T> task) {
        Exception e = task != null ? task.getError() : null;
    }
}
