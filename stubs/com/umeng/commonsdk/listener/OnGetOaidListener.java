package com.umeng.commonsdk.listener;

/**
 * Stand-in for Umeng's OAID callback type (not served by any registry).
 */
public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
