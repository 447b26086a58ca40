package org.galvalor.stark.nativeads;

/**
 * Why a native ad request ended without an ad; code is the value sent in reports.
 */
public enum NativeErrorCode {
    RESULT_0K("0"),
    NETWORK_NO_FILL("1"),
    NETWORK_INVALID_PARAMETER("2"),
    CONNECTION_ERROR("3"),
    IMAGE_DOWNLOAD_FAILURE("4"),
    LOADER_CANCEL("5"),
    INTERNAL_ERROR("6"),
    GDPR_COMPLIANCE_ENFORCED("7"),
    NETWORK_TIMEOUT("8"),
    NETWORK_INVALID_REQUEST("9"),
    SERVER_ERROR("10"),
    UNSPECIFIED("11");

    public final String code;

    NativeErrorCode(String code) {
        this.code = code;
    }
}
