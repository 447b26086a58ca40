/*
 * One callback telling the listener that the module was closed.
 */
package org.welberia.callshow.module;

public interface ModuleListener {

    void onClosed();
}
