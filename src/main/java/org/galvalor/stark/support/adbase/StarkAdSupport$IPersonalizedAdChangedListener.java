package org.galvalor.stark.support.adbase;

/**
 * Implementations receive a single boolean status through updatePersonalizedAdStatus.
 */
interface IPersonalizedAdChangedListener {
    void updatePersonalizedAdStatus(boolean z);
}
