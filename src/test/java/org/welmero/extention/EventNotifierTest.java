package org.welmero.extention;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welmero.api.NeptuneListener;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;

@RunWith(RobolectricTestRunner.class)
public class EventNotifierTest {

    @Test
    public void eachEventReachesTheRegisteredListenersOnTheMainThread() {
        List<String> heard = new ArrayList<>();
        NeptuneListener listener = new NeptuneListener() {
            public void onActivateSuccess(ActivationBean bean) {
                heard.add("activate " + bean.source + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onRemoteConfigUpdate(RemoteConfigUpdateBean bean) {
                heard.add("config");
            }

            public void onFileUpdate(String name, String path) {
                heard.add("file " + name + " " + path);
            }

            public void onRemoteGlobalConfigUpdate(List configs) {
                heard.add("global " + configs);
            }
        };
        PlanetNeptune.getListeners().add(listener);
        try {
            ActivationBean bean = new ActivationBean();
            bean.source = "home";
            EventNotifier notifier = EventNotifier.getInstance();
            notifier.notifyActivation(bean);
            notifier.notifyConfigUpdate(new RemoteConfigUpdateBean());
            notifier.notifyFileUpdate("ads.prop", "/files/ads.prop");
            notifier.notifyGlobalConfigUpdate(Collections.singletonList("g"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("activate home true", "config", "file ads.prop /files/ads.prop", "global [g]"), heard);
        } finally {
            PlanetNeptune.getListeners().remove(listener);
        }
    }
}
