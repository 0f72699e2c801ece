package com.oblatia.ecobase.widget.tablayout;

/**
 * One tab of EcoTabLayout: its title and id, its type (which decides whether it can be selected
 * or toggled), its icons, its state and the view showing it.
 */
public class TabItem {

    /** The icons of a tab: default, selected and the alternative (toggled or unselected) one. */
    public static class TabIcons {
        public int defaultIcon;
        public int selectedIcon;
        public int altIcon;
        public int iconMargin;
    }

    private String title;
    private int tabId;
    private int type;
    private int position;
    private boolean checked;
    private boolean toggled;
    private boolean keepState;
    private boolean switchable;
    private TabIcons icons;
    private EcoTabLayout.TabItemView tabView;

    public String getTitle() {
        return title;
    }

    public int getTabId() {
        return tabId;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public boolean isKeepState() {
        return keepState;
    }

    public boolean isSwitchable() {
        return switchable;
    }

    public TabIcons getIcons() {
        return icons;
    }

    public EcoTabLayout.TabItemView getTabView() {
        return tabView;
    }

    public void setTabView(EcoTabLayout.TabItemView tabView) {
        this.tabView = tabView;
    }
}
