package com.velmefen.seeyou.ui.event;

/**
 * 已经弃用的事件类
 */
@Deprecated
public class LegacyEvent {
}
