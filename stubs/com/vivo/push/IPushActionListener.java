package com.vivo.push;

/**
 * Stand-in for the vivo push SDK (not served by Maven Central; it talks to the push service of vivo
 * phones, which is not rebuilt here). The result of a push client action.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
