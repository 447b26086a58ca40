// Stand-in for Google Play services' GCM Network Manager (play-services-gcm): the tag of the task
// being run.
package com.google.android.gms.gcm;

public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
