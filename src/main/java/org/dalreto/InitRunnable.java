/*
 * Runnable whose only job is to call DeviceIdHelper.start() on whatever thread runs it.
 */
package org.dalreto;

final class InitRunnable implements Runnable {

    @Override
    public void run() {
        DeviceIdHelper.start();
    }

}
