package org.welmero.extention;

import android.content.Context;

import org.obvabex.common.utils.PackageInfoUtil;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core's singleton: the app context, the listeners and the server requests.
 */
public class PlanetNeptune {

    private static final PlanetNeptune INSTANCE = new PlanetNeptune();
    private static volatile Context context;
    private static final Collection<Object> listeners = new CopyOnWriteArrayList<>();

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        VersionTracker.checkVersion(context, PackageInfoUtil.getSelfVersionCode(context));
    }

    public static PlanetNeptune getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    public static Collection getListeners() {
        return listeners;
    }
}
