package com.oblatia.framework.common;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * An action a prompt screen carries in its intent ("action" extra) and runs when the user confirms.
 */
public interface UIAction extends Serializable {
    void fire(Context context, View view);
}
