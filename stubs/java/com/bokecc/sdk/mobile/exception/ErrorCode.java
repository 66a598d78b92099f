/*
 * Stand-in for the CC video SDK's com.bokecc.sdk.mobile.exception.ErrorCode (not served by any
 * registry): why a download failed.
 */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    /** The server refused the request (an unknown video, a bad id). */
    INVALID_REQUEST,
    /** The server could not be reached or the transfer broke off, after the reconnects. */
    NETWORK_ERROR,
    /** The local file could not be written. */
    PROCESS_FAIL
}
