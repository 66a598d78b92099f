package com.oblelio.mediaplayer;

/**
 * Errors the playback reports besides the player's own codes.
 */
public enum ErrorType {
    /**
     * A downloaded file ended before its duration.
     */
    LOCAL_File_ERROR(-10001),
    /**
     * A stream ended before its duration.
     */
    NETWORK_ERROR(-10002);

    private final int code;

    ErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null for any code not listed here, so the player's own error codes map to null.
     */
    public static ErrorType fromCode(int code) {
        for (ErrorType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
