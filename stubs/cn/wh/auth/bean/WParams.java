// Stand-in for the national network identity auth SDK (cn.wh.auth), which no registry serves: the
// parameters of one auth request (organisation, app, request serial, mode).
package cn.wh.auth.bean;

public class WParams {
    public WParams(String orgId, String appId, String bizSeq, int mode) {
    }
}
