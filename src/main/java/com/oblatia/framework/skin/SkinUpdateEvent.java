package com.oblatia.framework.skin;

/**
 * Posted when the skin changes, so that open pages re-apply their colours and drawables.
 */
public class SkinUpdateEvent {
}
