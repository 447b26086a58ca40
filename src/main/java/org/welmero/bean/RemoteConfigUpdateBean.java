package org.welmero.bean;

/**
 * A remote config update, by module.
 */
public class RemoteConfigUpdateBean {

    public static class ModuleBean {
        public String name;
    }
}
