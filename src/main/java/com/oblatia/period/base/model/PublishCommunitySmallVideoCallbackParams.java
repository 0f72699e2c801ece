package com.oblatia.period.base.model;

import java.io.Serializable;

/**
 * What a published community short video hands back to the publishing component.
 */
public class PublishCommunitySmallVideoCallbackParams implements Serializable {
}
