// Stand-in for the DraraTix SDK: the kinds of client error.
package com.draratix.android.sdk.utility;

public enum DraraTixErrorType {
    HYPRErrorTypeSDKInternalError
}
