package org.zalronor.crash;

/**
 * Kinds of crash output; BOTH and ANY are distinct constants, not combinable flags.
 */
public enum ReportType {
    STACK,
    REPORT,
    BOTH,
    ANY
}
