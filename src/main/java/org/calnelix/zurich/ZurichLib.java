/*
 * Fetches a cross-promotion offer list over HTTP and caches the raw response body in a compressed
 * file under the app's files directory, one file per type, channel and position. updateOfferList
 * runs on a single background thread, so fetches run one at a time in submission order.
 * getCachedOffers reads on the caller's thread and rebuilds an AdvertisingProfile from the file
 * and its stored expiry values. The two paths share only the files that cacheFile names, and the
 * reader does not check expiry.
 */
package org.calnelix.zurich;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.calnelix.libathene.util.FileStore;
import org.calnelix.libathene.util.StreamUtil;
import org.galvalor.stark.share.StarkSharedPref;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cross-promotion offer list: fetched from the offer server (its address is the preference
 * "zurich.server.url") and cached per type, channel and position, compressed, with its expiry.
 */
public class ZurichLib {
    private static ZurichLib instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ZurichLib(Context context) {
        this.context = context;
    }

    public static synchronized ZurichLib getInstance(Context context) {
        if (instance == null) {
            instance = new ZurichLib(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Example: type 2, channel gp and position home give files/zurich/2_gp_home; mkdirs runs on
     * every call, so the folder exists before any read or write.
     */
    private File cacheFile(int type, String channel, String position) {
        File dir = new File(context.getFilesDir(), "zurich");
        dir.mkdirs();
        return new File(dir, type + "_" + channel + "_" + position);
    }

    /** The cached list, or null when none is stored; it may be expired. */
    public AdvertisingProfile getCachedOffers(int type, String channel, String position) {
        File file = cacheFile(type, channel, position);
        String text = FileStore.readCompressed(file);
        if (text == null) {
            return null;
        }
        try {
            // A body that is not JSON or has no "apps" array throws here, and the method returns
            // null as if nothing were stored.
            JSONArray apps = new JSONObject(text).getJSONArray("apps");
            AdvertisingProfile profile = new AdvertisingProfile();
            for (int i = 0; i < apps.length(); i++) {
                profile.appList.add(AppDownloadInfo.fromJson(apps.getJSONObject(i)));
            }
            long[] expiry = FileStore.readExpiry(file);
            // expireAt is the sum of the two values FileStore keeps for the file; isExpired
            // compares it with the current time.
            profile.expireAt = expiry[0] + expiry[1];
            return profile;
        } catch (Exception e) {
            return null;
        }
    }

    /** Fetches the list in the background and caches it; the Future ends when it is stored. */
    public Future<?> updateOfferList(final int type, final String channel, final String position) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String server = StarkSharedPref.getString(context, "zurich.server.url",
                            context.getString(org.welberia.callshow.R.string.ads_zurich_server_url));
                    // type is a number and needs no encoding; channel and position are
                    // URL-encoded, and the package name is appended as is.
                    URL url = new URL(server + "?type=" + type + "&channel=" + URLEncoder.encode(channel, "UTF-8")
                            + "&position=" + URLEncoder.encode(position, "UTF-8") + "&package=" + context.getPackageName());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    String body;
                    try (InputStream in = connection.getInputStream()) {
                        body = StreamUtil.readString(in);
                    } finally {
                        connection.disconnect();
                    }
                    // Parsing first means a body that is not JSON throws before anything is
                    // written; the whole body is stored, with expireTime, or one hour (3,600,000
                    // ms) when it is absent.
                    JSONObject json = new JSONObject(body);
                    FileStore.writeCompressed(cacheFile(type, channel, position), body,
                            json.optLong("expireTime", 3600 * 1000L));
                } catch (Exception e) {
                    // the cache stays as it was
                }
            }
        });
    }
}
