package org.welmero.bean;

/**
 * A remote config update, by module.
 */
public class RemoteConfigUpdateBean {
    public java.util.List<ModuleBean> modules;

    public static class ModuleBean {
        public String name;
    }
}
