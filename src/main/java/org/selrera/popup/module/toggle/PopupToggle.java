package org.selrera.popup.module.toggle;

/**
 * The popup module's master switch, and the flag the scene settings last forced it to.
 */
public class PopupToggle {
    private static volatile boolean flag;
    private static volatile boolean enabled;

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }
}
