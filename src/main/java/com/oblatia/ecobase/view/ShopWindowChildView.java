/*
 * Shows an image-only showcase cell and reports its exposures and clicks. bind() writes the
 * computed "index" and the model's bi_data into the shared param map held by ChildViewParams,
 * sizes and loads the image, attaches the click handler, and then emits an exposure. When a
 * ShopWindowListener is set, both exposure and click go to it with an outer position and a 1-based
 * inner position. Otherwise the view reports on its own, choosing home-module, generic or
 * saving-tool statistics from Boolean flags stored in the params map. After statistics, the
 * built-in click handler always opens the redirect URL with the slot position appended.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.jump.JumpHelper;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.statistics.module.MarketingStatistics;
import com.oblatia.ecobase.statistics.module.ModuleStatistics;
import com.oblatia.ecobase.statistics.module.ModuleStatsHelper;
import com.oblatia.ecobase.statistics.event.EventStatistics;
import com.oblatia.ecobase.utils.UrlUtils;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.utils.ImageLoadUtils;
import com.oblatia.ecobase.view.shopwindow.ChildViewParams;
import com.oblatia.ecobase.view.shopwindow.ShopWindowListener;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.framework.ui.photo.PhotoUrlUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.Logger;

import java.util.HashMap;
import java.util.Map;

public class ShopWindowChildView extends RelativeLayout {
    /**
     * Passed to MarketingStatistics.trackImpression along with this view for home-module
     * exposures.
     */
    private VelmefenFragment fragment;// 用于打点

    private LoaderImageView pictureView;

    private View rootView;


    /**
     * When set, this listener takes over exposure and click reporting. The view then skips all of
     * its own statistics calls, but it still performs the jump itself.
     */
    private ShopWindowListener onShopWindowListener;

    public ShopWindowListener getOnShopWindowListener() {
        return onShopWindowListener;
    }

    public void setOnShopWindowListener(ShopWindowListener onShopWindowListener) {
        this.onShopWindowListener = onShopWindowListener;
    }

    public ShopWindowChildView(Context context) {
        this(context, null);
    }

    /**
     * 生成位置
     *
     * @param itemPosition  列表位置
     * @param innerPosition 内部项目位置
     */
    private String buildIndex(int itemPosition, int innerPosition) {
        Logger.debug("itemPosition->" + itemPosition + "--innerPosition-->" + innerPosition + "====" + EventStatistics.formatPosition(itemPosition) + EventStatistics.formatPosition(innerPosition));

        // Joins the two formatted positions. Callers pass 1-based values, for example position 2
        // and inner position 0 become formatPosition(3) + formatPosition(1).
        return EventStatistics.formatPosition(itemPosition) + EventStatistics.formatPosition(innerPosition);
    }


    /**
     * Slot plus 1-based item index. mainMarket 2 uses insertPosition, mainMarket 1 uses position +
     * 3, and any other value uses position + 1. Example: mainMarket 0, position 4, item 1 gives
     * formatPosition(5) + formatPosition(2). Null params give the literal "001" as the slot.
     */
    private String buildPosition(ChildViewParams params, int position) {
        if (params == null) {//兼容下没传入的情况
            return "001" + EventStatistics.formatPosition(position + 1);
        }
        Logger.info("ShopWindow", " pos = " + params.position + " item pos = " + position);
        return EventStatistics.formatPosition((params.mainMarket == 2 ? params.insertPosition : (isMainMarketOne(params) ? (params.position + 3) : (params.position + 1)))) + EventStatistics.formatPosition(position + 1);
    }

    /**
     * Read when bind() runs, so set it before bind() to replace the built-in handler.
     */
    private View.OnClickListener clickListener = null;

    private void bindClickListener(final ChildViewParams params, final ShopWindowActivityModel model, final int position) {
        if (clickListener != null)
            setOnClickListener(clickListener);
        else
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewUtils.isFastClick(v, com.oblatia.ecobase.R.id.item_click_shop_window)) {
                        return;
                    }
                    // The redirect URL carries the 1-based slot position through
                    // UrlUtils.appendPosition. With no model it is "".
                    String url = model != null ? UrlUtils.appendPosition(model.redirect_url, params.position + 1) : "";
                    if (onShopWindowListener != null) {
                        int pisition = 0;
                        boolean isMartket = false;
                        // mainMarket values below 2 count as a regular slot and report position +
                        // 1. Other values report realFlowPosition instead; the same rule is used
                        // for exposure in bind().
                        isMartket = params.mainMarket < 2 ? true : false;
                        if (isMartket) {
                            pisition = params.position + 1;
                        } else {
                            pisition = params.realFlowPosition;
                        }
                        onShopWindowListener.onItemClick(ShopWindowChildView.this,
                                pisition,
                                position + 1, isMartket, model, params);
                    } else {
                        try {
                            Logger.info("GaPageManager", "橱窗点击" +
                                    "--is_form_home-->" + isFromHome(params) +
                                    "is_form_home_feeds-->" + isFromHomeFeeds(params));

                            // Home clicks first set the ModuleStatistics type, 10 for the home
                            // feed and 1 otherwise. They then fill its shared params with
                            // material, resource and channel ids, and add a pid only when bi_data
                            // holds one.
                            if (isFromHome(params)) {

                                if (isFromHomeFeeds(params)) {
                                    ModuleStatistics.getInstance().setType(10);
                                } else {
                                    ModuleStatistics.getInstance().setType(1);
                                }

                                if (model != null) {
                                    Map<String, Object> map = ModuleStatistics.getInstance().getParams();
                                    map.put("yzj_module_material_id", model.id);
                                    map.put("yzj_homepage_resuorces_id", params.shopWindowAdId);
                                    map.put("yzj_channel_id", ModuleStatistics.getInstance().getChannelId());

                                    if (null != model.bi_data) {
                                        Object pidObject = model.bi_data.get("pid");
                                        if (pidObject != null) {
                                            map.put("yzj_pid", pidObject);
                                        }
                                    }
                                }
                            }
                            // Builds a separate map for ModuleStatsHelper. bi_data is merged after
                            // the two ids, so it can overwrite them.
                            if (isFromHome(params)) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("yzj_module_material_id", model.id);
                                map.put("yzj_homepage_resuorces_id", params.shopWindowAdId);
                                if (null != model.bi_data) {
                                    map.putAll(model.bi_data);
                                }
                                Logger.debug("运营位的floor----->insertPosition-->" + params.insertPosition + "--position-->" + params.position + "--realFlowPosition-->" + params.realFlowPosition);
                                final int type;

                                // Feed clicks are located by realFlowPosition under "floor". Other
                                // home clicks use the joined slot and inner index under "index".
                                if (isFromHomeFeeds(params)) {
                                    type = 10;
                                    map.put("floor", params.realFlowPosition);
                                } else {
                                    type = 1;
                                    map.put("index", buildIndex(params.position + 1, params.itemInnerPosition + 1));
                                }

                                // Reports the click as operation 2 of homepage_module, carrying
                                // the URL that is about to be opened.
                                ModuleStatsHelper.trackClick(null, type, 2, "homepage_module", map, url);
                            } else {
                                reportStatistics(model, params, position, 2);
                            }
                            // Saving-tool clicks send an extra marketing click with the raw
                            // params.position, in addition to the report above.
                            if (isFromSavingTool(params)) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("resources_id", model.id);
                                if (null != model.bi_data) {
                                    map.putAll(model.bi_data);
                                }
                                map.put("position", params.position);
                                MarketingStatistics.getInstance().trackClick("marketing", map, model.redirect_url);
                            }
                        } catch (Exception e) {
                            // Logged and ignored so the jump below still runs.
                            Logger.warn("Exception", e);
                        }
                    }
                    // Runs on every non-debounced click, including when the listener handled it.
                    JumpHelper.jump(getContext(), url);
                }
            });
    }

    private void loadImage(ShopWindowActivityModel model, ChildViewParams params) {
        // Hides the picture view when there is no image URL. Otherwise it resizes the view to the
        // requested width and height before loading, so the layout matches the loaded size.
        if (model != null && !StringUtils.isNull(model.pict_url)) {
            ViewUtils.setVisible(pictureView, true);
            LayoutParams layoutParams = (LayoutParams) pictureView.getLayoutParams();
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            pictureView.setLayoutParams(layoutParams);
            // A GIF whose URL matches the current tag is not reloaded, so its animation keeps
            // running when the cell is bound again.
            if (PhotoUrlUtils.isGif(model.pict_url)) {
                Object tag = pictureView.getTag(R.id.image_gif_tag);
                if (tag != null && tag instanceof String && tag.equals(model.pict_url)) {
                    return;
                }
            }
            pictureView.setTag(com.oblatia.ecobase.R.id.image_gif_tag, model.pict_url);
            String url = model.pict_url;
            // hasCorner selects the rounded loader with radius 8. Both loaders take their config
            // from the URL.
            if (params.hasCorner) {//圆角
                ImageLoadUtils.loadRoundImage(getContext(), pictureView, url, ImageLoadUtils.getImageConfig(url), params.width, params.height, 8);
            } else {
                ImageLoadUtils.loadImage(getContext(), pictureView, url, ImageLoadUtils.getImageConfig(url), params.width, params.height);
            }
        } else {
            ViewUtils.setVisible(pictureView, false);
        }
    }

    private void initViews(Context context) {
        // Inflates into this layout itself. Both constructors end up here before any bind.
        View contentView = ViewUtils.getInflater(context).inflate(R.layout.view_shop_window_child, this);
        rootView = contentView.findViewById(R.id.rootView);
        pictureView = (LoaderImageView) contentView.findViewById(com.oblatia.ecobase.R.id.shop_window_pic);
    }

    public ShopWindowChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void bind(ChildViewParams params, ShopWindowActivityModel model, int position) {
        // Writes into the caller's params map, so every later report that reads params.getParams()
        // carries this index and the bi_data. Keys from an earlier bind with the same params stay
        // unless they are overwritten.
        if (params != null) {// 处理公共参数
            params.addPram("index", buildPosition(params, position));
            if (null != model.bi_data) {// 扩展参数统一加入
                params.addPrams(model.bi_data);
            }
        }
        loadImage(model, params);

        bindClickListener(params, model, position);
        // Exposure goes to the listener with the same outer-position rule as clicks and the
        // 1-based inner position.
        if (onShopWindowListener != null) {
            int pisition = 0;
            boolean isMartket = false;
            isMartket = params.mainMarket < 2 ? true : false;
            if (isMartket) {
                pisition = params.position + 1;
            } else {
                pisition = params.realFlowPosition;
            }
            onShopWindowListener.onItemExposure(this,
                    pisition,
                    position + 1, isMartket, model, params);
        } else {
            // Without a listener, only mainMarket values below 2 report an exposure from this
            // view.
            if (params.mainMarket < 2) {
                if (isFromHome(params)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("yzj_module_material_id", model.id);
                    map.put("yzj_homepage_resuorces_id", params.shopWindowAdId);// 橱窗位Id
                    // Type 1 with "index" for home slots, type 10 with "floor" for feed slots.
                    int type = 1;
                    if (isFromHomeFeeds(params)) {
                        type = 10;
                        map.put("floor", params.realFlowPosition);
                    } else {
                        map.put("index", buildIndex(params.position + 1, params.itemInnerPosition + 1));
                    }
                    // Type params, then bi_data, then action 1 and event homepage_module are
                    // merged in that order. Later puts win, so action and event cannot be
                    // overridden by bi_data.
                    map.putAll(ModuleStatsHelper.getTypeParams(type));
                    if (null != model.bi_data) {
                        map.putAll(model.bi_data);
                    }
                    map.put("action", 1);// 行为
                    map.put("event", "homepage_module");
                    int floor;
                    floor = params.position + 1;
                    // The key combines the material id and the item position, and trackImpression
                    // receives it with the fragment and this view. floor is the 1-based slot.
                    String key = "homepage_module_" + model.id + "_pos" + position;
                    MarketingStatistics.getInstance().trackImpression(fragment, this, floor, key, map);
                } else {
                    reportStatistics(model, params, position, 1);
                }
                // Saving-tool slots also send a marketing exposure, with the 1-based slot as
                // position.
                if (isFromSavingTool(params)) {// 存钱罐曝光
                    Map<String, Object> map = new HashMap<>();
                    map.put("resources_id", model.id);
                    if (null != model.bi_data) {
                        map.putAll(model.bi_data);
                    }
                    map.put("position", params.position + 1);
                    MarketingStatistics.getInstance().trackExposure("marketing", map);
                }
            }
        }

    }

    public VelmefenFragment getFragment() {
        return fragment;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFragment(VelmefenFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * These flags are read from the params map. A missing key means false, and a value that is not
     * a Boolean throws ClassCastException, which the click path's catch absorbs.
     */
    private boolean isFromHome(ChildViewParams params) {
        Object object = params.getParams().get("is_form_home");
        if (object != null) {
            return (Boolean) object;
        }
        return false;
    }

    private boolean isFromHomeFeeds(ChildViewParams params) {
        Object object = params.getParams().get("is_form_home_feeds");
        if (object != null) {
            return (Boolean) object;
        }
        return false;
    }

    private boolean isFromSavingTool(ChildViewParams params) {
        Object object = params.getParams().get("is_form_saving_tool");
        if (object != null) {
            return (Boolean) object;
        }
        return false;
    }

    /**
     * True only when mainMarket is exactly 1; null params give false.
     */
    private boolean isMainMarketOne(ChildViewParams params) {
        boolean flag = false;
        if (params == null) {
            return flag;
        }
        flag = params.mainMarket == 1 ? true : flag;
        return flag;
    }

    private void reportStatistics(ShopWindowActivityModel model, ChildViewParams params, int position, int operate) {
        Map<String, Object> map = EventStatistics.getInstance().getCommonParams();
        // Builds the generic report from common params plus the whole params map, including the
        // index and bi_data added in bind().
        final boolean isMartket = (params.mainMarket == 2);
        map.putAll(params.getParams());
        map.put("floor", params.realFlowPosition);
        // For mainMarket 2 the numeric 1-based item position replaces the string index written in
        // bind().
        if (isMartket) {//是营运位需要加入index.
            map.put("index", position + 1);
        }
        map.put("material_id", (model == null || StringUtils.isEmpty(model.id)) ? "" : model.id);
        // Any "event" key copied in from the params map is removed here.
        if (map.containsKey("event")) {
            map.remove("event");
        }
        String key = "middle";
        if (isMartket) {
            key = "marketing";
        }
        // Operate 1 sends an exposure and operate 2 sends a click with the model's redirect URL.
        // The key is "marketing" for mainMarket 2 and "middle" otherwise.
        if (operate == 1) {
            MarketingStatistics.getInstance().trackExposure(key, map);
        } else if (operate == 2) {
            MarketingStatistics.getInstance().trackClick(key, map, model.redirect_url);
        }
    }

    /**
     * 设置rootView背景色为透明
     */
    public void setRootViewTransparent(boolean transparentBg) {
        // Only ever sets the background to transparent. Passing false changes nothing.
        if (transparentBg && rootView != null) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
