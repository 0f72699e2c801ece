package com.oblatia.monitor.adapter;

/**
 * What a row holder asks of the list it is shown in.
 */
public interface ItemListener {
    int getItemCount();
}
