/*
 * Loads offer profiles off the UI thread, preferring the cached list when it is unexpired and
 * still holds enough offers past the stored rotation index, and otherwise forcing an update and
 * rereading the cache. The result then moves to the UI thread, where the rotation index is reset
 * whenever the first offer's package differs from the one last saved, and the profile goes to
 * onOffersLoaded. The rotation index and the last package name live in StarkSharedPref, so they
 * persist between refreshes.
 */
package org.galvalor.stark.nativeads.adapter;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.calnelix.zurich.AdvertisingProfile;
import org.calnelix.zurich.AppDownloadInfo;
import org.calnelix.zurich.ZurichLib;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.share.StarkSharedPref;

public class FamilyRecommendUnionNative extends UnionNative {

    @Override
    protected CustomEventType getEventType() {
        return CustomEventType.FAMILY_APP_RECOMMEND;
    }

    @Override
    protected void refreshOffers() {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                return fetchProfile();
            }

            public AdvertisingProfile fetchProfile() {
                AdvertisingProfile profile = null;
                try {
                    int lastIndex = getLastLoopIndex();
                    ZurichLib zurichLib = ZurichLib.getInstance(context);
                    profile = zurichLib.getCachedOffers(offerType, offerChannel, offerPosition);
                    if(profile == null || profile.appList == null) {
                        // no usable cache, refresh below
                    } else {
                        int appCount = profile.appList.size();
                        if (null != profile && !profile.isExpired()) {
                            // Cache is enough when the offers left after lastIndex cover
                            // requestCount; e.g. appCount 5, lastIndex 2, requestCount 3 gives 3
                            // <= 3 and returns the cache, while lastIndex 3 gives 3 <= 2 and falls
                            // through to an update.
                            if ((requestCount == 1 && lastIndex < appCount) || requestCount <= (appCount - lastIndex)) {
                                return profile;
                            }
                        }
                    }
                    // Blocks this background thread until the update finishes, then rereads the
                    // cache. Any exception leaves profile as last read, which may be null or
                    // expired.
                    zurichLib.updateOfferList(offerType, offerChannel, offerPosition).get();
                    // Reread after the update, so profile reflects what the update stored, which
                    // can still be null.
                    profile = zurichLib.getCachedOffers(offerType, offerChannel, offerPosition);
                } catch (Exception e) {
                }
                return profile;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) {
                return handleResult(task);
            }

            public Boolean handleResult(Task<Object> task) {
                if (task != null) {
                    if (adListener != null) {
                        // The background step catches its exceptions and returns its profile, so
                        // the result here is an AdvertisingProfile or null.
                        AdvertisingProfile profile = (AdvertisingProfile) task.getResult();
                        if (profile != null && !profile.isExpired() && profile.appList != null && profile.appList.size() > 0) {
                            // Empty default means any nonempty first package counts as new on the
                            // first run.
                            String packageName = StarkSharedPref.getString(context, "sp.key.last.package.name", "");

                            AppDownloadInfo app = profile.appList.get(0);
                            if (app != null) {
                                String curPackageName = app.packageName;
                                if (!TextUtils.isEmpty(curPackageName)) {
                                    // a new first offer restarts the rotation
                                    if (!curPackageName.equals(packageName)) {
                                        setLastLoopIndex(0);
                                        StarkSharedPref.setString(context, "sp.key.last.package.name", curPackageName);
                                    }
                                }
                            }
                        }
                        // Runs for null, expired or empty profiles too; only the index reset above
                        // needs a usable profile.
                        onOffersLoaded(profile);
                    }
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    protected int getLastLoopIndex() {
        // Defaults to 0 when nothing was stored, which starts the rotation at the first offer.
        return StarkSharedPref.getInt(context, "sp.key.last.loop.index", 0);
    }

    @Override
    protected void setLastLoopIndex(int value) {
        StarkSharedPref.setInt(context, "sp.key.last.loop.index", value);
    }
}
