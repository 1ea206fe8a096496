package com.yy.pushsvc.service;

import cn.jpush.android.service.DaemonService;

/**
 * Adds nothing to DaemonService. All behaviour is inherited.
 */
public class OverseasDaemonService extends DaemonService {
}
