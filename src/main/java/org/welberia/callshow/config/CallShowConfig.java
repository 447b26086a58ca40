/*
 * Serves call-show settings as a process-wide singleton. Each getter reads a default from the
 * "call_show.prop" file through BasicProp and passes it to a LocalConfigProvider under a short
 * key. It then range-checks the result and often converts seconds, minutes or hours to
 * milliseconds. initialize builds a new instance and pushes the force-enable, UI-enable and
 * ad-state values into CallShow and CallShowSettings. onConfigChanged re-applies one of these when
 * its key changes. The apply methods read through the static instance rather than this, so
 * getInstance or initialize must have run first.
 */
package org.welberia.callshow.config;

import android.content.Context;
import android.text.TextUtils;

import org.welberia.callshow.CallShow;
import org.welberia.callshow.module.CallShowSettings;
import org.welberia.callshow.module.SpUtils;
import org.obvabex.common.env.BasicProp;
import org.galvalor.config.NewUserGate;
import org.galvalor.settings.local.LocalConfigProvider;
import org.galvalor.deva.DefaultValueProp;
import org.evlelix.control_sdk.listener.CallbackRegistry;

public class CallShowConfig extends BasicProp {

    /**
     * Always the application context, taken in getInstance and initialize, so the singleton does
     * not hold an activity.
     */
    private Context context;

    private LocalConfigProvider cache;

    /**
     * Marked volatile so the double-checked null test in getInstance sees a fully built object
     * from other threads.
     */
    private static volatile CallShowConfig instance = null;

    private CallShowConfig(Context context) {
        super(context, "call_show.prop");
        this.context = context;
        cache = new LocalConfigProvider(); // 新建本地Config缓存提供者
    }

    /**
     * Creates the instance on the first call only. Later calls ignore the context passed in and
     * return the same object.
     */
    public static CallShowConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CallShowConfig.class) {
                if (instance == null) {
                    instance = new CallShowConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Each key is compared on its own against the same keys the matching getters resolve, so one
     * call runs at most one apply step. An empty or null key does nothing.
     */
    public void onConfigChanged(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (TextUtils.equals(key, "Wgu9nR")) {
            applyForceEnable();
        }

        if (!TextUtils.isEmpty(key) && TextUtils.equals(key, "ihqfO3")) {
            // Goes through the static instance, so it acts on whatever object initialize last
            // installed.
            instance.applyInterstitialAdEnable();
        }

        if (TextUtils.equals(key, "va48oea")){
            applyUiEnableSetting();
        }


        if (TextUtils.equals(key, "MPE2HLs")){
            applyAdState();
        }

        if (TextUtils.equals(key, "nPDxhL7")){
            applyControlEnable();
        }
    }

    /**
     * Replaces any existing instance unconditionally, unlike getInstance, and applies three
     * settings under the class lock. The interstitial setting is applied only from
     * onConfigChanged.
     */
    public static void initialize(Context context) {
        synchronized (CallShowConfig.class) {
            instance = new CallShowConfig(context.getApplicationContext());
            instance.applyForceEnable();
            instance.applyUiEnableSetting();
            instance.applyAdState();
        }
    }

    /**
     * Uses a tri-state value: 0 leaves the stored UI setting untouched, any positive value enables
     * it and any negative value disables it. With the prop default of 0 and no override, nothing
     * is written.
     */
    private void applyUiEnableSetting(){
        int uiEnable = instance.getSettingUiEnable();
        if (uiEnable == 0){
            return;
        }
        if (uiEnable > 0){
            CallShowSettings.setUiShowEnabled(context,true);
        }else{
            CallShowSettings.setUiShowEnabled(context,false);
        }
    }


    /**
     * Follows the same tri-state rule as the UI setting, but getAdStateValue defaults to 1, so
     * without an override the ad state is set to enabled.
     */
    private void applyAdState(){
        int adState = instance.getAdStateValue();
        if (adState == 0){
            return;
        }
        if (adState > 0){
            CallShowSettings.setAdStateEnabled(context,true);
        }else{
            CallShowSettings.setAdStateEnabled(context,false);
        }
    }

    /**
     * A positive force value switches call show on and a negative one switches it off; 0 leaves it
     * as is.
     */
    private void applyForceEnable() {
        int forceEnable = instance.getForceEnable();
        final boolean isCallbackRegistered = CallbackRegistry.isActive(context);
        // ControlSDK 生效时不强制开启
        if (isCallbackRegistered && forceEnable > 0) {
            // Only positive values are cleared, so a negative value still switches call show off
            // while the registry is active. For example, active with 1 makes no call, and active
            // with -1 disables.
            forceEnable = 0;
        }

        if (forceEnable > 0) {
            CallShow.setCallShowEnabled(context, true);
        } else if (forceEnable < 0) {
            CallShow.setCallShowEnabled(context, false);
        }

    }

    /**
     * The value is in seconds; zero or negative results fall back to 10. For example, 0 becomes 10
     * and returns 10000 ms. Multiplying by 1000L does the arithmetic in long.
     */
    public long getDismissDelayMs() {
        int delay = getInt("cs.dialog.dismiss.second", 10);
        delay = cache.resolve(context, "8GZX54P", delay);
        if (delay <= 0) {
            delay = 10;
        }
        return delay * 1000L;
    }

    /**
     * The value is in minutes with a default of 360. Only negatives fall back, so 0 passes through
     * and gives a zero interval. For example, 360 × 60000 = 21,600,000 ms.
     */
    public long getAdLoadIntervalMs() {
        int delay = getInt("cs.ad.interval.load.m", 60 * 6);
        delay = cache.resolve(context, "7PedGob", delay);
        if (delay < 0) {
            delay = 60 * 6;
        }
        return delay * 60000L;
    }

    /**
     * Zero or negative counts fall back to 2.
     */
    public int getAdMaxCount() {
        int maxCount = getInt("cs.ad.max.count", 2);
        maxCount = cache.resolve(context, "4GxFWHP", maxCount);
        if (maxCount <= 0) {
            maxCount = 2;
        }
        return maxCount;
    }

    /**
     * ad_s:广告加载超时时间
     */
    public long getAdSourceTimeoutMs() {
        // Zero or negative seconds fall back to 20, giving 20000 ms.
        int timeout = getInt("cs.ad.source.timeout.second", 20);
        timeout = cache.resolve(context, "yHxCsPP", timeout);
        if (timeout <= 0) {
            timeout = 20;
        }
        return timeout * 1000L;
    }

    /**
     * Zero or negative seconds fall back to 5, giving 5000 ms.
     */
    public long getAdBestWaitMs() {
        int wait = getInt("cs.ad.best.waiting.second", 5);
        wait = cache.resolve(context, "7Pbm4KU", wait);
        if (wait <= 0) {
            wait = 5;
        }
        return wait * 1000L;
    }
     /**
      * True only for exactly 1, which is also the prop default; any other resolved value gives
      * false.
      */
     public boolean isAdRequestTypeOne() {
        int adRequestType = getInt("cs.ad.request.type", 1);
        adRequestType = cache.resolve(context, "m789Az", adRequestType);
        return adRequestType == 1;
    }


    /**
     * Only 0 and 1 are kept; anything else, e.g. 2 or -1, becomes 0.
     */
    public int getAdOpenFlagType() {
        int value = getInt("cs.ad.open.flag.type", 0);
        int opened = cache.resolve(context, "KPzMO9f", value);
        if (opened > 1 || opened < 0) {
            opened = 0;
        }
        return opened;
    }


    /**
     * True only when the resolved value is exactly 1. The prop default is 0, so this is off unless
     * configured.
     */
    public boolean isCallShowEnabled() {
        int value = getInt("cs.enable", 0);
        int opened = cache.resolve(context, "WGOeg2A", value);
        return opened == 1;
    }

    /**
     * Returns the raw tri-state that applyUiEnableSetting reads, without clamping.
     */
    public int getSettingUiEnable() {
        int value = getInt("cs.setting.ui.enable", 0);
        return cache.resolve(context, "va48oea", value);
    }


    /**
     * Defaults to 1, which applyAdState treats as enable.
     */
    public int getAdStateValue(){
        int value = getInt("cs.ad.state", 1);
        return cache.resolve(context, "MPE2HLs", value);
    }

    /**
     * Raw tri-state for applyForceEnable; its key is the one onConfigChanged watches for that
     * step.
     */
    public int getForceEnable() {
        int value = getInt("cs.force.enable", 0);
        return cache.resolve(context, "Wgu9nR", value);
    }

    /**
     * Null and empty prop values both yield the default.
     */
    private String getStringOrDefault(String propKey, String defaultValue) {
        String value = get(propKey);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * @return 返回广告加载类型
     */
    public String getAdStrategy() {
        // The default comes from NewUserGate, with DefaultValueProp's "cs.ad.strategy" as its
        // fallback argument. cache.resolve is then given two keys and that default.
        String defaultValue = NewUserGate.getPropWithDefault(this, "cs.ad.strategy", DefaultValueProp.getInstance(context).get("cs.ad.strategy"));
        return cache.resolve(context, "xa2ZSX0", "Ma2WEit", defaultValue);
    }

    /**
     * Read from the prop file alone, giving "" when unset; no cache key is consulted.
     */
    public String getAdExpireTimeStrategy() {
        return getStringOrDefault("cs.ad.expire.time.strategy", "");
    }

    /**
     * Kept only within 0 to 4; anything outside, e.g. 7 or -1, becomes 4.
     */
    public int getLimitMaterialType() {
        int value = getInt("limit.m.a.type", 4);
        int resolved = cache.resolve(context, "YaUkbmg", value);
        if (resolved < 0 || resolved > 4) {
            resolved = 4;
        }
        return resolved;
    }

    /**
     * The value is in hours. Negatives fall back to 24, while 0 is kept and gives 0 ms. For
     * example, 24 × 3,600,000 = 86,400,000 ms.
     */
    public long getNoDisturbDurationMs() {
        int hour = getInt("limit.no.disturb.h", 24);
        int resolved = cache.resolve(context, "DHxy7vp", hour);
        if (resolved < 0) {
            resolved = 24;
        }
        return 60 * 60 * 1000L * resolved;
    }

    public String getAdClickStrategySource() {
        String value = getStringOrDefault("call.show.ad.click.strategy.source", "");
        return cache.resolve(context, "QHYVmOK", value);
    }

    /**
     * Values outside 0..1 are reset to 0 before the test, so only exactly 1 returns true.
     */
    public boolean isFbAppCheckEnabled() {
        int value = getInt("stark.check.fb.app.enable", 0);
        int enabled = cache.resolve(context, "HGXabvn", value);
        if (enabled > 1 || enabled < 0) {
            enabled = 0;
        }
        return enabled == 1;
    }

    /**
     * True only for exactly 1; the default is 0.
     */
    public boolean isScreenAdEnabled() {
        int isEnable = getInt("call.show.screen.ad.enable", 0);
        int resolveScreenAdEnable = cache.resolve(context, "bSHDh8", isEnable);
        return resolveScreenAdEnable == 1;
    }


    /**
     * The NewUserGate prop value is resolved with two cache keys, as in getAdStrategy.
     */
    public String getScreenAdStrategy() {
        String value = NewUserGate.getProp(this, "call.show.screen.ad.str");
        return cache.resolve(context, "hHxVIT7", "OaxU4Du", value);
    }


    /**
     * The raw prop value is handed to cache.resolve with no empty check.
     */
    public String getScreenAdExpireTimeStrategy(){
        String value = get("call.show.screen.ad.expire.str");
        return cache.resolve(context, "yeJ2Ax", value);
    }

    /**
     * 结果的单位为毫秒
     *
     * @return 返回广告超时时间
     */
    public long getScreenAdTimeoutMs() {
        // Seconds are read as a long and multiplied by 1000 with no range check, so the default 20
        // gives 20000 ms.
        long timeoutSecond = getLong("call.show.screen.ad.timeout.s", 20L);
        long timeoutSecondRemote = cache.resolve(context, "jG1uCJ4", timeoutSecond);
        return timeoutSecondRemote * 1000L;
    }

    /**
     * Seconds are converted to milliseconds with no range check; the default 5 gives 5000 ms.
     */
    public long getScreenAdBestWaitMs() {
        long value = getLong("call.show.screen.ad.best.wait.time.s", 5L);
        long resolve = cache.resolve(context, "EPebVWr", value);
        return resolve * 1000L;
    }

    /**
     * True only for exactly 1. Unlike isAdRequestTypeOne, the default here is 0.
     */
    public boolean isScreenAdRequestTypeOne() {
        int value = getInt("call.show.screen.ad.request.type", 0);
        int resolve = cache.resolve(context, "xarkXXV", value);
        return resolve == 1;
    }

    private void applyControlEnable() {
    }


    /**
     * Writes "sp_key_interstitial_ad_enable" through SpUtils only while isCallShowEnabled is true.
     * A positive value stores true, a negative value stores false, and 0 leaves the stored value.
     */
    private void applyInterstitialAdEnable(){
        int force = instance.getInterstitialForceEnable();
        if (!instance.isCallShowEnabled()){
            return;
        }
        if (force > 0){
            SpUtils.putBoolean(context,"sp_key_interstitial_ad_enable",true);
        }else if (force < 0){
            SpUtils.putBoolean(context,"sp_key_interstitial_ad_enable",false);
        }
    }

    /**
     * Raw tri-state for applyInterstitialAdEnable, resolved under the key onConfigChanged watches.
     */
    public int getInterstitialForceEnable() {
        int value = getInt("cs.interstitial.force.enable", 0);
        return cache.resolve(context, "ihqfO3", value);
    }


    /**
     * True only for exactly 1; the default is 0.
     */
    public boolean isInterstitialAdEnabled() {
        int isEnable = getInt("call.show.interstitial.ad.enable", 0);
        int resolveInterstitialAdEnable = cache.resolve(context, "PGzkljh", isEnable);
        return resolveInterstitialAdEnable == 1;
    }


    /**
     * The NewUserGate prop value is resolved with two cache keys, as in getScreenAdStrategy.
     */
    public String getInterstitialAdStrategy() {
        String value = NewUserGate.getProp(this, "call.show.interstitial.ad.str");
        return cache.resolve(context, "WG5f4I8", "7ap0IAh", value);
    }


    public String getInterstitialAdExpireTimeStrategy(){
        String value = get("call.show.interstitial.ad.expire.str");
        return cache.resolve(context, "HAlbgT", value);
    }

    /**
     * 结果的单位为毫秒
     *
     * @return 返回广告超时时间
     */
    public long getInterstitialTimeoutMs() {
        // Seconds are multiplied by 1000 with no range check; the default 20 gives 20000 ms.
        long timeoutSecond = getLong("call.show.interstitial.ad.timeout.s", 20L);
        long timeoutSecondRemote = cache.resolve(context, "zasyRBJ", timeoutSecond);
        return timeoutSecondRemote * 1000L;
    }

    /**
     * Read from the prop file alone. 0, 1 and 2 pass through, and anything else becomes 0.
     */
    public int getShowMode(){
        int value = getInt("call.show.u.p.s.e", 0);
        if (value == 1) return 1;
        if (value == 2) return 2;
        if (value == 0) return 0;
        return 0;
    }

    /**
     * Prop-only value, "" when unset.
     */
    public String getFeatureSource(){
        return getStringOrDefault("call.show.f.s.p", "");
    }

    /**
     * Negatives fall back to 3, while 0 is kept.
     */
    public int getMaxAuthGuideTimes(){
        int value = getInt("call.show.c.a.g.max.t", 3);
        int resolve = cache.resolve(context, "FaXkDg4", value);
        if (resolve < 0){
            resolve = 3;
        }
        return resolve;
    }

    /**
     * Defaults to on (1) when no value is configured.
     */
    public boolean isControlEnabled() {
        int value = getInt("call.show.g.control.e", 1);
        int resolve = cache.resolve(context, "nPDxhL7", value);
        // 超出 0/1 范围时按开启处理
        if (resolve < 0 || resolve > 1) {
            resolve = 1;
        }
        return resolve == 1;
    }
}
