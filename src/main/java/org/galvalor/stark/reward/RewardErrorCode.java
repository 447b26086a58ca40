package org.galvalor.stark.reward;

/**
 * Why a rewarded video did not load; code is the value sent in reports.
 */
public enum RewardErrorCode {
    RESULT_0K("0"),
    INVALID_PARAMETER("1"),
    NETWORK_TIMEOUT("2"),
    NO_APPKEY("3"),
    CONNECTION_ERROR("4"),
    NETWORK_NO_FILL("5"),
    NETWORK_INVALID_INTERNAL_STATE("6"),
    UNSPECIFIED("7"),
    CONTEXT_ERROR("8"),
    NOT_INITIALIZED("9"),
    INITIALIZE_FAILED("10"),
    INVALID_ARGUMENT("11"),
    VIDEO_PLAYER_ERROR("12"),
    INIT_SANITY_CHECK_FAIL("13"),
    AD_BLOCKER_DETECTED("14"),
    FILE_IO_ERROR("15"),
    DEVICE_ID_ERROR("16"),
    SHOW_ERROR("17"),
    INTERNAL_ERROR("18");

    public final String code;

    RewardErrorCode(String code) {
        this.code = code;
    }
}
