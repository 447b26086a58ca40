package com.sword.taskmanager.processclear;

/**
 * A background process that the cleaner stopped.
 */
public class ProcessRunningInfo {
    public final String packageName;
    public final int pid;

    public ProcessRunningInfo(String packageName, int pid) {
        this.packageName = packageName;
        this.pid = pid;
    }
}
