/*
 * A mutable bean filled through setters. Some accessors read fields under other names: isContact
 * returns matched, and getName returns contactName.
 */
package org.welberia.callshow.model;

/**
 * One finished or missed call, as the card shows it, or the contact that the call's number
 * matched.
 */
public class CallRecord {

    private boolean outgoing;
    /**
     * The call time and duration are kept as ready-made strings, while timestamp is a separate
     * long.
     */
    private String callTime;
    private String duration;
    private String location;
    private String contactId;
    private long timestamp;
    private boolean matched;
    private String phone;
    private String contactName;

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads the matched flag set by setMatched.
     */
    public boolean isContact() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the name stored by setContactName.
     */
    public String getName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
