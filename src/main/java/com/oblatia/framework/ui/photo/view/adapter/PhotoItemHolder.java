/*
 * Holds the views of one photo grid cell and makes its image square. The side is a quarter of the
 * screen width after three 2 dp gaps, and bindViews must run once on a freshly inflated cell
 * before the adapter reads any field.
 */
package com.oblatia.framework.ui.photo.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.CheckableView;
import com.oblatia.sdk.core.DeviceUtils2;

public class PhotoItemHolder {
    
    private int itemSize;

    public View coverView;
    public CheckableView checkable;
    public View gifBadge;
    public ImageView image;
    public TextView countText;
    public View selectArea;

    public TextView durationText;

    public PhotoItemHolder() {
        // E.g. a 1080 px screen at density 3 gives 2 dp as 6 px, so (1080 - 18) / 4 = 265 px.
        itemSize = (DeviceUtils2.getScreenWidth(AppContextHolder.getContext()) - DeviceUtils2.dip2px(AppContextHolder.getContext(), 2.0F) * 3) / 4;
    }

    /**
     * 初始化控件
     */
    public void bindViews(View convertView) {
        image = (ImageView) convertView.findViewById(R.id.iv);
        checkable = (CheckableView) convertView.findViewById(R.id.chk);
        countText = (TextView) convertView.findViewById(R.id.tv);
        selectArea = convertView.findViewById(R.id.fl_select);
        gifBadge = convertView.findViewById(R.id.tv_gif);
        coverView = convertView.findViewById(R.id.cover);
        durationText = (TextView) convertView.findViewById(R.id.tv_video_duration);
        // Only the checkable view is resized; the new size applies after the requested layout
        // pass.
        ViewGroup.LayoutParams layoutParams = checkable.getLayoutParams();
        layoutParams.height = layoutParams.width = itemSize;
        checkable.requestLayout();
    }

}
