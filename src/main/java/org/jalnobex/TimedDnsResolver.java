package org.jalnobex;

import android.os.SystemClock;

import h.o;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

class TimedDnsResolver implements o {

    private final RequestTracker tracker;

    public TimedDnsResolver(RequestTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public List<InetAddress> a(String hostname) throws UnknownHostException {
        try {
            long before = SystemClock.elapsedRealtime();
            List<InetAddress> addrs = o.a.a(hostname);
            tracker.setDnsTime(SystemClock.elapsedRealtime() - before);
            return addrs;
        } catch (Throwable e) {
            throw new UnknownHostException(e.getMessage());
        }
    }
}
