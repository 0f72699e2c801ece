package com.oblatia.interlocution.model;

import java.io.Serializable;

/**
 * The published question a publish-success event carries.
 */
public class PublishAskResultDO implements Serializable {
}
