/*
 * DNS resolver that wraps the system lookup and records how long it took on the shared
 * RequestTracker.
 */
package org.jalnobex;

import android.os.SystemClock;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

class TimedDnsResolver implements Dns {

    private final RequestTracker tracker;

    public TimedDnsResolver(RequestTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            long before = SystemClock.elapsedRealtime();
            List<InetAddress> addrs = Dns.SYSTEM.lookup(hostname);
            // elapsedRealtime is monotonic, so a wall-clock change does not skew the duration. A
            // failed lookup records no time.
            tracker.setDnsTime(SystemClock.elapsedRealtime() - before);
            return addrs;
        } catch (Throwable e) {
            // Any failure, runtime errors included, is rethrown as UnknownHostException carrying
            // only the original message, so OkHttp treats it as a resolution failure.
            throw new UnknownHostException(e.getMessage());
        }
    }
}
