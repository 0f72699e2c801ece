/*
 * A plain holder pairing a protocol version with an accepted flag. UserPrivacyPolicyController
 * caches one, always marked accepted, and compares its version against the current protocol
 * version.
 */
package com.oblatia.taking.doctor.privancy;

/**
 * 隐私协议记录
 */
public class PrivacyPolicyRecord {
    /**
     * 版本
     */
    private int version;
    /**
     * 是否同意
     */
    private boolean accepted;

    public int getVersion() {
        return version;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
