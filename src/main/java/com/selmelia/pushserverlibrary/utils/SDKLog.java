package com.selmelia.pushserverlibrary.utils;

/**
 * SDK 日志，与 com.renronex.utils.SDKLog 同一个开关
 */
public class SDKLog extends com.renronex.utils.SDKLog {
}
