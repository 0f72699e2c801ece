package com.oblatia.framework.ui.subscribe.model;

/**
 * An entry of the subscription list.
 */
public class SubscribeItem {
}
