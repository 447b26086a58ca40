package org.welberia.callshow;

import android.app.Application;

import com.gardevio.common.AlexListener;
import com.gardevio.common.DaemonConfig;
import com.gardevio.daemon.DaemonRegistry;
import com.sylatec.SdkInitializer;

import org.bridevo.store.DeviceIds;
import org.dalreto.DeviceIdHelper;
import org.evlelix.control_sdk.strategy.StrategyManager;
import org.galvalor.stark.support.adbase.StarkAdSupport;
import org.lormetor.notify.clean.NotifyCleanController;
import org.uma.ContextHolder;
import org.welberia.callshow.config.CallShowConfig;
import org.welmero.extention.PlanetNeptune;
import org.zalronor.crash.CrashConfig;

import crash.report.ReportStore;

/**
 * The app's start: declared in the manifest, it starts each part in the order the code implies.
 */
public class CallShowApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // start: shared
        ContextHolder.init(this);

        // start: statistics, before the core reports its first events
        new SdkInitializer().init();

        // start: core, network
        PlanetNeptune.init(this);
        DeviceIdHelper.init(this, DeviceIds.getChannel(this), DeviceIds.getActivationId(this));

        // start: crash, daemons
        ReportStore.start(this, new CrashConfig());
        DaemonRegistry.init(new DaemonConfig(), new AlexListener() {
        });
        DaemonRegistry.startAll(this);

        // start: ads
        StarkAdSupport.init(this);

        // start: notify clean's strategy
        StrategyManager.getInstance(this).start();

        // start: call show
        CallShowConfig.initialize(this);
        CallShow.start(this);

        // start: notify clean, after the other parts; its own checks decide what is posted
        NotifyCleanController.startNotifyClean(this);
    }
}
