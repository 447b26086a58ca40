/*
 * Holds the process-wide application context, the listener list and one FileDownloader, and sends
 * the core's HTTP requests. Each request builds its URL from the stored server, adds baseParams'
 * package, version, device, channel and activation ids, and goes through execute to HttpClient.
 * fetchConfig applies a successful answer: it stores the upload interval, loads values and
 * modules, clears and re-downloads files, then notifies listeners through EventNotifier. Finished
 * downloads come back through FileReporter. init must run first, since every method reads the
 * static context.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import bolts.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import core.model.ItemGroup;
import core.remote.RemoteItemList;
import core.startup.Initializer;
import org.bridevo.sharedpref.ChannelPrefs;
import org.bridevo.sharedpref.ConfigPrefs;
import org.bridevo.store.DeviceIds;
import org.jalnobex.FailureListener;
import org.jalnobex.HttpClient;
import org.jalnobex.ResponseResult;
import org.jalnobex.parser.BaseResponseParser;
import org.jalnobex.request.RequestExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.network.Response;
import org.obvabex.common.env.BasicProp;
import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.ReflectUtil;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.BaseModuleBean;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.download.DownloadReporter;
import org.welmero.download.FileDownloader;
import org.welmero.file.CacheCleaner;
import org.welmero.file.NodeTreeLoader;
import org.welmero.file.RemoteModuleLoader;
import org.welmero.request.ActivationResponseParser;
import org.welmero.request.JsonRequest;
import org.welmero.stat.BaseModuleNameComparator;

/**
 * The core's singleton: the app context, the listeners and the server requests. The server is the
 * setting "server_url" of the "neptune" config prefs.
 */
public class PlanetNeptune {

    private static final PlanetNeptune INSTANCE = new PlanetNeptune();
    /**
     * Volatile so a context set by init on one thread is seen by request threads; it is null until
     * init runs.
     */
    private static volatile Context context;
    /**
     * Copy-on-write, so the list can be read without locking while listeners are added.
     */
    private static final Collection<Object> listeners = new CopyOnWriteArrayList<>();
    private final Settings settings = new Settings();
    private final Config config = new Config();
    private final FileDownloader downloader = new FileDownloader();

    private PlanetNeptune() {
        // Attached once when the singleton is built, so each download this instance starts reaches
        // FileReporter.
        downloader.addReporter(new FileReporter());
    }

    /** Registers the anti-cheat activation listener and runs StartupTask's steps. */
    public static void init(Context ctx) {
        // Keeps the application context, not the caller's, so a passed Activity is not held for
        // the life of the process.
        context = ctx.getApplicationContext();
        // Null when that class is absent or cannot be built, in which case it is simply not added.
        Object pelriVel = ReflectUtil.newInstance("org.pelrivel.PelriVel");
        if (pelriVel != null) {
            listeners.add(pelriVel);
        }
        // Chained on an already completed task, StartupTask gets the current version code.
        Task.forResult((Void) null).continueWith(new StartupTask(context, PackageInfoUtil.getSelfVersionCode(context)));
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

    public Settings getSettings() {
        return settings;
    }

    public Config getConfig() {
        return config;
    }

    public boolean isReady() {
        // Ready once the startup Initializer reports it has finished.
        return Initializer.isInitialized();
    }

    /** Asks the server's config and stores it: values, upload interval, modules, files. */
    public Response<JSONObject> fetchConfig(String reason) {
        Map<String, String> params = baseParams();
        params.put("reason", reason);
        Response<JSONObject> response = request("config", params, null);
        // Only an answer with code 0 and data is stored; any other answer is returned unchanged
        // for the caller to inspect.
        if (response.code == 0 && response.data != null) {
            applyConfig(response.data);
        }
        return response;
    }

    private void applyConfig(JSONObject data) {
        // The stored interval is kept when the answer omits one.
        if (data.has("interval")) {
            ConfigPrefs.setInt(context, "neptune", "up_intv", data.optInt("interval"));
        }
        new NodeTreeLoader(context).load(new ItemGroup(data.optJSONObject("values")));
        RemoteConfigUpdateBean bean = new RemoteConfigUpdateBean();
        bean.modules = new RemoteModuleLoader(context).load(new RemoteItemList(data.optJSONArray("modules")));
        JSONArray files = data.optJSONArray("files");
        // Old cached files are cleared only when the answer lists new ones, so an absent or empty
        // list keeps what is already downloaded.
        if (files != null && files.length() > 0) {
            new CacheCleaner(context.getFilesDir()).clean();
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.optJSONObject(i);
                // optString gives an empty string for a missing hash, which turns the md5 check
                // off for that file.
                String md5 = file.optString("md5");
                // Each file is saved in the files dir under the server's name; FileReporter later
                // reports it by that name.
                downloader.enqueue(context, file.optString("url"), context.getFilesDir().getPath(), file.optString("name"), md5, !TextUtils.isEmpty(md5), true);
            }
        }
        JSONArray global = data.optJSONArray("global");
        if (global != null) {
            List<String> configs = new ArrayList<>();
            for (int i = 0; i < global.length(); i++) {
                configs.add(global.optString(i));
            }
            // Global configs are sent only when the answer has that array, while the config update
            // below is sent for every applied answer.
            EventNotifier.getInstance().notifyGlobalConfigUpdate(configs);
        }
        EventNotifier.getInstance().notifyConfigUpdate(bean);
    }

    /** Sends the module values, ordered by name. */
    public Response<JSONObject> uploadModules(List<BaseModuleBean> modules) {
        // Sorted on a copy, so the caller's list keeps its order.
        List<BaseModuleBean> sorted = new ArrayList<>(modules);
        Collections.sort(sorted, new BaseModuleNameComparator());
        JSONArray array = new JSONArray();
        try {
            for (BaseModuleBean module : sorted) {
                array.put(new JSONObject().put("name", module.name).put("value", module.value).put("interval", module.interval));
            }
            return request("modules", baseParams(), new JSONObject().put("modules", array));
        } catch (JSONException e) {
            // A JSON error yields the same -1 code as a request with no answer.
            return new Response<>(-1, null);
        }
    }

    /** The server's activation status of a page; code 0 is activated. */
    public Response<JSONObject> getStatus(String page) {
        Map<String, String> params = baseParams();
        params.put("page", page);
        return request("status", params, null);
    }

    /** Once activated, syncs the version when the server has not taken this one. */
    public void refresh() {
        // The stored "v" is the version code the server last accepted, 0 before any.
        if (ConfigPrefs.getInt(context, "neptune", "v", 0) != PackageInfoUtil.getSelfVersionCode(context)) {
            EventNotifier.getInstance().syncVersion();
        }
    }

    /**
     * Sends the activation; an answer is passed to the listener and, with code 0, its activation
     * to the core's listeners and, as the cloud action, to SpUtils' receiver. No answer reaches the listener's onFailure.
     */
    public void activate(FailureListener<ActivationBean> listener) {
        Response<ActivationBean> response = execute(new JsonRequest(url("activate"), baseParams(), null), new ActivationResponseParser(context, "ACT"));
        // -1 is what execute returns when no parsed answer came back.
        if (response.code == -1) {
            listener.onFailure(new IOException("no activation answer"));
            return;
        }
        // The listeners and the broadcast hear only a code-0 answer with data; any other code
        // still reaches onResponse.
        if (response.code == 0 && response.data != null) {
            EventNotifier.getInstance().notifyActivation(response.data);
            // setPackage limits the broadcast to receivers in this app's own package.
            Intent cloud = new Intent("org.welmero.action.cloud").setPackage(context.getPackageName());
            // The bean goes in as a Parcelable extra.
            context.sendBroadcast(cloud.putExtra("extra_action_name", "activation").putExtra("extra_action_data", response.data));
        }
        listener.onResponse(response);
    }

    /** Sends a request and waits for its parsed answer; code -1 when there is none. */
    @SuppressWarnings("unchecked")
    public <T> Response<T> execute(RequestExecutor request, BaseResponseParser<Response<T>> parser) {
        ResponseResult result = new HttpClient(context, request, parser).execute();
        // The cast is unchecked: the parser decides the result's real type.
        return result.result != null ? (Response<T>) result.result : new Response<T>(-1, null);
    }

    private Response<JSONObject> request(String path, Map<String, String> params, JSONObject body) {
        return execute(new JsonRequest(url(path), params, body), new JsonRequest.Parser());
    }

    private String url(String path) {
        // Joined with one slash, so a server_url ending in a slash gives a double slash.
        return settings.getServerUrl() + "/" + path;
    }

    private Map<String, String> baseParams() {
        // A new map on each call, so a caller can add its own parameters without affecting other
        // requests.
        Map<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        params.put("vc", String.valueOf(PackageInfoUtil.getSelfVersionCode(context)));
        params.put("did", ChannelPrefs.getDeviceId(context));
        params.put("channel", DeviceIds.getChannel(context));
        params.put("aid", DeviceIds.getActivationId(context));
        return params;
    }

    /** The core's settings, in the "neptune" config prefs. */
    public static class Settings {
        /**
         * Read on each call, so a changed pref takes effect on the next request.
         */
        public String getServerUrl() {
            return ConfigPrefs.getString(context, "neptune", "server_url", "");
        }

        public boolean isSyncEnabled() {
            // Sync is on unless the pref turns it off.
            return ConfigPrefs.getBoolean(context, "neptune", "sync_enabled", true);
        }
    }

    /** What the activation and registration requests tell of the install and the device. */
    public static class Config {
        public Map<String, Integer> getActivationParams() {
            Map<String, Integer> params = new HashMap<>();
            // Read fresh on each call, so the values follow the installed version.
            params.put("vc", PackageInfoUtil.getSelfVersionCode(context));
            params.put("sdk", Build.VERSION.SDK_INT);
            return params;
        }

        public Map<String, String> getDnaMap() {
            Map<String, String> dna = new HashMap<>();
            dna.put("brand", Build.BRAND);
            dna.put("model", Build.MODEL);
            return dna;
        }
    }

    /** Reloads the .prop of each cloud file that has come down, and tells the listeners, by its name. */
    private static class FileReporter implements DownloadReporter {
        @Override
        public void onDownloadSuccess(long id, String filePath) {
            // Only the file name, not its directory, identifies the update to BasicProp and the
            // listeners.
            String name = new File(filePath).getName();
            BasicProp.onFileUpdate(context, name);
            EventNotifier.getInstance().notifyFileUpdate(name, filePath);
        }

        /**
         * The remaining events need no action from this reporter.
         */
        @Override
        public void onStartDownloadPrepared(long id, String url) {
        }

        @Override
        public void onDownloadCreate(long id) {
        }

        @Override
        public void onDownloadStart(long id) {
        }

        @Override
        public void onDownloadFailed(long id, String failReason) {
        }

        @Override
        public void onDownloadPaused(long id) {
        }

        @Override
        public void onDownloadOnWait(long id, int reason) {
        }

        @Override
        public void onProgressChanged(long id, long soFar, long total) {
        }
    }
}
