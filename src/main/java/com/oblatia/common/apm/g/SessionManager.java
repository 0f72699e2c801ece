/*
 * Lazily created singleton whose session id is the millisecond time of the first getSessionId call
 * as a string, e.g. "1700" at 1700 ms. The same id is returned until resetSession zeroes it, and
 * the next call then takes a fresh timestamp.
 */
package com.oblatia.common.apm.g;

public class SessionManager {

    private static SessionManager instance;

    //创建sessionId
    private long sessionStartTime;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }


    public String getSessionId() {
        if (sessionStartTime == 0) {
            sessionStartTime = System.currentTimeMillis();
        }

        return sessionStartTime + "";
    }

    public void resetSession() {
        sessionStartTime = 0;
        ApmLogger.log("session Id  reset");
    }
}
