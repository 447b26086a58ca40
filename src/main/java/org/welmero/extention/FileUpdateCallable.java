package org.welmero.extention;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.welmero.api.NeptuneListener;

class FileUpdateCallable implements Callable<Object> {
    final EventNotifier notifier;
    final String fileName;
    final String filePath;
    
    FileUpdateCallable(final EventNotifier notifier, final String fileName, final String filePath) {
        this.notifier = notifier;
        this.fileName = fileName;
        this.filePath = filePath;
    }
    
    @Override
    public Object call() {
        // Passes the file name and path to each registered listener in iteration order. A listener
        // that throws stops delivery to the rest.
        for (final NeptuneListener neptuneListener : (Collection<NeptuneListener>) PlanetNeptune.getListeners()) {
            neptuneListener.onFileUpdate(this.fileName, this.filePath);
        }
        return null;
    }
}
