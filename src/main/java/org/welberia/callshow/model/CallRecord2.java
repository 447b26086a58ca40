package org.welberia.callshow.model;

/**
 * Plain holder for one call entry. Here phone has only a setter and timestamp only a getter.
 */
public class CallRecord2 {

    private String title;
    private String phone;
    private String location;
    private long timestamp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
