/*
 * Carries no data; posting it signals that a hospital was chosen.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import com.oblatia.yunqi.base.event.BaseEvent;

/**
 * 选择医院成功的事件
 */
public class HospitalSetEvent extends BaseEvent {
    public HospitalSetEvent() {
        super();
    }
}
