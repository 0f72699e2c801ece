/*
 * Builds a bottom menu bar from a JSON array and turns taps into callbacks. setDatas parses each
 * top-level entry and its optional "items" children into MenuItem objects, then populateMenu
 * rebuilds one equal-width cell per entry, each tagged with its MenuItem. Tapping a cell either
 * reports its redirect to the OnMenuClickListener or, when the redirect is blank, opens a popup
 * above that cell listing the children. Popups are built on first use and cached in popupWindows
 * by anchor hash; tapping any popup row dismisses every showing popup before reporting that row.
 */
package com.oblatia.taking.doctor.message.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.taking.doctor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomMenuLayout extends LinearLayout implements View.OnClickListener {

    private ArrayList<MenuItem> menuItems;//第一层的菜单数据
    private LinearLayout menuContainer;//菜单条
    private OnMenuClickListener menuClickListener;
    /**
     * Popup cache keyed by the anchor cell's hashCode; entries are added only in showPopup and
     * never removed in this class, so a cached popup is shown again as it was built.
     */
    private HashMap<Integer,PopupWindow> popupWindows;
    /**
     * Side of the square arrow view in pixels; field initializers run after the superclass
     * constructor, so getContext() inside dpToPx already has a context here.
     */
    private int triangleSize = dpToPx(15);

    public BottomMenuLayout(Context context) {
        this(context, null);
    }

    public BottomMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor reaches initSelf, so the divider, menu container and empty collections
        // exist before setDatas is called.
        initSelf();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api= Build.VERSION_CODES.LOLLIPOP)
    public BottomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSelf();
    }

    /**
     * 创建popupwindow
     */
    private PopupWindow createPopupWindow(Context context, View contentView){
        PopupWindow window=new PopupWindow(context);
        // Wrap-content size lets the window take the width that fitPopupWidth gave the content.
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // Focusable and outside-touchable with a background drawable set makes a touch outside the
        // popup or the back key dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setContentView(contentView);
        return  window;
    }


    /**
     * 弹出菜单项的点击事件监听器
     */
    private View.OnClickListener popupItemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the MenuItem bound to the row in createPopupContent.
            MenuItem item=(MenuItem)v.getTag();
            String redirect = item.getRedirectUri();
            // Closes every showing popup, not only the one holding the tapped row.
            Iterator<Map.Entry<Integer,PopupWindow>> iterator=popupWindows.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<Integer,PopupWindow> entry=iterator.next();
                PopupWindow window=entry.getValue();
                if(window.isShowing()){
                    window.dismiss();
                }
            }
            // With no listener set, a row tap only closes the popups.
            if(menuClickListener!=null){
                menuClickListener.onMenuClick(item.getName(),redirect);
            }
        }
    };

    /**
     * 创建弹出框控件
     * @param items 数据
     */
    private LinearLayout createPopupContent(View anchor, ArrayList<MenuItem> items) {
        LinearLayout popLayout=new LinearLayout(getContext());
        popLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        popLayout.setOrientation(VERTICAL);
        // Row background depends on position: a single row gets the all-round shape, the first of
        // several the up shape, the last the down shape, any middle row plain white; for three
        // items that is up, white, down.
        int count = items.size();
        for(int i = 0; i < count; i ++) {
            TextView textView=new TextView(getContext());
            textView.setPadding(dpToPx(10),0,dpToPx(10),0);
            textView.setTextSize(16);
            textView.setLines(1);
            textView.setGravity(Gravity.CENTER);
            ThemeManager.getInstance().setTextColor(textView, R.color.black_a);
            if (i == 0 && count == 1){
                ThemeManager.getInstance().setBackground(textView,R.drawable.bottom_menu_item_all_selector);
            }else if(i == 0 && count > 1){
                ThemeManager.getInstance().setBackground(textView,R.drawable.bottom_menu_item_up_selector);
            } else if(i > 0 && i == count - 1) {
                ThemeManager.getInstance().setBackground(textView,R.drawable.bottom_menu_item_down_selector);
            } else {
                ThemeManager.getInstance().setBackground(textView,R.drawable.apk_all_white_selector);
            }
            // Each row is a fixed 44dp tall; its width is set later by fitPopupWidth.
            popLayout.addView(textView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(44)));
            //添加分割线
            if(i != count -1){
                View line=new View(getContext());
                line.setTag("line");
                line.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.black_e));
                popLayout.addView(line,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,dpToPx(0.5f)));
            }

            MenuItem item = items.get(i);
            textView.setText(item.getName());
            textView.setTag(item);
            textView.setOnClickListener(popupItemClickListener);
        }
        //适配宽度
        fitPopupWidth(popLayout);
        //添加三角号
        addTriangleArrow(anchor,popLayout);
        return popLayout;
    }

    /**
     * 添加三角号
     */
    private void addTriangleArrow(View parent, LinearLayout popLayout) {
        popLayout.measure(0,0);
        int popwidth = popLayout.getMeasuredWidth();
        int left = 0;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // x is where the popup's left edge lands when centred over the anchor, clamped to 0.
        // Example: anchor at screen x 0, 100px wide, popup 300px: x = (100-300)/2 = -100, clamped
        // to 0; location[0] >= x, so left = 0 + 50 - triangleSize/2, under the anchor's centre.
        // When not clamped both branches give the popup's centre.
        int x = location[0] + (parent.getMeasuredWidth() - popwidth) / 2;
        x = x < 0 ? 0 : x;
        if(location[0] >= x) {
            left = location[0] - x + parent.getMeasuredWidth() / 2 - triangleSize / 2;
        } else {
            left = popLayout.getMeasuredWidth() / 2 - triangleSize / 2;
        }
        View triangle = new View(getContext());
        triangle.setTag("triangle");
        ThemeManager.getInstance().setBackground(triangle,R.drawable.triangle_down_shape);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(triangleSize, triangleSize);
        params.leftMargin = left;
        // Added as the last child, so the arrow sits below every row; its left margin places it
        // horizontally.
        popLayout.addView(triangle, params);
    }

    /**
     * 创建菜单条
     */
    private void populateMenu() {
        // Clearing first lets repeated setDatas calls replace the cells instead of appending to
        // them.
        menuContainer.removeAllViews();
        int count = menuItems.size();
        for (int i = 0; i < count; i++) {
            LinearLayout layout=new LinearLayout(getContext());
            layout.setOrientation(HORIZONTAL);
            ThemeManager.getInstance().setBackground(layout,R.drawable.apk_all_white_selector);
            // Zero width with weight 1 makes all cells share the bar width equally, apart from the
            // fixed-width dividers.
            menuContainer.addView(layout,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1.0f));
            layout.setGravity(Gravity.CENTER);
            ImageView iv=new ImageView(getContext());
            iv.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.message_ico_menu));
            iv.setPadding(0,0,dpToPx(5),0);
            layout.addView(iv,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tv=new TextView(getContext());
            tv.setTextSize(17);
            tv.setGravity(Gravity.CENTER);
            tv.setLines(1);
            ThemeManager.getInstance().setTextColor(tv,R.color.black_a);
            layout.addView(tv,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            //添加分隔线
            if(count > 1 && i < count - 1) {
                View line=new View(getContext());
                line.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.black_e));
                menuContainer.addView(line,new LinearLayout.LayoutParams(dpToPx(0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
            }

            MenuItem item = menuItems.get(i);
            // The icon marks cells that have children; setDatas always sets a list here, so
            // getChildren is not null for these items.
            if (!item.getChildren().isEmpty()){
                iv.setVisibility(VISIBLE);
            }else {
                iv.setVisibility(GONE);
            }
            tv.setText(item.getName());
            layout.setTag(item);//数据绑定
            // Cell taps go to this view's onClick, which reads the MenuItem back from the tag.
            layout.setOnClickListener(this);
        }

    }

    /**
     * dp 转换成  px
     */
    private int dpToPx(float dp) {
        // applyDimension multiplies by display density and the cast truncates, so 0.5dp becomes
        // 0px at density 1.0 and 1px at density 2.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());

    }


    @Override
    public void onClick(View v) {
        // Any exception from the tag cast or the popup work is printed and the tap ignored.
        try {
            MenuItem item=(MenuItem)v.getTag();
            String redirect=item.getRedirectUri();
            //redirect为空时，展示popupwindow
            if(TextUtils.isEmpty(redirect.trim())){
                showPopup(v, item.getChildren());
            }else {//点击跳转事件
                if(menuClickListener!=null){
                    menuClickListener.onMenuClick(item.getName(),redirect);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示弹出窗口，需要分两种情况 ：
     * 1.第一次显示需要创建弹出窗口
     * 2.不是第一次，则取缓存直接显示
     */
    private void showPopup(View anchor, ArrayList<MenuItem> items) {
        PopupWindow popupWindow;
        //取缓存
        if(popupWindows.containsKey(anchor.hashCode())){
            popupWindow = popupWindows.get(anchor.hashCode());
        }else {
            LinearLayout popLayout=createPopupContent(anchor,items);
            popupWindow= createPopupWindow(getContext(),popLayout);

            // Measured after caching so the window's content has a size before the placement below
            // reads it.
            popupWindows.put(anchor.hashCode(),popupWindow);
            //使用预测量，预先测量popupwindow的高度
            popLayout.measure(0,0);
        }

        int [] location=new int[2];
        anchor.getLocationOnScreen(location);
        // Places the popup's bottom edge at the anchor's top, centred horizontally. Example:
        // anchor at (200, 1800), 100px wide, popup 150x200: x = 200 + (100-150)/2 = 175, y =
        // 1800-200 = 1600.
        int popHeight=popupWindow.getContentView().getMeasuredHeight();
        int popWidth=popupWindow.getContentView().getMeasuredWidth();
        //支持popupwindow居中
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START,location[0]+((anchor.getMeasuredWidth()-popWidth)/2),location[1]-popHeight);

    }


    /**
     * 初始化布局和数据容器
     */
    private void initSelf() {
      // Vertical orientation stacks the top divider above the menu bar.
      setOrientation(VERTICAL);
      initMenuBar();
      menuItems=new ArrayList<>();
      popupWindows=new HashMap<>();
    }

    /**
     * 初始化菜单条
     */
    private void initMenuBar() {
      View line=new View(getContext());
      // A full-width 0.5dp divider along the top edge of the bar.
      addView(line,ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(0.5f));
      line.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.black_e));
      menuContainer=new LinearLayout(getContext());
      menuContainer.setOrientation(HORIZONTAL);
      // The menu container takes the rest of this view; populateMenu fills it with cells.
      addView(menuContainer,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth(){
        // Full display width in pixels, used as the popup's upper width bound.
        DisplayMetrics dm=getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 适配窗口宽度
     */
    private void fitPopupWidth(LinearLayout layout) {
        // measure(0,0) passes unspecified specs, giving the content's natural size.
        layout.measure(0,0);
        int count = layout.getChildCount();
        int width=layout.getMeasuredWidth();
        // Clamps width to between 105dp and the screen width; example at density 2: a natural
        // 160px becomes 210px, while 2000px on a 1080px screen becomes 1080px.
        if (width<dpToPx(105)){
            width=dpToPx(105);
        }else if(width>getScreenWidth()){
            width=getScreenWidth();
        }
        ViewGroup.LayoutParams params=layout.getLayoutParams();
        params.width=width;
        layout.setLayoutParams(params);
        // Every tagged child gets the same width, so rows and dividers span the whole popup.
        for (int i=0;i<count;i++){
            View view=  layout.getChildAt(i);
            try {
                if(view.getTag().equals("triangle"))continue;
                LinearLayout.LayoutParams parm=(LinearLayout.LayoutParams)view.getLayoutParams();
                parm.width=width;
                view.setLayoutParams(parm);
                //让分割线宽度生效
                if(view.getTag().equals("line")) parm.height=dpToPx(0.5f);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置数据并显示
     * @param data 数据
     */
    public void setDatas(String data) {
     try {
         // Cleared before parsing: if the string is not a JSON array, menuItems is empty but the
         // cells already on screen and the visibility stay unchanged.
         menuItems.clear();
         JSONArray array=new JSONArray(data);
         int length = array.length();
         for (int i=0;i<length;i++){
             MenuItem menuItem=new MenuItem();
             JSONObject jsonObject = array.getJSONObject(i);

             // optString returns "" rather than null for missing keys, so names and redirects are
             // never null.
             String name = jsonObject.optString("name");
             String url = jsonObject.optString("redirect_uri");
             ArrayList<MenuItem> children=new ArrayList<>();

             // "items" is optional; children keep only name and redirect_uri, and any deeper
             // nesting is not read.
             JSONArray jsonArray=jsonObject.optJSONArray("items");
             if (jsonArray!=null){
                 int childCount = jsonArray.length();

                 for (int j=0;j<childCount;j++){
                     JSONObject object = jsonArray.getJSONObject(j);
                     MenuItem item=new MenuItem();

                     String childName = object.optString("name");
                     String childUrl = object.optString("redirect_uri");
                     item.setName(childName);
                     item.setRedirectUri(childUrl);
                     children.add(item);
                 }
             }
             menuItem.setName(name);
             menuItem.setRedirectUri(url);
             menuItem.setChildren(children);
             menuItems.add(menuItem);
         }
         // The bar is rebuilt and made visible only after the whole array parses without error.
         populateMenu();

         setVisibility(VISIBLE);
     }catch (Exception e){
         e.printStackTrace();
     }

    }

    /**
     * 菜单实体类
     */
    private static class MenuItem{
        private String name;
        private String redirectUri;
        /**
         * Set by setDatas for each top-level entry, empty when it has no items; popup rows leave
         * it unset and nothing reads it for them.
         */
        private ArrayList<MenuItem> children;

        public ArrayList<MenuItem> getChildren() {
            return children;
        }

        public String getName() {
            return name;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public void setChildren(ArrayList<MenuItem> children) {
            this.children = children;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
        }

    }

    /**
     * 设置底部菜单点击监听器
     */
    public void setOnBottomMenuClickListener(OnMenuClickListener listener){
        // Holds one listener; a new call replaces the old one, and null stops all callbacks.
        this.menuClickListener=listener;
    }

    /**
     * 点击监听接口
     */
    public interface  OnMenuClickListener{
        /**
         * For a cell, url is always non-blank; for a popup row it is passed as parsed and may be
         * empty.
         */
        void onMenuClick(String name, String url);
    }
}
