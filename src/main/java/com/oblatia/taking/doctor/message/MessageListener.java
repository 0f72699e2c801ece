/*
 * Declares four callbacks: show, refresh, clear and dismiss.
 */
package com.oblatia.taking.doctor.message;

public interface MessageListener {
    void onShow();

    void onRefresh();

    void onClear();

    void onDismiss();
}
