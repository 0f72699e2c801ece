package com.oblatia.framework.ui.floatphone;

import android.view.ViewGroup;

/**
 * 功能描述：悬浮电话参数
 */
public class FloatPhoneParams {

    //原点x
    public int x = 0;
    //原点y
    public int y = 0;
    //宽度
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    //高度
    public int height = ViewGroup.LayoutParams.MATCH_PARENT;
    //标题
    public String title;
    //副标题
    public String content;
    //头像地址
    public String imageUrl;
    //电话的类型，4 为视频，其余为语音
    public int callType = 4;
}
