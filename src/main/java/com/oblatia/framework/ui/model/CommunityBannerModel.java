package com.oblatia.framework.ui.model;

import java.io.Serializable;

/**
 * A community banner item that the navigator opens on click.
 */
public class CommunityBannerModel implements Serializable {
}
