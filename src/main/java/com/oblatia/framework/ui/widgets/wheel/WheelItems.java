/*
 * Holds one wheel's data: the displayed items, a labels array indexed in parallel by the
 * selection, the selected index and a cyclic flag.
 */
package com.oblatia.framework.ui.widgets.wheel;

public class WheelItems {
    private String[] items;
    private String[] labels;
    /**
     * Starts at 0; no setter checks it against the array lengths.
     */
    private int index = 0;
    private boolean cyclic;

    public boolean isCyclic() {
        return cyclic;
    }

    public String[] getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * Keeps the array passed in, not a copy.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }
}
