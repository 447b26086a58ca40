/*
 * Holds one promoted app parsed from an entry of the offer list's "apps" array.
 */
package org.calnelix.zurich;

import org.json.JSONObject;

/** One app the offer list promotes. */
public class AppDownloadInfo {
    public String packageName;
    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String clickUrl;

    /**
     * optString gives "" for a missing key, so every field is non-null afterwards; nothing is
     * checked, so an entry with no package_name still yields an object.
     */
    static AppDownloadInfo fromJson(JSONObject json) {
        AppDownloadInfo app = new AppDownloadInfo();
        app.packageName = json.optString("package_name");
        app.title = json.optString("title");
        app.description = json.optString("description");
        app.iconUrl = json.optString("icon_url");
        app.imageUrl = json.optString("image_url");
        app.clickUrl = json.optString("click_url");
        return app;
    }
}
