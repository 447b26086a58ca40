package org.welmero.extention;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import org.welmero.api.NeptuneListener;

class GlobalConfigCallable implements Callable<Object> {
    final EventNotifier notifier;
    final List configs;
    
    GlobalConfigCallable(final EventNotifier notifier, final List configs) {
        this.notifier = notifier;
        this.configs = configs;
    }
    
    @Override
    public Object call() {
        // Passes the global config list to each registered listener in turn. A listener that
        // throws stops delivery to the rest.
        for (final NeptuneListener neptuneListener : (Collection<NeptuneListener>) PlanetNeptune.getListeners()) {
            neptuneListener.onRemoteGlobalConfigUpdate(this.configs);
        }
        return null;
    }
}
