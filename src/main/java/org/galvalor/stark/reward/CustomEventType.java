package org.galvalor.stark.reward;

/** The network behind a rewarded video; eventType is its name in reports. */
public enum CustomEventType {
    DISPLAY_REWARD_VIDEO("dio"),
    FACEBOOK_REWARD_VIDEO("an"),
    UNITY_REWARD_VIDEO("un");

    public final String eventType;

    CustomEventType(String eventType) {
        this.eventType = eventType;
    }
}
