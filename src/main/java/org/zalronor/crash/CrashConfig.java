package org.zalronor.crash;

/**
 * The crash part's settings: how reports are de-duplicated, whether native crash files are read,
 * and the channel the reports name.
 */
public class CrashConfig {
    public ReportType dedupMode = ReportType.ANY;
    public boolean nativeEnabled = true;
    public String channel = "default";
}
