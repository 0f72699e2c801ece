/*
 * Names remote configuration entries as string constants, where each constant's value is the
 * entry's name. Almost every field carries a Switch or Config annotation describing how that entry
 * reads. Switch marks an on/off entry with an optional default state. Config marks a value block.
 * Both list the sub-keys inside the entry and, for each key, the class at the same index in types.
 * Both annotations are kept at run time on fields, so the key list and types can be read by
 * reflection from the constant itself. cleanerDayTime has no annotation, and its value equals the
 * single key listed by appCacheCleanerSwitch.
 */
package com.oblatia.ecobase.constants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tae配置文件常量
 * 对应KEY，可以是keys标注的，也可以是字段名称（字段名称可以参照yaml文件配置，自动转化）
 * <p>
 * Config ： 表示这个KEY的配置类型，value类型对应keys标注的，每个key对应的是String
 * Switch ： 表示是开关配置，可以是多个开关组成的开关，values类型对应keys标注的，每个key对应的是String
 */
public class TaeConfigKeyConstants {
    /**
     * 优品 Tab 最后一个Item配置，自定义Tabbar下划线，利用空串占位
     */
    @Switch(keys = {"is_youbi_mall", "tab_name", "tab_content_url"}, types = {Boolean.class, String.class, String.class})
    public static final String signTabLastItemConfig = "sign_tab_last_item_config";

    /**
     * 隐私政策更新配置
     */
    @Switch(keys = {"privacy_version", "effective_date_stamp", "privacy_updata_title", "privacy_updata_content"})
    public static final String privacyPolicyConfig = "privacy_policy_config";

    /**
     * 详情页视频是否支持开关
     */
    @Switch(defaultEnable = true)
    public static final String detailVideoSupport = "detail_video_support";

    /**
     * google analystics
     */
    @Switch(defaultEnable = true)
    public static final String gaUpload = "ga_upload";
    /**
     * 直播提醒，发送推广通知
     */
    @Switch(keys = {"live_recommend_alert_count"}, types = {Integer.class})
    public static final String liveRecommendAlert = "live_recommend_alert";
    /**
     * 直播播放界面显示未关注的用户
     */
    @Switch
    public static final String liveShowUnFollow = "live_show_unFollow";
    /**
     * 是否开启主播录制列表功能
     */
    @Switch
    public static final String liveRecordListOpen = "live_record_list_open";

    /**
     * 直播提醒，prompt提示音开关
     */
    @Switch(keys = {"live_alert_sound", "business_detail_alert_sound"}, types = {Boolean.class, Boolean.class})
    public static final String liveAlertPlayerSound = "live_alert_player_sound";

    /**
     * 清除淘系cookie开关
     */
    @Config
    public static final String clearTaobaoCookies = "clear_taobao_cookies";


    /**
     * http cache优化开关
     */
    @Config
    public static final String httpCacheOpt = "http_cache_opt";
    /**
     * 隐藏 直播间分享，隐藏直播累计赚钱
     */
    @Switch
    public static final String hidenLiveShareEarnCount = "hiden_live_share_earn_count";

    /**
     * 隐藏 直播间分享，隐藏购物车预估收益
     */
    @Switch
    public static final String hidenLiveShareEarnIncome = "hiden_live_share_earn_income";
    /**
     * 利用bugly监控IM，即时通讯消息
     */
    @Switch
    public static final String liveImReportBugly = "live_im_report_bugly";
    /**
     * 直播间 营销活动
     */
    @Config
    public static final String liveMarketConfig = "live_market_config";

    /**
     * 直播时，是否打开直播间的举报开关
     */
    @Switch
    public static final String liveRoomReport = "live_room_report";

    /**
     * 直播会话导航栏搜索、分享按钮显示配置
     */
    @Switch(keys = {"nav_search_show", "nav_share_show"}, types = {Boolean.class, Boolean.class})
    public static final String liveSessionConfig = "live_session_config";
    /**
     * 直播间记录
     */
    @Config
    public static final String recordConfig = "record_config";
    /**
     * 直播全局开关
     */
    @Switch(keys = {"login_type"}, types = {Integer.class})
    public static final String liveComment = "live_comment";

    /**
     * 直播点赞图片合集
     */
    @Switch(keys = {"live_praise_img_zip_url"})
    public static final String livePraiseImgZip = "live_praise_img_zip";

    /**
     * 自动签到引导开关
     */
    @Switch(keys = {"auto_sign_guide_img_url"})
    public static final String autoSignGuide = "auto_sign_guide";

    /**
     * 直播红包不需要关注
     */
    @Switch
    public static final String liveRedenvelopeWithoutFollow = "live_redenvelope_without_follow";

    /**
     * 提现
     */
    @Config
    public static final String withdrawConfig = "withdraw_config";

    /**
     * 商品详情返利配置
     */
    @Config
    public static final String detailRebateConfig = "detail_rebate_config";
    /**
     * 会话框所需配置
     */
    @Config
    public static final String customerService = "customer_service";
    /**
     * 直播悬浮窗口黑名单配置
     */
    @Config
    public static final String liveWindowBlackList = "live_window_black_list";
    /**
     * 直播后台播放 支持开关
     */
    @Switch(defaultEnable = true)
    public static final String livePlayBackground = "live_play_background";
    /**
     * 直播 接口切换域名使用配置key
     */
    @Config(keys = {"yzj_api_host_list"})
    public static final String yzjApiHostConfig = "yzj_api_host_config";
    /**
     * 直播悬浮窗配置
     */
    @Config
    public static final String liveFloatConfig = "live_float_config";
    /**
     * 跳转未安装的taobao开关
     */
    @Switch(keys = {"jump_url"})
    public static final String uninstalledTaobaoConfig = "uninstalled_taobao_config";

    /**
     * 直播播放是否允浏览后台播放
     */
    @Config
    public static final String livePlayBgNoplay = "live_play_bg_noplay";
    /**
     * 淘宝升级，通过淘宝商品跳转是否走bc那一套的逻辑
     */
    @Switch(keys = {"tae_bc_detail_code", "tae_bc_cart_code"})
    public static final String taeBcCode = "tae_bc_code";
    /**
     * 卡片直播间营销活动
     */
    @Config
    public static final String cardLiveMarketConfig = "card_live_market_config";
    /**
     * 订单页面配置
     */
    @Config
    public static final String orderPageConfig = "order_page_config";
    /**
     * 订单升级总开关
     */
    @Config
    public static final String homePageOrderSwitch = "home_page_order_switch";
    /**
     * 首页订单流量入口
     */
    @Switch(defaultEnable = true)
    public static final String homeOrderEntryShow = "home_order_entry_show";
    /**
     * 首页新手引导配置
     */
    @Switch(keys = {"is_hidden_guide"}, types = {Boolean.class})
    public static final String indexPageNewguide = "index_page_newguide";
    /**
     * Tab签到是否显示签到入口
     */
    @Switch()
    public static final String isShowTabSignEntry = "is_show_tab_sign_entry";
    /**
     * 等级说明规则Url
     */
    @Switch(keys = {"name", "redirect_url"})
    public static final String coinRuleRedirectUrl = "coin_rule_redirect_url";
    /**
     * 首页订单升级，优品强推配置
     */
    @Config
    public static final String youbiDetailConfig = "youbi_detail_config";
    /**
     * 上传收货地址链接
     */
    @Switch(keys = {"shipping_address_url"})
    public static final String shippingAddress = "shipping_address";
    /**
     * 粉号券浮层
     */
    @Switch()
    public static final String fansCouponNative = "fans_coupon_native";
    /**
     * 升级提示语配置
     */
    @Config
    public static final String versionTips = "version_tips";

    /**
     * 淘客pid
     */
    @Config
    public static final String taokepid = "taokepid";

    /**
     * 设置页面
     */
    @Config
    public static final String mineSetting = "mine_setting";
    /**
     * 是否展示搜索二级屏幕筛选按钮
     */
    @Switch()
    public static final String categorySearchSwitch = "category_search_switch";

    /**
     * 注销账号
     */
    @Config
    public static final String cancelAccount = "cancel_account";

    /**
     * 全网搜子分类scheme 开关
     */
    @Switch()
    public static final String subCategorySearchSwitch = "sub_category_search_switch";
    /**
     * 底部浮窗配置
     */
    @Switch(keys = {"foot_history_title"})
    public static final String footHistoryConfig = "foot_history_config";
    /**
     * 优集街登录绑定成功Url
     */
    @Config(keys = {"youbi_redirect_url"})
    public static final String youbiRedirectUrl = "youbi_redirect_url";

    /**
     * 是否隐藏新手指引
     */
    @Switch
    public static final String falshSaleNewguideHidden = "falshSale_newguide_hidden";
    /**
     * 真惠购添加购物车红包金额
     */
    @Config
    public static final String mallRebateBottom = "mall_rebate_bottom";


    /**
     * 保存转码助手开关（真惠购）
     */
    @Config(keys = {"save_tool_guide"})
    public static final String saveToolSwitch = "save_tool_switch";

    /**
     * 客服中心配置
     */
    @Config(keys = {"helpRedirectUrl"})
    public static final String helpConfig = "helpConfig";

    /**
     * 订单列表配置
     */
    @Config
    public static final String orderListConfig = "order_list_config";

    /**
     * 切换优集街配置
     */
    @Switch(keys = {"home_youbi_redirect_url"})
    public static final String homeYoubiConfig = "home_youbi_config";
    /**
     * 命中 是否 显示引导（sp）
     */
    @Switch(keys = {"show_pict", "show_all_nums"}, types = {String.class, Integer.class})
    public static final String flashSaleBackGuide = "flash_sale_back_guide";

    /**
     * 首页购物车流量入口,替换优集街tab
     */
    @Switch(keys = {"home_cart_redirect_url", "is_hidden_home_cart_guide", "is_hidden_virtual_cart_guide_img"}, types = {String.class, Boolean.class, Boolean.class})
    public static final String homeCartConfig = "home_cart_config";

    /**
     * 品牌展示LOGO
     */
    @Switch(keys = {"brand_logo_pict_url"})
    public static final String brandLogoImg = "brand_logo_img";
    /**
     * 热搜悬浮窗
     */
    @Switch(defaultEnable = true)
    public static final String searchRecommendWindowSwitch = "search_recommend_window_switch";


    /**
     * 幸运福袋
     */
    @Switch(keys = {"fudai_rule_redirect_url"})
    public static final String fudaiRule = "fudai_rule";
    /**
     * 挖矿banner 点击开关
     */
    @Switch
    public static final String bannerSwitch = "banner_switch";

    /**
     * 幸运福袋奖励列表
     */
    @Switch(keys = {"fudai_reward_list_redirect_url"})
    public static final String fudaiRewardList = "fudai_reward_list";

    /**
     * 普通url跳转
     */
    @Switch(defaultEnable = true)
    public static final String taobaoNative = "taobao_native";
    /**
     * 定时清理的时间间隔
     */
    public static final String cleanerDayTime = "cleaner_day_time";
    /**
     * isv code配置
     */
    @Config
    public static final String isvCode = "isv_code";
    /**
     * app 定时清理 缓存
     */
    @Switch(keys = {"cleaner_day_time"})
    public static final String appCacheCleanerSwitch = "app_cache_cleaner_switch";
    /**
     * 真惠购 商品中打开佣金开关
     */
    @Switch()
    public static final String commissionSwitch = "commission_switch";

    /**
     * 抖音链接打开失败时的默认跳转与提示
     */
    @Switch(keys = {"default_uri", "default_tip"})
    public static final String douyinOpenLinkFailDefault = "douyin_open_link_fail_default";
    /**
     * 优姐姐配置
     */
    @Switch(keys = {"tb_order_list_path_str", "tb_cart_path_str", "tb_order_detail_path_str"})
    public static final String youzijieTbPathPeizhi = "youzijie_tb_path_peizhi";

    /**
     * 抖音直播黑名单
     */
    @Config()
    public static final String douyinLiveSdkSystemBlackList = "douyin_live_sdk_system_black_list";
    /**
     * 优姐姐街身世服务配置
     */
    @Config()
    public static final String youzijieJjssConfig = "youzijie_jjss_config";

    /**
     * 天猫超市接入 忙忙买配置
     */
    @Switch(keys = {"tips_show_second"}, types = {Integer.class})
    public static final String tpmallManmanbuyConfig = "tpmall_manmanbuy_config";

    /**
     * 分类未安装Taobao
     */
    @Config()
    public static final String uninstalledTaobaoBootPage = "uninstalled_taobao_boot_page";
    /**
     * 是否隐藏限时抢购热卖选项
     */
    @Switch
    public static final String hiddenFlashSaleHot = "hidden_flash_sale_hot";
    /**
     * 首页浮载消息
     */
    @Config
    public static final String noticeOpenConfig = "notice_open_config";
    /**
     * 搜索页引导配置
     */
    @Switch(keys = {"search_result_guide_tip", "platform_tips"})
    public static final String searchResultGuideConfig = "search_result_guide_config";

    /**
     * 搜索页Hint
     */
    @Config
    public static final String searchDefaultKeyword = "search_default_keyword";

    /**
     * 首页接口对应列表的去重开关
     */
    @Switch
    public static final String homeListDuplicateRemoval = "home_list_duplicate_removal";

    /**
     * FIELD targeting limits Config to fields. RUNTIME retention keeps it in the class file so
     * that getAnnotation can return it at run time; with a shorter retention, reflection would
     * find nothing.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Config {
        String[] keys() default {""};

        /**
         * A single class is Java shorthand for a one-element array. None of the Config fields here
         * sets types, so every Config key, such as helpRedirectUrl under helpConfig, keeps the
         * String default.
         */
        Class[] types() default String.class;
    }

    /**
     * Switch carries three parts. defaultEnable gives the state used for a flag, keys names the
     * sub-values stored with it, and types gives each sub-value's class by position. For example,
     * flashSaleBackGuide pairs show_pict with String and show_all_nums with Integer, and
     * liveRecommendAlert pairs its one key, live_recommend_alert_count, with Integer. A few
     * switches, such as gaUpload, detailVideoSupport and taobaoNative, set defaultEnable to true;
     * all others start disabled.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    /**
     * 开关注解，注解中可以指定默认值,以及模型关联的TaeConfig的列名, types和keys 必须是对应好的
     */
    public @interface Switch {
        /**
         * 默认值
         */
        boolean defaultEnable() default false;

        String[] keys() default {""};

        /**
         * @return 这里的对应类型是对应对象的属性值，报错时，可以根据这个定位具体对应的是那里报错了
         */
        Class[] types() default String.class;
    }
}
