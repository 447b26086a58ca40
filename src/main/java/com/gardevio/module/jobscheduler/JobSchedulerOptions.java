/*
 * Fixed copy of a Builder's job id and period. The Builder starts with a 15-minute period and a
 * default id.
 */
package com.gardevio.module.jobscheduler;

/**
 * The keep-alive job's id and period (ms).
 */
public class JobSchedulerOptions {
    final long periodic;
    final int customId;

    JobSchedulerOptions(Builder builder) {
        this.periodic = builder.periodic;
        this.customId = builder.customId;
    }

    public static class Builder {
        /**
         * 15 × 60 × 1000 = 900000 ms. Any value set here goes unchecked to
         * JobInfo.Builder.setPeriodic.
         */
        long periodic = 15 * 60 * 1000L;
        int customId = 39612;

        public Builder setPeriodic(long periodic) {
            this.periodic = periodic;
            return this;
        }

        public Builder setCustomId(int customId) {
            this.customId = customId;
            return this;
        }
    }
}
