package com.selmelia.getuilibrary.service;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务，由 PushManager.initialize 交给个推 SDK 启动
 */
public class GetuiPushService extends PushService {
}
