/*
 * Builds a client info update message and hands it to ao as a Notification, unless j.d_5() is
 * true. It is sent only when i.c_5 gives a value or az reports true. The extra map gets the device
 * id entry, then passes through az, then may get a space id before sending.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.az;
import com.xiaomi.push.bo;
import com.xiaomi.push.hh;
import com.xiaomi.push.hr;
import com.xiaomi.push.i;
import com.xiaomi.push.ig;
import com.xiaomi.push.j;
import com.xiaomi.push.service.bd;

import java.util.HashMap;

final class MiPushClient$3 implements Runnable {
    @Override
    public void run() {
        if (!j.d_5()) {
            if (i.c_5(MiPushClient.sContext) != null || az.a(MiPushClient.sContext).a()) {
                // Sends a client info update carrying the hashed device id and the space id
                ig igVar = new ig();
                igVar.b(b.a_5(MiPushClient.sContext).a_6());
                igVar.c(hr.ClientInfoUpdate.a_5);
                igVar.a(bd.a());
                igVar.a(new HashMap());
                String str = "";
                String deviceId = i.c_5(MiPushClient.sContext);
                if (!TextUtils.isEmpty(deviceId)) {
                    str = "" + bo.a(deviceId);
                }
                deviceId = i.e(MiPushClient.sContext);
                // The second value is appended only after a first one exists. For example, ids X
                // and Y give "bo.a(X),Y", while Y alone gives nothing.
                if (!(TextUtils.isEmpty(str) || TextUtils.isEmpty(deviceId))) {
                    str = str + "," + deviceId;
                }
                if (!TextUtils.isEmpty(str)) {
                    igVar.a_6().put("imei_md5", str);
                }
                // az sees the map before space_id is added.
                az.a(MiPushClient.sContext).a(igVar.a_6());
                int spaceId = i.a();
                // A negative space id is left out.
                if (spaceId >= 0) {
                    igVar.a_6().put("space_id", Integer.toString(spaceId));
                }
                ao.a(MiPushClient.sContext).a(igVar, hh.Notification, false, null);
            }
        }
    }
}
