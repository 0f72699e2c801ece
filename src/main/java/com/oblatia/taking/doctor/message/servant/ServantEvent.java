/*
 * Carries the sorted message models that ServantController.loadMessages posts on the default
 * EventBus.
 */
package com.oblatia.taking.doctor.message.servant;

import com.oblatia.taking.doctor.message.model.MessageAdapterModel;

import java.util.List;

/**
 * 管家数据加载之后发布的事件
 */
public class ServantEvent {
    public List<MessageAdapterModel> messages;
    public ServantEvent(List<MessageAdapterModel> messages){
        this.messages = messages;
    }
}
