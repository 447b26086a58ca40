package org.welberia.callshow;

import android.app.Application;

/**
 * The app's start: declared in the manifest, it starts each part in the order the code implies.
 */
public class CallShowApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // start: shared
        org.uma.ContextHolder.init(this);

        // start: core, network
        org.welmero.extention.PlanetNeptune.init(this);
        org.dalreto.DeviceIdHelper.init(this, org.bridevo.store.DeviceIds.getChannel(this),
                org.bridevo.store.DeviceIds.getActivationId(this));

        // start: crash, analytics, daemons
        crash.report.ReportStore.start(this, new org.zalronor.crash.CrashConfig());
        new com.sylatec.SdkInitializer().init();
        com.gardevio.daemon.DaemonRegistry.init(new com.gardevio.common.DaemonConfig(), new com.gardevio.common.AlexListener() {
        });
        com.gardevio.daemon.DaemonRegistry.startAll(this);

        // start: ads
        org.galvalor.stark.support.adbase.StarkAdSupport.init(this);

        // start: notify clean
        org.evlelix.control_sdk.strategy.StrategyManager.getInstance(this).start();

        // start: hot words, prefs

        // start: call show
        org.welberia.callshow.config.CallShowConfig.initialize(this);
        CallShow.start(this);

    }
}
