/*
 * Per-request numbers: setters fill length, DNS time and error, while HttpClient's TimingListener
 * writes the connect and server times and notifyResult writes the result.
 */
package org.jalnobex;

/**
 * What one HttpClient request measured and how it ended.
 */
public class RequestTracker {

    long requestLength;
    long dnsTime;
    volatile long connectTime;
    volatile long serverResponseTime;
    volatile Exception error;
    volatile RequestResult result;

    public void setRequestLength(long length) {
        requestLength = length;
    }

    public void setError(Exception e) {
        error = e;
    }

    public void setDnsTime(long time) {
        dnsTime = time;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getServerResponseTime() {
        return serverResponseTime;
    }
}
