package com.oblatia.framework.share.sdk.taobao;

import com.oblatia.framework.share.sdk.PlatformHandler;

/**
 * Taobao sign-in: not rebuilt here (a sign-in service outside the app), so the platform reports
 * itself not installed and answers authorize and user-info requests as unsupported.
 */
public class TaobaoHandler extends PlatformHandler {
}
