/*
 * Holds the state behind three picker wheels: for each wheel a WheelItems with displayed items,
 * parallel labels, the selected index and a cyclic flag, plus a title and an optional
 * ThreeStringsListener. The per-wheel getters and setters delegate to the current WheelItems,
 * while setLeftData, setCenterData and setRightData swap the whole object. ThreeWheelDialog reads
 * items, labels and indexes from here and writes each new index back on every wheel change. The
 * callback it invokes can call the center and right setters, and the dialog reloads those wheels
 * afterwards.
 */
package com.oblatia.framework.ui.widgets.wheel;

public class ThreeWheelModel {
    /**
     * Each starts as an empty WheelItems with null items and labels and index 0; the constructors
     * that take data replace these.
     */
    private WheelItems leftData = new WheelItems();
    private WheelItems centerData = new WheelItems();
    private WheelItems rightData = new WheelItems();
    private String title = "";
    /**
     * Null by default; while it is null the dialog neither calls it nor reloads dependent wheels.
     */
    private ThreeStringsListener callback;

    public ThreeWheelModel() {
    }

    /**
     * Stores the given WheelItems by reference, so changes made through the model appear in the
     * caller's objects and the reverse; null data makes the delegating methods throw
     * NullPointerException.
     */
    public ThreeWheelModel(String title, WheelItems leftData, WheelItems centerData, WheelItems rightData) {
        this.leftData = leftData;
        this.centerData = centerData;
        this.rightData = rightData;
        this.title = title;
    }

    /**
     * Same as the constructor above, but the title stays empty.
     */
    public ThreeWheelModel(WheelItems leftData, WheelItems centerData, WheelItems rightData) {
        this.leftData = leftData;
        this.centerData = centerData;
        this.rightData = rightData;
    }

    /**
     * Replaces the object, whereas setLeftItems and the other per-field setters change the current
     * one.
     */
    public void setLeftData(WheelItems leftData) {
        this.leftData = leftData;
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

    public void setRightLabels(String[] labels) {
        rightData.setLabels(labels);
    }

    public void setRightData(WheelItems rightData) {
        this.rightData = rightData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCallback(ThreeStringsListener callback) {
        this.callback = callback;
    }

    public String[] getCenterItems() {
        return centerData.getItems();
    }

    public int getCenterIndex() {
        return centerData.getIndex();
    }

    public String[] getCenterLabels() {
        return centerData.getLabels();
    }

    public WheelItems getCenterData() {
        return centerData;
    }

    public String[] getLeftItems() {
        return leftData.getItems();
    }

    public int getLeftIndex() {
        return leftData.getIndex();
    }

    public String[] getLeftLabels() {
        return leftData.getLabels();
    }

    public WheelItems getLeftData() {
        return leftData;
    }

    public String[] getRightItems() {
        return rightData.getItems();
    }

    public int getRightIndex() {
        return rightData.getIndex();
    }

    public String[] getRightLabels() {
        return rightData.getLabels();
    }

    public WheelItems getRightData() {
        return rightData;
    }

    public String getTitle() {
        return title;
    }

    public ThreeStringsListener getCallback() {
        return callback;
    }

    public boolean isCenterCyclic() {
        return centerData.isCyclic();
    }

    public boolean isLeftCyclic() {
        return leftData.isCyclic();
    }

    public boolean isRightCyclic() {
        return rightData.isCyclic();
    }

    public void setCenterCyclic(boolean isCyclic) {
        centerData.setCyclic(isCyclic);
    }

    public void setCenterItems(String[] items) {
        centerData.setItems(items);

    }

    public void setCenterIndex(int index) {
        centerData.setIndex(index);
    }

    public void setCenterLabels(String[] labels) {
        centerData.setLabels(labels);

    }

    public void setCenterData(WheelItems centerData) {
        this.centerData = centerData;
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

    public void setLeftLabels(String[] labels) {
        leftData.setLabels(labels);
    }
}
