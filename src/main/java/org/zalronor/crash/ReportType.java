package org.zalronor.crash;

/**
 * Which keys mark a crash report as one already kept (CrashConfig.dedupMode); BOTH and ANY are
 * distinct constants, not combinable flags.
 */
public enum ReportType {
    STACK,
    REPORT,
    BOTH,
    ANY
}
