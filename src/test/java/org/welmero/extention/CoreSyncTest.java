/*
 * Robolectric tests that run the core's sync against a local NeptuneServer. Before each test the
 * server is started, the app's prefs are pointed at it, and a listener is registered that turns
 * every PlanetNeptune callback into one line in heard. The tests then call SyncManager,
 * AutoSyncTask, ModuleSyncTask and PlanetNeptune directly. They check prefs, files, the module
 * values the server received and the heard lines, polling with short sleeps while work finishes on
 * other threads or through the main looper.
 */
package org.welmero.extention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core.sync.ModulePrefs;
import org.bridevo.sharedpref.ConfigPrefs;
import org.bridevo.store.DeviceIds;
import org.bridevo.store.SharedPrefs;
import org.jalnobex.FailureListener;
import org.jalnobex.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.NeptuneConfig;
import org.welmero.activation.callback.ActivationCallback;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.server.NeptuneServer;

@RunWith(RobolectricTestRunner.class)
public class CoreSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Each callback becomes one string that waitFor and the asserts match by exact text; for
     * example, modules apps and calls give "modules apps calls".
     */
    private final ActivationCallback listener = new ActivationCallback() {
        public void onActivateSuccess(ActivationBean bean) {
            heard.add("activate " + bean.type + " " + bean.registerUrl);
        }

        public void onRemoteConfigUpdate(RemoteConfigUpdateBean bean) {
            StringBuilder names = new StringBuilder("modules");
            for (RemoteConfigUpdateBean.ModuleBean module : bean.modules) {
                names.append(' ').append(module.name);
            }
            heard.add(names.toString());
        }

        public void onFileUpdate(String name, String path) {
            heard.add("file " + name);
        }

        public void onRemoteGlobalConfigUpdate(List configs) {
            heard.add("global " + configs);
        }
    };
    private NeptuneServer server;

    /** Starts the core's server and points the app at it, with a device id for its requests. */
    public static NeptuneServer serve(Application app) throws IOException {
        NeptuneServer server = new NeptuneServer(0);
        ConfigPrefs.setString(app, "neptune", "server_url", server.getUrl());
        SharedPrefs.putString(app, app.getPackageName() + "_dna", "device_id", "device-1");
        return server;
    }

    @Before
    public void startServer() throws Exception {
        server = serve(app);
        PlanetNeptune.getListeners().add(listener);
    }

    @After
    public void stopServer() {
        PlanetNeptune.getListeners().remove(listener);
        server.stop();
    }

    /**
     * Polls for about 10 s at most: each of up to 100 rounds sleeps 100 ms and then idles the main
     * looper, which runs callbacks posted there so they can reach heard. When the event never
     * comes, the failure message lists everything heard.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !heard.contains(event); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(heard + " lacks " + event, heard.contains(event));
    }

    @Test
    public void theStartRegistersTheTasksAndReceiverAndAnActivityStartChecksActivation() throws Exception {
        // Robolectric runs the application's start before the test, so PlanetNeptune must already
        // be ready and its first listener must be the org.pelrivel.PelriVel one.
        assertTrue(PlanetNeptune.getInstance().isReady());
        assertTrue(PlanetNeptune.getListeners().iterator().next().getClass().getName().equals("org.pelrivel.PelriVel"));
        // Clearing SpUtils's static screenReceiver and setting the last screen trigger to -1 means
        // the later check for a time above 0 proves that a new trigger was recorded after this
        // point.
        Field receiver = SpUtils.class.getDeclaredField("screenReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        PrefStore.setLong(app, "pref_last_trigger_screen", -1L);
        assertTrue(app.getSharedPreferences("neptuneplus_pref", 0).getBoolean("key_m_d_r_chl_f_gu", false));
        SyncManager.scheduleBackground(app);

        app.sendBroadcast(new Intent("android.intent.action.SCREEN_ON"));
        // Idling delivers the broadcast; afterwards tasks 1001 and 1002 must be in periodicTasks,
        // and the screen_trigger count must be exactly 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefStore.getLong(app, "pref_last_trigger_screen", -1L) > 0);
        Field tasks = SpUtils.class.getDeclaredField("periodicTasks");
        tasks.setAccessible(true);
        assertTrue(((SparseArray) tasks.get(null)).get(1001) instanceof AutoSyncTask);
        assertTrue(((SparseArray) tasks.get(null)).get(1002) instanceof ModuleSyncTask);
        assertEquals(1, app.getSharedPreferences("screen_trigger", 0).getInt("count", 0));

        long screenRun = PrefStore.getLong(app, "pref_last_trigger_screen", -1L);
        // The 5 ms sleep lets the clock move, so the strictly-greater check after syncVersion
        // cannot fail on an equal millisecond.
        Thread.sleep(5);
        // With the activation id removed, syncVersion must record a newer trigger time but not set
        // ACT; only the Activity start below sets it, within 60 polls of 100 ms.
        SharedPrefs.remove(app, "bv_ids", "activation_id");
        SyncManager.syncVersion(app, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefStore.getLong(app, "pref_last_trigger_screen", -1L) > screenRun);
        assertFalse(PrefStore.getBoolean(app, "ACT", false));
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 60 && !PrefStore.getBoolean(app, "ACT", false); i++) {
            Thread.sleep(100);
        }
        assertTrue(PrefStore.getBoolean(app, "ACT", false));
    }

    @Test
    public void anActivationIsStoredAndPassedOnAndNoAnswerReachesTheFailureListener() throws Exception {
        // Stores 7 under neptune/v and an activation id beginning with act-; the listener must
        // then hear a start activation naming the server's /register URL.
        SyncManager.syncVersion(app, 7);
        assertEquals(7, ConfigPrefs.getInt(app, "neptune", "v", 0));
        assertTrue(DeviceIds.getActivationId(app).startsWith("act-"));
        waitFor("activate start " + server.getUrl() + "/register");
        PlanetNeptune.getInstance().refresh();
        for (int i = 0; i < 50 && ConfigPrefs.getInt(app, "neptune", "v", 0) != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, ConfigPrefs.getInt(app, "neptune", "v", 0));

        // With the server stopped, activate must call onFailure before it returns, because
        // failure[0] is checked at once without waiting.
        server.stop();
        Exception[] failure = new Exception[1];
        PlanetNeptune.getInstance().activate(new FailureListener<ActivationBean>() {
            public void onResponse(Response<ActivationBean> response) {
            }

            public void onFailure(Exception e) {
                failure[0] = e;
            }
        });
        assertNotNull(failure[0]);
    }

    @Test
    public void theAutoSyncStoresTheConfigModulesAndFilesAndTheModuleSyncUploadsDueValues() throws Exception {
        server.setConfig(new JSONObject("{interval: 600, values: {ad_rate: '5'}, global: ['g1'],"
                + " modules: [{name: 'calls', interval: '900'}, {name: 'apps', interval: '3000000'}],"
                + " files: [{name: 'x.prop'}, {name: 'y.prop', md5: '00'}]}"));
        server.putFile("x.prop", "a=1".getBytes(StandardCharsets.UTF_8));
        server.putFile("y.prop", "b=2".getBytes(StandardCharsets.UTF_8));
        new File(app.getFilesDir(), "old.sig").createNewFile();
        new File(app.getFilesDir(), "keep.txt").createNewFile();
        SyncManager.setAutoSync(false);
        AutoSyncTask autoSync = new AutoSyncTask(1001, app);

        // The listener must hear the modules as apps then calls, not in the config's order, and
        // must hear only x.prop, whose bytes must land in filesDir unchanged.
        assertTrue(autoSync.execute());
        assertEquals(5, NeptuneConfig.getInt("ad_rate", 0));
        assertEquals(600L, autoSync.intervalSeconds());
        assertEquals(900, ModulePrefs.getInterval(app, "calls", 0));
        waitFor("modules apps calls");
        waitFor("global [g1]");
        waitFor("file x.prop");
        assertEquals("a=1", new String(java.nio.file.Files.readAllBytes(new File(app.getFilesDir(), "x.prop").toPath()), StandardCharsets.UTF_8));
        assertFalse(heard.contains("file y.prop"));
        assertFalse(new File(app.getFilesDir(), "old.sig").exists());
        assertTrue(new File(app.getFilesDir(), "keep.txt").exists());
        for (int i = 0; i < 50 && server.getModules().size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, server.getModules().size());

        // Removing last_sync_calls makes only calls due; the server must then hold 42 for calls
        // and 0 for apps, not apps' stored 9.
        ModulePrefs.getPreferences(app).edit().putLong("value_calls", 42L).putLong("value_apps", 9L).remove("last_sync_calls").commit();
        SpUtils.needFullSync = false;
        SyncManager.setBackgroundSync(true);
        assertTrue(new ModuleSyncTask(1002, app).execute());
        Map<String, Long> modules = server.getModules();
        assertEquals(42L, (long) modules.get("calls"));
        assertEquals(0L, (long) modules.get("apps"));
    }
}
