package core.exec;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The analytics worker: one thread, so work runs in the order it is posted.
 */
public final class TaskExecutors {
    public static final Executor DEFAULT = Executors.newSingleThreadExecutor();
}
