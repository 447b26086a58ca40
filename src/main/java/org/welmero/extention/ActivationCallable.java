package org.welmero.extention;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.welmero.api.NeptuneListener;
import org.welmero.bean.ActivationBean;

class ActivationCallable implements Callable<Object> {
    final EventNotifier notifier;
    final ActivationBean bean;
    
    ActivationCallable(final EventNotifier notifier, final ActivationBean bean) {
        this.notifier = notifier;
        this.bean = bean;
    }
    
    @Override
    public Object call() {
        // Gives the activation to each registered listener in iteration order. A listener that
        // throws stops delivery to the rest.
        for (final NeptuneListener neptuneListener : (Collection<NeptuneListener>) PlanetNeptune.getListeners()) {
            neptuneListener.onActivateSuccess(this.bean);
        }
        return null;
    }
}
