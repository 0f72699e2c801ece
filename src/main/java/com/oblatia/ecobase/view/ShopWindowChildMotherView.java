/*
 * Shows one showcase cell with a picture, a countdown timer, a title and a subtitle, all filled
 * from one model plus layout and statistics settings in MotherParams. bind() sets the title, then
 * the picture, then the timer, then attaches the click handler, and finally reports an exposure
 * (operate 1). The built-in click handler reports a click, registers the redirect with
 * TrackerManager and RedirectUtils, and then opens the model's redirect URL. Both exposure and
 * click statistics share one position string from buildPosition, which joins a slot index and the
 * item index.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.CountDownManager;
import com.oblatia.ecobase.model.ShopWindowActivityMotherModel;
import com.oblatia.ecobase.statistics.index.IndexStatistics;
import com.oblatia.ecobase.statistics.event.EventStatistics;
import com.oblatia.tracker.PageTracker;
import com.oblatia.ecobase.utils.RedirectUtils;
import com.oblatia.ecobase.utils.TrackerManager;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.jump.JumpHelper;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.photo.PhotoUrlUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.ScreenUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.Logger;

import java.util.HashMap;
import java.util.Map;

public class ShopWindowChildMotherView extends RelativeLayout {

    private LoaderImageView pictureView;
    private RedCountDownTimer countDownTimer;
    private TextView titleView;
    private TextView subTitleView;
    private View rootView;


    /**
     * Only stored and returned by its accessors; nothing else in this view reads it.
     */
    private boolean saleList;

    public ShopWindowChildMotherView(Context context) {
        this(context, null);
    }

    public ShopWindowChildMotherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The result is two formatted numbers joined together: the slot and then the item's 1-based
     * index. For mainMarket 2 the slot is insertPosition. Otherwise it is position + 3 when the
     * channel is empty and position + 1 when it is not. Example: mainMarket 1, empty channel,
     * position 0, item 2 gives formatPosition(3) + formatPosition(3). When params is null, the
     * literal "001" stands in for the slot.
     */
    private String buildPosition(MotherParams params,int position) {
        if (params == null) {//兼容下没传入的情况
            return "001" + EventStatistics.formatPosition(position + 1);
        }
        Logger.info("ShopWindow", " pos = " + params.position + " item pos = " + position);
        return EventStatistics.formatPosition((params.mainMarket == 2 ? params.insertPosition : (isChannelEmpty(params) ? (params.position + 3) : (params.position + 1)))) + EventStatistics.formatPosition(position + 1);
    }


    /**
     * Per-bind settings from the caller. This view reads timerCallback, width, height, mainMarket,
     * insertPosition, position, channel, marketingId and marketType; it does not read the other
     * fields.
     */
    public static class MotherParams {
        public long timestamp;
        public String marketingId;
        public String label;
        public int marketType;
        public String channel;
        public int mainMarket;
        public int position;
        public int width;
        public int height;
        public CountDownManager timerCallback;
        public int insertPosition;
        public int layoutType;
        public boolean enabled;
    }

    /**
     * Read only when bind() attaches the click handler, so it must be set before bind() to replace
     * the built-in handler.
     */
    private View.OnClickListener clickListener = null;


    private void bindClickListener(final MotherParams params, final ShopWindowActivityMotherModel model, final int position) {
        if (clickListener != null)
            setOnClickListener(clickListener);
        else
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops repeated taps that arrive within ViewUtils' fast-click window, tracked
                    // under the item_click_shop_window id, so one tap cannot report and jump
                    // twice.
                    if (ViewUtils.isFastClick(v, R.id.item_click_shop_window)) {
                        return;
                    }
                    String url = model != null ? model.redirect_url : "";
                    //打点用
                    try {
                        // Slots with mainMarket 2 skip reportStatistics and use this marketing
                        // path. It merges bi_data first, so the explicit keys that follow
                        // overwrite any bi_data keys with the same names.
                        if (params.mainMarket == 2) { //营运位
                            Map<String, Object> map = EventStatistics.getInstance().getCommonParams();
                            if (model != null && null != model.bi_data)
                                map.putAll(model.bi_data);
                            map.put("position", buildPosition(params, position));
                            map.put("marketing_id", params.marketingId);
                            map.put("market_type", params.marketType);
                            map.put("page", PageTracker.getInstance().getCurrentPage());
                            map.put("sourcepage", PageTracker.getInstance().getSourcePage());
                            if ((null != params) && !TextUtils.isEmpty(params.channel))
                                map.put("channel", params.channel);
                            // The tracker type and params are set before onRedirect so that the
                            // redirect is registered together with this click's data.
                            TrackerManager.getInstance().setType("marketing");
                            TrackerManager.getInstance().setParams(map);
                            RedirectUtils.onRedirect(url);
                            //打点用
                            HashMap<String, Object> map1 = new HashMap<>();
                            if (model != null && null != model.bi_data)
                                map1.putAll(model.bi_data);
                            map1.put("action", 2);// 行为
                            map1.put("event", "index_marketing");
                            map1.put("channel", params.channel);
                            map1.put("marketing_id", params.marketingId);
                            map1.put("live_id", "");
                            map1.put("position", buildPosition(params, position));
                            map1.put("market_type", params.marketType);
                            if ((null != params) && !TextUtils.isEmpty(params.channel))
                                map1.put("channel", params.channel);
                            IndexStatistics.getInstance().report(map1);
                        } else {
                            // Every other mainMarket value reports through the shared "middle"
                            // path with operate 2 (click).
                            reportStatistics(model, params, position, 2);
                        }
                    } catch (Exception e) {
                        Logger.error(getClass().getSimpleName(), e);
                    }
                    // The jump is skipped when the model is null or has no redirect URL.
                    if (!TextUtils.isEmpty(url)) {
                        JumpHelper.jump(getContext(), url);
                    }
                }
            });
    }

    private void loadPicture(ShopWindowActivityMotherModel model, MotherParams params) {
        // Hides the picture view when there is no picture URL. Otherwise it loads at the requested
        // width and height with FIT_XY scaling and a transparent placeholder and error image.
        if (model != null && !StringUtils.isNull(model.picture_url)) {
            ViewUtils.setVisible(pictureView, true);
            ImageLoadOptions options = new ImageLoadOptions();
            options.backgroundRes = R.color.black_f;
            options.placeholderResId = R.drawable.bg_transparent;
            options.errorResId = R.drawable.bg_transparent;
            options.scaleType = ImageView.ScaleType.FIT_XY;
            options.width = params.width;
            options.height = params.height;
            String picture_url = model.picture_url;
            // GIFs loop. A GIF larger than half the screen in either dimension is loaded without a
            // fixed size, and the "?ifixed=true" query is added to its URL.
            if (PhotoUrlUtils.isGif(picture_url)) {
                options.setLoopEnabled(true);
                // 图片超过半屏时不限定尺寸加载
                Context context = AppContextHolder.getContext();
                int screenWidth = ScreenUtils.getScreenWidth(context) / 2;
                int screenHeight = ScreenUtils.getScreenHeight(context) / 2;
                // Example: on a screen 1080 pixels wide the limit is 540, so a width of 600 sets
                // both sizes to 0 and switches to the unbounded URL.
                if (params.width > screenWidth || params.height > screenHeight) {
                    options.width = 0;
                    options.height = 0;
                    picture_url = model.picture_url + "?ifixed=true";
                }
                // If the view already holds this same GIF URL, the method returns early so the
                // running animation is not restarted when the cell is bound again.
                Object tag = pictureView.getTag(com.oblatia.ecobase.R.id.image_gif_tag);
                if (tag != null && tag instanceof String && tag.equals(model.picture_url)) {
                    return;
                }
            }
            // The tag holds the URL without the query string, so the same-GIF check above matches
            // on the next bind.
            pictureView.setTag(com.oblatia.ecobase.R.id.image_gif_tag, model.picture_url);
            ImageLoader.getInstance().displayImage(getContext(), pictureView, picture_url, options, null);
        } else {
            ViewUtils.setVisible(pictureView, false);
        }
    }

    private void bindTimer(ShopWindowActivityMotherModel model, CountDownManager timerCallback) {
        // The timer shows only when the model has a non-empty timer string and a callback is
        // supplied. Otherwise it is hidden.
        if (model != null && !StringUtils.isNull(model.timer) && timerCallback != null) {
            countDownTimer.setVisibility(View.VISIBLE);
            // Only the text before the first "-" is used, and only if it is numeric; it is parsed
            // as a long and passed to start(). If it is not numeric, the timer stays visible but
            // start() is not called.
            String[] times = model.timer.split("-");
            if (times != null && times.length >= 1 && !StringUtils.isNull(times[0]) && StringUtils.isNumber(times[0])) {
                long startTime = StringUtils.parseLong(times[0]);
                countDownTimer.start(startTime, timerCallback);
            }
        } else {
            countDownTimer.setVisibility(View.GONE);
        }
    }

    private void bindTitle(ShopWindowActivityMotherModel model, int position) {
        // Dereferences the model directly, so bind() expects a non-null model here.
        if (!StringUtils.isNull(model.title)) {
            ViewUtils.setVisible(titleView, true);
            //按位置切换标题颜色
            switch (position) {
                case 0:
                    titleView.setTextColor(getContext().getResources().getColor(R.color.shop_show_one));
                    break;
                case 1:
                    titleView.setTextColor(getContext().getResources().getColor(R.color.shop_show_two));
                    break;
                case 2:
                    titleView.setTextColor(getContext().getResources().getColor(R.color.shop_show_three));
                    break;
                case 3:
                    titleView.setTextColor(getContext().getResources().getColor(R.color.shop_show_four));
                    break;
            }
            titleView.setText(model.title);
            //上边距
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) countDownTimer.getLayoutParams();
            layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.eco_space_s_14);
            countDownTimer.setLayoutParams(layoutParams);
        } else {
            ViewUtils.setVisible(titleView, false);
        }

        if (!StringUtils.isNull(model.sub_title)) {
            ViewUtils.setVisible(subTitleView, true);
            subTitleView.setText(model.sub_title);
        } else {
            ViewUtils.setVisible(subTitleView, false);
        }
    }

    private void initViews(Context context) {
        // Inflates into this layout itself. The children found below exist only after this call,
        // which is why both constructors run it.
        View contentView = ViewUtils.getInflater(context).inflate(R.layout.view_shop_window_child_mother, this);
        rootView = contentView.findViewById(R.id.rootView);
        pictureView = (LoaderImageView) contentView.findViewById(R.id.shop_window_pic);
        countDownTimer = (RedCountDownTimer) contentView.findViewById(R.id.shop_window_timer);
        titleView = (TextView) contentView.findViewById(R.id.shop_window_title);
        subTitleView = (TextView) contentView.findViewById(R.id.shop_window_sub_title);
    }

    public void bind(MotherParams params, ShopWindowActivityMotherModel model, int position) {
        // The handlers are attached after the title, picture and timer are bound, and the exposure
        // is reported last, once per bind() call.
        bindTitle(model, position);

        loadPicture(model, params);

        bindTimer(model, params.timerCallback);

        bindClickListener(params, model, position);

        //打点
        reportStatistics(model, params, position, 1);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isSaleList() {
        return saleList;
    }

    public void setSaleList(boolean saleList) {
        this.saleList = saleList;
    }


    /**
     * Returns false for null params, so buildPosition then uses position + 1 instead of position +
     * 3.
     */
    private boolean isChannelEmpty(MotherParams params) {
        boolean flag = false;
        if (params == null) {
            return flag;
        }
        flag = TextUtils.isEmpty(params.channel);
        return flag;
    }

    private void reportStatistics(ShopWindowActivityMotherModel model, MotherParams params, int position, int operate) {
        // Builds the shared "middle" report. bi_data is merged first, so position, inner_id,
        // banner_id, operate, id, page and sourcepage override bi_data keys with the same names.
        // Missing ids become "".
        Map<String, Object> map = EventStatistics.getInstance().getCommonParams();
        if (model != null && null != model.bi_data) {
            map.putAll(model.bi_data);
        }
        map.put("position", buildPosition(params,position));
        map.put("inner_id", (model == null || StringUtils.isEmpty(model.id)) ? "" : model.id);
        map.put("banner_id", (params == null || StringUtils.isEmpty(params.marketingId)) ? "" : params.marketingId);
        map.put("operate", operate);
        map.put("id", (model == null || StringUtils.isEmpty(model.id)) ? "" : model.id);
        map.put("page", PageTracker.getInstance().getCurrentPage());
        map.put("sourcepage", PageTracker.getInstance().getSourcePage());
        if ((null != params) && !TextUtils.isEmpty(params.channel)) {
            map.put("channel", params.channel);
        }
        // Operate 1 sends an exposure. Operate 2 registers the map and the redirect URL with
        // TrackerManager and RedirectUtils. Any other value builds the map and sends nothing.
        if (operate == 1) {
            EventStatistics.trackExposure("middle", map);
        } else if (operate == 2) {
            TrackerManager.getInstance().setType("middle");
            TrackerManager.getInstance().setParams(map);
            RedirectUtils.onRedirect(model != null ? model.redirect_url : "");
        }
    }

    /**
     * 设置rootView背景色为透明
     */
    public void setRootViewTransparent(boolean transparentBg) {
        // Only ever sets the background to transparent. Passing false leaves the current
        // background as it is.
        if (transparentBg && rootView != null) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
