/*
 * Builds a horizontal row of tab views from a list of TabItem, styles the selected and unselected
 * tabs, and routes clicks to a listener. addTabs appends items and inflates one TabItemView per
 * new item, recording id-to-index entries; setTabSelectListener then attaches click handlers to
 * the children that exist at that moment, so tabs must be added first. A click on a switchable tab
 * goes through switchTab, which moves colour, size, bold, line and icon state from the current tab
 * to the target and updates currentIndex; other tabs flip a checked flag. onMeasure spreads,
 * centres or equally weights the children according to tabStyle.
 */
package com.oblatia.ecobase.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.sdk.core.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcoTabLayout extends LinearLayout {

  /**
   * Both spread constants equal 1, so a tabStyle of 1 runs the margin computation in onMeasure and
   * then the spread branch that applies it.
   */
  private static final int STYLE_SPREAD = 1;
  private static final int STYLE_SPREAD_MARGIN = 1;
  private static final int STYLE_CENTER = 2;

  private List<TabItem> tabs = new ArrayList<>();
  private int currentIndex = 0;
  private OnTabClickListener tabSelectListener;
  /**
   * Maps a tab's non-zero id to the value of tabViewCount when its view was added; tabs with id 0
   * get no entry, so the id lookups below need a registered id.
   */
  private Map<Integer, Integer> tabIdToIndex = new HashMap<>();
  private boolean selectTextBold = false;
  private boolean showLine = true;
  private int tabLayoutId;
  private float tabTextSize;
  private float selectTabTextSize;
  private int defaultTextColor;
  private int selectTextColor;
  private int textStyle;
  private int tabStyle;
  private boolean updateBottomLine;//是否更新底部的line

  public EcoTabLayout(Context context) {
    this(context, null);
  }

  public EcoTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    // Attributes missing from XML fall back to 0 for both text sizes (later checks treat 0 as keep
    // the layout's own size), opaque black for both colours, and style 0.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EcoTabLayout);
    tabTextSize = array.getDimensionPixelSize(R.styleable.EcoTabLayout_ecoTabTextSize, 0);
    selectTabTextSize =
        array.getDimensionPixelSize(R.styleable.EcoTabLayout_ecoSelectTabTextSize, 0);
    defaultTextColor = array.getColor(R.styleable.EcoTabLayout_defaultTextColor, 0xFF000000);
    selectTextColor = array.getColor(R.styleable.EcoTabLayout_selectTextColor, 0xFF000000);
    textStyle = array.getInt(R.styleable.EcoTabLayout_ecoTextStyle, 0);
    tabStyle = array.getInt(R.styleable.EcoTabLayout_ecoTabStyle, 0);
    selectTextBold = array.getBoolean(R.styleable.EcoTabLayout_ecoTextSelectBold, false);
    array.recycle();
  }

  /**
   * Applies the checked or unchecked icon and text colour; the line view is hidden in both states.
   */
  private void refreshTab(TabItem tab) {
    if (tab.isChecked()) {
      tab.getTabView().iconView.setImageResource(tab.getIcons().selectedIcon);
      ViewUtils.setTextColor(getContext(), tab.getTabView().titleView, selectTextColor);
      ViewUtils.setVisible(tab.getTabView().lineView, false);
    } else {
      tab.getTabView().iconView.setImageResource(tab.getIcons().altIcon);
      ViewUtils.setTextColor(getContext(), tab.getTabView().titleView, defaultTextColor);
      ViewUtils.setVisible(tab.getTabView().lineView, false);
    }
  }

  /**
   * Toggled shows altIcon and untoggled shows selectedIcon, so flipping the flag swaps between the
   * two.
   */
  private void updateTabIcon(TabItem tab) {
    if (tab.isToggled()) {
      tab.getTabView().iconView.setImageResource(tab.getIcons().altIcon);
    } else {
      tab.getTabView().iconView.setImageResource(tab.getIcons().selectedIcon);
    }
  }

  /**
   * 添加一个到TabLayout里面去
   */
  private void addTabView(TabItem item) {
    // tabLayoutId is read here at creation, so setTabLayoutId must be called before addTabs to
    // have any effect.
    TabItemView tabView = new TabItemView(getContext(), tabLayoutId);
    if (item.getTabId() != 0) {
      tabView.setId(item.getTabId());
      // tabViewCount counts views added across all addTabs calls, so the stored index matches the
      // item's place in tabs as long as the list is only appended to.
      tabIdToIndex.put(item.getTabId(), tabViewCount);
    }
    TabItem.TabIcons tabIcons = item.getIcons();
    if (textStyle == 1) {
      tabView.titleView.getPaint().setFakeBoldText(true);
    }
    tabView.titleView.setText(item.getTitle());
    if (tabTextSize > 0) {
      tabView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
    }
    //设置默认的TabView设置
    if (item.getPosition() == 0) {
      ViewUtils.setVisible(tabView.lineView, isShowLine());
      ViewUtils.setTextColor(getContext(), tabView.titleView, selectTextColor);
      if (selectTabTextSize > 0) {
        tabView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTabTextSize);
      }
      if (selectTextBold) {
        tabView.titleView.getPaint().setFakeBoldText(true);
      }
    } else {
      ViewUtils.setVisible(tabView.lineView, false);
      ViewUtils.setTextColor(getContext(), tabView.titleView, defaultTextColor);
    }
    if (updateBottomLine) {
      //底部的线的长度，取决于文字的多少
      int length=item.getTitle().length();
      // The line width is capped at three units: a 2-character title gets 2 units, a 5-character
      // title gets 3.
      if (length<=3){
        setLineWidth(tabView.lineView,length);
      }else {
        setLineWidth(tabView.lineView,3);
      }
    }
    // The icon is shown only when icons are given, and it starts with defaultIcon whatever the
    // position.
    if (tabIcons != null) {
      tabView.iconView.setVisibility(VISIBLE);
      tabView.iconView.setImageResource(tabIcons.defaultIcon);
      // Any non-zero iconMargin applies the same fixed 1dp left margin; the value itself is not
      // used.
      if (tabIcons.iconMargin != 0) {
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) tabView.iconView.getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.dp2px(getContext(), 1.0F);
        tabView.iconView.setLayoutParams(layoutParams);
      }
    }
    item.setTabView(tabView);
    addView(tabView);
    // Bumped after addView so the id map above received the index this view now occupies.
    tabViewCount++;
  }

  /**
   * 添加多个到TabLayout里面去
   */
  private void addTabViews() {
    // Items that already have a view came from an earlier call and are skipped; each other item
    // gets its list index as its position.
    for (int i = 0; i < tabs.size(); i++) {
      TabItem item = tabs.get(i);
      if (item.getTabView() != null) {
        continue;
      }
      item.setPosition(i);
      addTabView(item);
    }
  }

  private int tabViewCount;

  private void bindClickListeners() {
    // Only children present now get a listener, so tabs added after this call stay unclickable
    // until the listener is set again.
    int size = getChildCount();
    for (int i = 0; i < size; i++) {
      int index = i;
      View child = getChildAt(i);
      child.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // ViewUtils.isFastClick, with a 1000 ms window keyed by item_click_tag, decides whether
          // this click is dropped.
          if (ViewUtils.isFastClick(v, R.id.item_click_tag, 1000L)) {
            return;
          }
          // Guards against a child whose index is past the list, e.g. after clearTabs emptied tabs
          // but left the views in place.
          if (index >= tabs.size()) {
            return;
          }
          // Switchable tabs form the selection group: tapping the current one reports a reselect
          // and flips its toggled icon, tapping another reports a select and then calls switchTab;
          // other tabs report a plain click and flip their checked state. The listener always runs
          // before the state change.
          if (tabs.get(index).isSwitchable()) {
            if (currentIndex == index) {
              if (tabSelectListener != null) {
                tabSelectListener.onTabReselect(tabs.get(index));
              }
              toggleTabLineState(index);
            } else {
              if (tabSelectListener != null) {
                tabSelectListener.onTabSelect(tabs.get(index));
              }
              switchTab(currentIndex, index);
            }
          } else {
            if (tabSelectListener != null) {
              tabSelectListener.onTabClick(tabs.get(index));
            }
            toggleTabIconState(index);
          }
        }
      });
    }
  }

  /**
   * Only types 3 and 4 change state; the checked flag is inverted and refreshTab redraws icon and
   * colour from it.
   */
  private void toggleTabIconState(int index) {
    TabItem tabItem = tabs.get(index);
    if (isSelectableType(tabItem.getType())) {
      tabItem.setChecked(!tabItem.isChecked());
      refreshTab(tabItem);
    }
  }

  /**
   * Same type filter as above, but flips the toggled flag and redraws only the icon.
   */
  private void toggleTabLineState(int index) {
    TabItem tabItem = tabs.get(index);
    if (isSelectableType(tabItem.getType())) {
      tabItem.setToggled(!tabItem.isToggled());
      updateTabIcon(tabItem);
    }
  }

  public void addTabs(List<TabItem> tabs) {
    // Items are appended; an empty result returns before any view work.
    this.tabs.addAll(tabs);
    if (this.tabs.size() == 0) {
      return;
    }
    addTabViews();
  }

  public void setTabSelectListener(OnTabClickListener listener) {
    this.tabSelectListener = listener;
    bindClickListeners();
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  public int getTabIndex(int id) {
    return tabIdToIndex.get(id);
  }

  /**
   * GONE lets onMeasure skip this view when counting visible tabs and gaps.
   */
  public void hideTab(int position) {
    TabItem tabItem = tabs.get(position);
    tabItem.getTabView().setVisibility(GONE);
  }

  public boolean isTabSelectable(int id) {
    TabItem tabItem = tabs.get(tabIdToIndex.get(id));
    return isSelectableType(tabItem.getType());
  }

  private boolean isSelectableType(int type) {
    return type == 3 || type == 4;
  }

  public boolean isShowLine() {
    return showLine;
  }

  public void deselectTab(int position) {
    // Out-of-range positions are ignored; the checked flag is cleared even when the tab has no
    // view yet.
    if (tabs != null && tabs.size() > position) {
      TabItem tab = tabs.get(position);
      tab.setChecked(false);
      if (tab.getTabView() != null) {
        tab.getTabView().iconView.setImageResource(tab.getIcons().altIcon);
        ViewUtils.setTextColor(getContext(), tab.getTabView().titleView, defaultTextColor);
        ViewUtils.setVisible(tab.getTabView().lineView, false);
      }
    }
  }

  /**
   * 均分本身平均宽度
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With no tabs, plain LinearLayout measuring applies and no layout params are touched.
    if (tabs.size() == 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    int weight = 0;
    // The leftover width is the parent size minus each visible child's measured width and the
    // padding, shared over the gaps between visible tabs: 1080 px with three visible 200 px tabs
    // and no padding leaves 480, so weight = 480 / 2 = 240 px.
    if (tabStyle == STYLE_SPREAD_MARGIN) {
      int width =
          MeasureSpec.getSize(widthMeasureSpec);
      int count = getChildCount();
      int hiddenCount = 0;
      for (int i = 0; i < count; i++) {
        final View child = getChildAt(i);
        if (child.getVisibility() == GONE){
          hiddenCount += 1;
          continue;
        }
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        width -= child.getMeasuredWidth();
      }
      int gapCount = count - 1 - hiddenCount;
      // With one or no visible child there is no gap, and weight stays 0.
      if (gapCount > 0) {
        weight = (width - getPaddingLeft() - getPaddingRight()) / gapCount;
      }
    }

    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      if (tabStyle == STYLE_SPREAD) {
        if (child.getVisibility() == GONE){
          continue;
        }
        //手动均分剩余宽度，作为各个tab的左边距
        LayoutParams params =
            (LayoutParams) child.getLayoutParams();
        // Child 0 keeps its margin so the gap falls only between tabs; if child 0 is hidden, the
        // first visible child still receives the margin.
        if (i != 0) {
          params.leftMargin = weight;
        }
      } else if (tabStyle == STYLE_CENTER) {
        // Centre style only sets gravity; children keep their own widths.
        setGravity(Gravity.CENTER_HORIZONTAL);
      } else {
        // Any other style gives each child width 0 and weight 1, splitting the row equally.
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        params.width = 0;
        params.weight = 1;
      }
    }
    // The margins and weights set above take effect because this measure pass reads them.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void resetTabFlag(int position) {
    if (tabs != null && tabs.size() > position) {
      // Clears the toggled flag without redrawing; the icon changes on the next updateTabIcon.
      tabs.get(position).setToggled(false);
    }
  }

  public void clearTabs() {
    // Only the item list is emptied; child views, tabIdToIndex, tabViewCount and currentIndex keep
    // their values.
    if (tabs.size() != 0) {
      tabs.clear();
    }
  }

  /**
   * 设置字体颜色
   */
  public void setTextColors(int defaultTextColor, int selectTextColor) {
    // New colours apply to later styling calls; tabs already drawn keep their current colours.
    this.defaultTextColor = defaultTextColor;
    this.selectTextColor = selectTextColor;
  }

  /**
   * 设置底部的line显示
   */
  public void setShowLine(boolean showLine) {
    this.showLine = showLine;
  }

  public void setTabLayoutId(int tabLayoutId) {
    this.tabLayoutId = tabLayoutId;
  }

  public void setTabStyle(int tabStyle) {
    this.tabStyle = tabStyle;
  }

  /**
   * One tab cell inflated from a custom layout or eco_tab_view; titleView and iconView are used
   * directly by the outer class, so the layout needs tab_text and tab_icon ids.
   */
  class TabItemView extends LinearLayout {

    ImageView iconView;
    TextView titleView;
    View lineView;

    public TabItemView(Context context, int tabLayoutId) {
      this(context, null, tabLayoutId);
    }

    private LayoutInflater getInflater(Context context) {
      return ViewUtils.getLayoutInflater(context);
    }

    public TabItemView(Context context, AttributeSet attrs, int tabLayoutId) {
      super(context, attrs);
      View view;
      if (tabLayoutId != 0) {
        // Inflating with this as root attaches the layout here, so the lookups below search the
        // inflated children.
        view = getInflater(context).inflate(tabLayoutId, this);
      } else {
        view = getInflater(context).inflate(R.layout.eco_tab_view, this);
      }
      titleView = view.findViewById(R.id.tab_text);
      iconView = view.findViewById(R.id.tab_icon);
      lineView = view.findViewById(R.id.tab_line);
    }
  }

  public void setUpdateBottomLine(boolean updateBottomLine) {
    this.updateBottomLine = updateBottomLine;
  }

  /**
   * onTabSelect and onTabReselect come from switchable tabs, onTabClick from the others; each runs
   * before the layout updates its own state.
   */
  public interface OnTabClickListener {
    void onTabSelect(TabItem tab);

    void onTabClick(TabItem tab);

    void onTabReselect(TabItem tab);
  }

  public void showTab(int position) {
    TabItem tabItem = tabs.get(position);
    tabItem.getTabView().setVisibility(VISIBLE);
  }

  public void toggleTabLineById(int id) {
    toggleTabLineState(tabIdToIndex.get(id));
  }

  //底部icon切换逻辑
  public void switchTab(int originIndex, int targetIndex) {
    // The same index is a no-op, so selectTab on the current tab changes nothing.
    if (originIndex == targetIndex) {
      return;
    }
    TabItem originTab = tabs.get(originIndex);
    TabItem targetTab = tabs.get(targetIndex);
    TabItem.TabIcons originIcons = originTab.getIcons();
    TabItem.TabIcons targetIcons = targetTab.getIcons();
    // A type-4 target only flips its toggled icon and returns: colours, line and currentIndex stay
    // with the origin tab.
    if (targetTab.getType() == 4) {
      targetTab.setToggled(!targetTab.isToggled());
      updateTabIcon(targetTab);
      return;
    } else if (isSelectableType(originTab.getType())) {
      //只有可点击的状态，才能更新icon为未选中的icon
      if (!originTab.isKeepState()) {
        originTab.setToggled(false);
      }
    }
    if (targetIcons != null && targetIcons.selectedIcon != 0) {
      // Targets with keepState show the icon their toggled flag picks; others show selectedIcon
      // directly.
      if (targetTab.isKeepState()) {
        updateTabIcon(targetTab);
      } else {
        targetTab.getTabView().iconView.setImageResource(targetIcons.selectedIcon);
      }
    }
    ViewUtils.setVisible(targetTab.getTabView().lineView, isShowLine());
    ViewUtils.setVisible(originTab.getTabView().lineView, false);
    ViewUtils.setTextColor(getContext(), targetTab.getTabView().titleView, selectTextColor);
    ViewUtils.setTextColor(getContext(), originTab.getTabView().titleView, defaultTextColor);

    if (selectTabTextSize > 0) {
      // The target's size is read before it is enlarged so the origin can take it back when no
      // normal size is configured: a target at 42 px with a 48 px select size leaves the origin at
      // 42 px.
      float normalTextSize = targetTab.getTabView().titleView.getTextSize();
      targetTab.getTabView().titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTabTextSize);
      if (tabTextSize <= 0) {
        originTab.getTabView().titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
      }
    }
    // A configured normal size overrides the restore above.
    if (tabTextSize > 0) {
      originTab.getTabView().titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
    }
    targetTab.getTabView().titleView.getPaint().setFakeBoldText(selectTextBold);
    originTab.getTabView().titleView.getPaint().setFakeBoldText(false);

    // The origin returns to defaultIcon, replacing any toggled icon it showed.
    if (originIcons != null && originIcons.defaultIcon != 0) {
      originTab.getTabView().iconView.setImageResource(originIcons.defaultIcon);
    }
    currentIndex = targetIndex;
  }

  /**
   * selects a tab by its id.
   */
  public void selectTab(int id) {
    // Uses the same id map as getTabIndex and isTabSelectable.
    int index = tabIdToIndex.get(id);
    switchTab(currentIndex, index);
  }

  /**
   * 设置底部linew宽度
   */
  public void setLineWidth(View lineView,int tabWordLength){
    if (lineView==null){
      return;
    }
    RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) lineView.getLayoutParams();
    if (layoutParams==null){
      layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // Width is tabWordLength multiples of dp_value_15, so 3 gives three times that dimension;
    // fresh params are built only when the view has none.
    layoutParams.width=tabWordLength*getResources().getDimensionPixelSize(R.dimen.dp_value_15);
    lineView.setLayoutParams(layoutParams);
  }
}
