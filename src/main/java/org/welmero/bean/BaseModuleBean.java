package org.welmero.bean;

/**
 * A module value that the core uploads.
 */
public class BaseModuleBean {
    public String name;
    public long value;
    public int interval;

    public BaseModuleBean(String name, long value, int interval) {
        this.name = name;
        this.value = value;
        this.interval = interval;
    }
}
