/*
 * Has no fields or behaviour, only a no-argument constructor.
 */
package com.oblatia.yunqi.base.event;

public class BaseEvent {

    public BaseEvent() {
    }
}
