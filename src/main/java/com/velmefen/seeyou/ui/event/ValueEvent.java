/*
 * An event carrying one int, set by its only constructor.
 */
package com.velmefen.seeyou.ui.event;

/**
 * 简单的传值事件
 */
public class ValueEvent {

    int value = 0;

    public ValueEvent(int value) {
        this.value = value;
    }
}
