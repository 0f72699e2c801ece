/*
 * Wraps the list of link items that a link response carries as its data.
 */
package com.quavolix.android.react.data;

import java.util.ArrayList;

public class ReactLinkList {
    public ArrayList<ReactLinkItem> items;

}
