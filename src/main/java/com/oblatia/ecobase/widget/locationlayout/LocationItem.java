package com.oblatia.ecobase.widget.locationlayout;

/** One tab of EcoLocationLayout: its title, its index in the row, and the view showing it. */
public class LocationItem {
    private String title;
    private int index;
    private EcoLocationLayout.TabView tabView;

    public LocationItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public EcoLocationLayout.TabView getTabView() {
        return tabView;
    }

    public void setTabView(EcoLocationLayout.TabView tabView) {
        this.tabView = tabView;
    }
}
