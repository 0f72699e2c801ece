package com.oblatia.app.common.share;

/**
 * The share sheet's layout settings under the name the share list dialog uses: ShareConfig's.
 */
public class ShareUiConfig extends ShareConfig {
}
