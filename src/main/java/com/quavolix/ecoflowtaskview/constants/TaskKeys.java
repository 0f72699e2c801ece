package com.quavolix.ecoflowtaskview.constants;

/**
 * 任务key
 */
public class TaskKeys {

    //今日报告(任务大厅)
    public static final String TODAY_REPORT_KEY = "jingqi_today_report";

    // 社区首页
    public static final String COMMUNITY_HOME_FEEDS_KEY = "community_home_feeds";

    //圈子头条TAB
    public static final String COMMUNITY_TTQ_KEY = "community_ttq";

    //品牌专场
    public static final String BUSINESS_CHANNELS_KEY = "business_channels";

    //好物
    public static final String BUSINESS_YOUPIN_KEY = "business_youpin";

    //特卖
    public static final String BUSINESS_FLASH_SALE_KEY = "business_flash_sale";

}
