/*
 * Entry class whose constructor loads a ShumengDelegate by reflection from a fixed class name when
 * none is set yet. It also registers AntiJobCreator with JobManager so the anti jobs can be
 * created. The delegate is static: setShumengDelegate replaces it, and SecondaryActivator reads it
 * through getShumeng.
 */
package org.pelrivel;

import android.support.annotation.Keep;

import com.evernote.android.job.JobManager;

import org.welmero.ReflectUtil;
import org.welmero.extention.PlanetNeptune;

@Keep
public class PelriVel extends AntiCheatReporter {
    private static final String SHUMENG_CLASS_NAME = "com.neptune.shumeng.Shumeng";
    private static ShumengDelegate sShumengDelegate;

    private PelriVel() {
        if (sShumengDelegate == null) {
            sShumengDelegate = (ShumengDelegate) ReflectUtil.newInstance(SHUMENG_CLASS_NAME);
        }
        JobManager.create(PlanetNeptune.getContext()).addJobCreator(new AntiJobCreator());
    }

    public static void setShumengDelegate(ShumengDelegate shumengDelegate) {
        sShumengDelegate = shumengDelegate;
    }

    public static ShumengDelegate getShumeng() {
        return sShumengDelegate;
    }
}
