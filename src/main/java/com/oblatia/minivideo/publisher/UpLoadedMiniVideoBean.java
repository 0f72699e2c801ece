package com.oblatia.minivideo.publisher;

import java.io.Serializable;

/**
 * The uploaded short video a publish-success event carries.
 */
public class UpLoadedMiniVideoBean implements Serializable {
}
