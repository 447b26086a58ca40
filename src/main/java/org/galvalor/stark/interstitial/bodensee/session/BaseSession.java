package org.galvalor.stark.interstitial.bodensee.session;

/** A record that belongs to one ad session. */
public abstract class BaseSession {
    public String sessionId;
}
