/*
 * Reacts to a successful activation by arranging a delayed second registration. Unless the
 * activation came from the referrer source, a positive delay and a non-empty register URL lead to
 * three steps: the URL is stored in anticheat_pref, SecondaryActivator schedules the secondary
 * job, and AntiCheatScheduler schedules the periodic check job. RegisterJob later reads the stored
 * URL as its server address, so the URL must be written before either job runs.
 */
package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import org.bridevo.store.SharedPrefs;
import org.welmero.activation.callback.ActivationCallback;
import org.welmero.bean.ActivationBean;
import org.welmero.extention.PlanetNeptune;

public class AntiCheatReporter extends ActivationCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = "anti.reporter";
    private SecondaryActivator secondaryActivator = new SecondaryActivator();

    protected AntiCheatReporter() {
    }

    @Override
    public void onActivateSuccess(ActivationBean bean) {
        super.onActivateSuccess(bean);
        // Referrer-sourced activations never start the secondary flow, even with a delay and URL.
        if ("referrer".equals(bean.source)) {
            return;
        }
        if (bean.delaySeconds > 0 && !TextUtils.isEmpty(bean.registerUrl)) {
            onSecondaryActivationStart(PlanetNeptune.getContext(), bean.registerUrl, bean.delaySeconds);
        }
    }

    private void onSecondaryActivationStart(Context context, String registerUrl, long delay) {
        if (delay > 0) {
            // Done first because both jobs scheduled next end up sending RegisterJob, which reads
            // this preference.
            setRegisterUrl(context, registerUrl);
            this.secondaryActivator.schedule(context, delay);
            AntiCheatScheduler.scheduleCheckJob();
        }
    }

    private void setRegisterUrl(Context context, String registerUrl) {
        if (TextUtils.isEmpty(registerUrl)) {
            SharedPrefs.remove(context, "anticheat_pref", "key_register_url");
        } else {
            SharedPrefs.putString(context, "anticheat_pref", "key_register_url", registerUrl);
        }
    }
}
