/*
 * Declares calls into another module, bound through the @ProtocolShadow name. They read and set an
 * identify-model value, load BabyModel records through a DataCallback, and get a baby birth date
 * as a Calendar.
 */
package com.oblatia.period.base.protocol;

import com.quavolix.calendar.model.BabyModel;
import com.oblatia.framework.summer.ProtocolShadow;

import app.common.data.callback.DataCallback;

import java.util.Calendar;
import java.util.List;

@ProtocolShadow("CalendarToPeriodBaseProtocolStub")
public interface CalendarToPeriodBaseProtocol {

    public int getIdentifyModelValue();

    public boolean setIdentifyModelValue(int v1, int v2);

    public void loadBabyList(DataCallback<List<BabyModel>> callback);

    public Calendar getBabyBirthDay();

}
