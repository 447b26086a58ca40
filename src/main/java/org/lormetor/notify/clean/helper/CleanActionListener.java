package org.lormetor.notify.clean.helper;

/**
 * Set by the host through NotifyCleanController.setCleanListener; it hides function cards.
 */
public interface CleanActionListener {
    boolean isLockCardHidden();

    boolean isCallCardHidden();

    boolean isBackCleanCardHidden();
}
