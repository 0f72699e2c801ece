/*
 * Supplies the LayoutInflater that LayoutInflaterProxy returns for a given context.
 */
package com.oblatia.atom.handler;

import android.content.Context;
import android.view.LayoutInflater;

public interface LayoutInflaterProvider {
    LayoutInflater inflate(Context context);
}
