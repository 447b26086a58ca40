/*
 * Loads a java.util.Properties set from a file, either a plain File or a named file opened through
 * FileUtil.openLatestFile, and offers typed getters that fall back to defaults on missing or
 * unparsable values. reload clears the set, reads the source again and then calls the onReload
 * hook. Instances built from a file name register in a static map shared by all instances, so a
 * later onFileUpdate for that name reloads each of them on a ThreadPool thread. Load errors are
 * swallowed, which leaves the set empty or partly filled.
 */
package org.obvabex.common.env;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.FileUtil;

public class BasicProp {

    protected static final String TAG = "BasicProp";

    /**
     * Keyed by file name, then by class, so onFileUpdate can find the instances to reload. It is
     * concurrent because reloads run on pool threads.
     */
    private static final Map<String, Map<Class<?>, BasicProp>> autoReloadMap =
            new ConcurrentHashMap<>(20);

    protected final Properties mProperties = new Properties();
    protected final Context mContext;

    private File propFile;
    private String latestFileName;
    private final String charsetName;
    protected final boolean xalStyle;

    /**
     * An instance built from a File is never added to the auto-reload map, so onFileUpdate does
     * not reach it; it reloads only on explicit reload calls.
     */
    protected BasicProp(final Context context, File file,
            String charset) {
        Context cont = context.getApplicationContext();
        mContext = cont != null ? cont : context;
        propFile = file;
        charsetName = charset;
        xalStyle = false;
        reload();
    }

    /** Reads the named .prop file through FileUtil.openLatestFile; without it, getters give defaults. */
    protected BasicProp(final Context context, String filename) {
        this(context, filename, null, false);
    }

    protected BasicProp(final Context context, String filename,
            String charset, boolean xal) {
        Context cont = context.getApplicationContext();
        mContext = cont != null ? cont : context;
        latestFileName = filename;
        charsetName = charset;
        xalStyle = xal;
        reload();
        addAutoReload(filename, this);
    }

    /**
     * Derives a value in start..start+num-1 from the clock: num 3 and start 1 at a time of 1000 ms
     * give 1000 % 3 + 1 = 2. A num of zero throws ArithmeticException.
     */
    public static int getRandomIndex(int num, int start) {
        return (int) (System.currentTimeMillis() % num + start);
    }

    private static void loadFromFile(File f, String charset,
            Properties prop) {
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(f);
            // With no charset, Properties.load(InputStream) reads the bytes as ISO 8859-1.
            // Otherwise the reader decodes with the named charset, and an unknown name throws and
            // is swallowed below.
            if (TextUtils.isEmpty(charset)) {
                prop.load(inStream);
            } else {
                prop.load(new InputStreamReader(inStream, charset));
            }
        } catch (Exception e) {
        } finally {
            // Any failure, including a missing file, ends quietly here; closeQuietly accepts the
            // null stream left when opening failed.
            IOUtils.closeQuietly(inStream);
        }
    }

    /**
     * Subclasses can override this to supply another source; loadFromStream closes whatever stream
     * it returns.
     */
    protected InputStream createPropFileInputStream() throws IOException {
        return FileUtil.openLatestFile(mContext, latestFileName);
    }

    private void loadFromStream() {
        InputStream inStream = null;
        try {
            inStream = createPropFileInputStream();
            if (TextUtils.isEmpty(charsetName)) {
                mProperties.load(inStream);
            } else {
                mProperties.load(new InputStreamReader(inStream, charsetName));
            }
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(inStream);
        }
    }

    public void reload() {
        // Clearing first drops keys that were removed from the file since the last load. A file
        // name wins over a File when both are set, and with neither the set stays empty. onReload
        // runs after loading, so subclasses see the new values.
        mProperties.clear();
        if (!TextUtils.isEmpty(latestFileName)) {
            loadFromStream();
        } else if (propFile != null) {
            loadFromFile(propFile, charsetName, mProperties);
        }
        onReload();
    }

    /**
     * The context and uid arguments are ignored; each deprecated overload does the same as
     * reload().
     */
    @Deprecated
    public void reload(final Context context, String uid) {
        reload();
    }

    @Deprecated
    public void reloadProp(final Context context, String uid) {
        reload();
    }

    @Deprecated
    public void reloadProp(final Context context, String uid,
            String filename) {
        reload();
    }

    public String get(String key) {
        return mProperties.getProperty(key);
    }

    public String get(String key, String defaultVal) {
        return mProperties.getProperty(key, defaultVal);
    }

    /**
     * The default is turned into a string as the fallback, so a missing key parses back to it. A
     * value that fails to parse, such as "12a", also yields the default.
     */
    public long getLong(String key, long defaultVal) {
        long ret = defaultVal;
        try {
            String str = mProperties.getProperty(key, String
                    .valueOf(defaultVal));
            ret = Long.parseLong(str);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same fallback as getLong; a value beyond int range, such as "3000000000", fails to parse and
     * gives the default.
     */
    public int getInt(String key, int defaultVal) {
        int ret = defaultVal;
        try {
            String str = mProperties.getProperty(key, String
                    .valueOf(defaultVal));
            ret = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return ret;
    }

    public double getDouble(String key, long defaultVal) {
        double ret = defaultVal;
        try {
            String str = mProperties.getProperty(key, String.valueOf(defaultVal));
            ret = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return ret;
    }

    public float getFloat(String key, float defaultVal) {
        float ret = defaultVal;
        try {
            String str = mProperties.getProperty(key, String.valueOf(defaultVal));
            ret = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Reads one of the keys key1..keyN chosen by getRandomIndex: key "host" with count 3 reads
     * "host1", "host2" or "host3", and gives null if that key is absent.
     */
    protected String getRandomHost(String key, int hostCount) {
        int randomIndex = getRandomIndex(hostCount, 1);
        return get(key + randomIndex);
    }

    public Context getContext() {
        return mContext;
    }

    @Deprecated
    protected final Properties getProperties() {
        return mProperties;
    }

    protected void onReload() {
    }

    /**
     * Returns at once. Reloads run later on a ThreadPool thread, one after another over each
     * instance registered for the name. An unknown or empty name does nothing.
     */
    public static void onFileUpdate(final Context context, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        final Map<Class<?>, BasicProp> props = autoReloadMap.get(filename);
        if (props != null) {
            ThreadPool.getInstance().submit(new Runnable() {

                @Override
                public void run() {
                    for (BasicProp prop : props.values()) {
                        prop.reload();
                    }
                }
            });
        }
    }

    public static void addAutoReload(String filename, BasicProp prop) {
        // A later registration for the same name and class replaces the earlier one.
        autoReloadMap.putIfAbsent(filename, new ConcurrentHashMap<Class<?>, BasicProp>());
        // The inner map is keyed by class, so at most one instance per class is kept for each file
        // name.
        autoReloadMap.get(filename).put(prop.getClass(), prop);
    }

    /**
     * Drops every registered instance for the name, whatever its class.
     */
    public static void removeAutoReload(String filename) {
        autoReloadMap.remove(filename);
    }
}
