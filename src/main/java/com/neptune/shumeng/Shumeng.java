package com.neptune.shumeng;

import android.content.Context;

import cn.shuzilm.core.Main;

import org.pelrivel.ShumengDelegate;

/**
 * The device-id SDK's bridge that PelriVel loads by name: it hands the calls to the device-id SDK.
 */
public class Shumeng implements ShumengDelegate {

    @Override
    public void setData(String name, String value) {
        Main.setData(name, value);
    }

    @Override
    public void go(Context context, String channel, String extra) {
        Main.go(context, channel, extra);
    }
}
