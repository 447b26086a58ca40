package org.welmero.extention;

import java.util.List;

import bolts.Task;

import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;

/**
 * Tells the core's listeners of its events on the main thread.
 */
public class EventNotifier {
    private static final EventNotifier INSTANCE = new EventNotifier();

    public static EventNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyActivation(ActivationBean bean) {
        Task.call(new ActivationCallable(this, bean), Task.UI_THREAD_EXECUTOR);
    }

    public void notifyConfigUpdate(RemoteConfigUpdateBean bean) {
        Task.call(new ConfigUpdateCallable(this, bean), Task.UI_THREAD_EXECUTOR);
    }

    public void notifyFileUpdate(String name, String path) {
        Task.call(new FileUpdateCallable(this, name, path), Task.UI_THREAD_EXECUTOR);
    }

    /** Syncs the app's version with the server, off the main thread. */
    public void syncVersion() {
        Task.callInBackground(new VersionCallable(this));
    }

    public void notifyGlobalConfigUpdate(List configs) {
        Task.call(new GlobalConfigCallable(this, configs), Task.UI_THREAD_EXECUTOR);
    }
}
