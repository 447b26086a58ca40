// Stand-in for Google Play services' GCM Network Manager (play-services-gcm): a task run every
// period seconds. Network, charging and persistence requirements are kept but not enforced.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    final long periodSeconds;

    PeriodicTask(Builder b) {
        super(b.tag, b.service, b.updateCurrent);
        this.periodSeconds = b.period;
    }

    public static class Builder {
        String tag;
        Class<? extends GcmTaskService> service;
        boolean updateCurrent;
        long period;
        int requiredNetwork;
        boolean persisted;
        boolean requiresCharging;

        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setService(Class<? extends GcmTaskService> service) { this.service = service; return this; }
        public Builder setUpdateCurrent(boolean updateCurrent) { this.updateCurrent = updateCurrent; return this; }
        public Builder setPeriod(long seconds) { this.period = seconds; return this; }
        public Builder setRequiredNetwork(int state) { this.requiredNetwork = state; return this; }
        public Builder setPersisted(boolean persisted) { this.persisted = persisted; return this; }
        public Builder setRequiresCharging(boolean requiresCharging) { this.requiresCharging = requiresCharging; return this; }

        /**
         * This build checks nothing; the library's build throws IllegalArgumentException when the
         * service, tag or period is missing.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
