/*
 * A NeptuneListener whose four callbacks all do nothing, so a subclass can override only the event
 * it cares about.
 */
package org.welmero.activation.callback;

import java.util.List;

import org.welmero.api.NeptuneListener;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;

/**
 * A listener of the core that hears activation only.
 */
public class ActivationCallback implements NeptuneListener {

    /**
     * Empty here; a subclass overrides this to act on the server's activation answer.
     */
    @Override
    public void onActivateSuccess(ActivationBean bean) {
    }

    @Override
    public void onRemoteConfigUpdate(RemoteConfigUpdateBean bean) {
    }

    @Override
    public void onFileUpdate(String name, String path) {
    }

    @Override
    public void onRemoteGlobalConfigUpdate(List configs) {
    }
}
