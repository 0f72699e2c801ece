package com.oblatia.framework.ui.widgets.wheel;

/**
 * Carries the title, an optional title text size and a WheelItems model holding the items, the
 * cyclic flag and the current index for WheelDialog.
 */
public class WheelDialogData {
    /**
     * Stored apart from the model's current index; WheelDialog reads getCurrentIndex, not this
     * value.
     */
    int selectedIndex;
    String title = "";
    WheelItems model = new WheelItems();
    /**
     * 0 means not set; WheelDialog applies only values above 0.
     */
    private float textSize = 0.0f;

    public String[] getItems() {
        return this.model.getItems();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public int getCurrentIndex() {
        return this.model.getIndex();
    }

    public String getTitle() {
        return this.title;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public boolean isCyclic() {
        return this.model.isCyclic();
    }

    public void setCyclic(boolean isCyclic) {
        this.model.setCyclic(isCyclic);
    }

    public void setItems(String[] data) {
        this.model.setItems(data);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.model.setIndex(currentIndex);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
