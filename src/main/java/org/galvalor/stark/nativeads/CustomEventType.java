package org.galvalor.stark.nativeads;

/**
 * The ad network behind a native ad. mId is its source name in a strategy and in reports.
 */
public enum CustomEventType {
    UNKNOWN("unknown"),
    FACEBOOK_NATIVE("an"),
    ADMOB_NATIVE("ab"),
    MY_TARGET_NATIVE("ta"),
    APP_LOVIN_NATIVE("al"),
    UNION_OFFER("uo"),
    UNION_RECOMMEND_NATIVE("ur"),
    FAMILY_APP_UNION("fu"),
    FAMILY_APP_RECOMMEND("fr"),
    BAT_NATIVE("bat"),
    INMOBI_BANNER("imb"),
    ATHENE_OFFER("ath");

    public final String mId;

    CustomEventType(String id) {
        mId = id;
    }
}
