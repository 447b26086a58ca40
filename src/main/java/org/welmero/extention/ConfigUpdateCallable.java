package org.welmero.extention;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.welmero.api.NeptuneListener;
import org.welmero.bean.RemoteConfigUpdateBean;

class ConfigUpdateCallable implements Callable<Object> {
    final EventNotifier notifier;
    final RemoteConfigUpdateBean bean;
    
    ConfigUpdateCallable(final EventNotifier notifier, final RemoteConfigUpdateBean bean) {
        this.notifier = notifier;
        this.bean = bean;
    }
    
    /**
     * Gives the config update to each registered listener in iteration order. A listener that
     * throws stops delivery to the rest.
     */
    @Override
    public Object call() {
        for (final NeptuneListener neptuneListener : (Collection<NeptuneListener>) PlanetNeptune.getListeners()) {
            neptuneListener.onRemoteConfigUpdate(this.bean);
        }
        return null;
    }
}
