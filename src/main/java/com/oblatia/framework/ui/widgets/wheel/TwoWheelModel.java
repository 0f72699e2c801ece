/*
 * Holds the state behind two picker wheels: a WheelItems for each wheel with items, selected index
 * and cyclic flag, plus a title. Its getters and setters delegate to these objects; TwoWheelDialog
 * reads them when building its wheels and writes each wheel's index back on change.
 */
package com.oblatia.framework.ui.widgets.wheel;

public class TwoWheelModel {
    /**
     * Both start as empty WheelItems with null items and index 0.
     */
    private WheelItems leftData = new WheelItems();
    private WheelItems rightData = new WheelItems();
    String title = "";

    public TwoWheelModel() {
    }

    /**
     * Keeps the given WheelItems by reference; null data makes the delegating methods throw
     * NullPointerException.
     */
    public TwoWheelModel(WheelItems leftData, WheelItems rightData, String title) {
        super();
        this.leftData = leftData;
        this.rightData = rightData;
        this.title = title;
    }

    public TwoWheelModel(WheelItems leftData, WheelItems rightData) {
        super();
        this.leftData = leftData;
        this.rightData = rightData;
    }

    public String[] getLeftItems() {
        return leftData.getItems();
    }

    public int getLeftIndex() {
        return leftData.getIndex();
    }

    public String[] getRightItems() {
        return rightData.getItems();
    }

    public int getRightIndex() {
        return rightData.getIndex();
    }

    public String getTitle() {
        return title;
    }

    public boolean isLeftCyclic() {
        return leftData.isCyclic();
    }

    public boolean isRightCyclic() {
        return rightData.isCyclic();
    }

    public void setLeftCyclic(boolean isCyclic) {
        leftData.setCyclic(isCyclic);
    }

    public void setLeftItems(String[] items) {
        leftData.setItems(items);
    }

    public void setLeftIndex(int index) {
        leftData.setIndex(index);
    }

    public void setRightCyclic(boolean isCyclic) {
        rightData.setCyclic(isCyclic);
    }

    public void setRightItems(String[] items) {
        rightData.setItems(items);
    }

    public void setRightIndex(int index) {
        rightData.setIndex(index);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
