package com.lk.common.enumtype;

/** Events reported to the log URL by RequestManager.repSdkLog. */
public enum SdkLogType {
    gameActivation, videoPull, videoShow, videoClick, videoFinish, videoFail, videoCancel, videoLookFail
}
