/*
 * Draws its span text in a chosen color with no underline and no highlight background. When
 * tapped, it posts a NamedCounterEvent carrying its label and event id on the default EventBus.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.event.NamedCounterEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 可点击但没有下划线的文字，点击时发送自定义事件
 */
public class EventClickableSpan extends ClickableSpan {

    private String label;
    private Context context;
    private int eventId;//传入的事件ID
    private int colorRes;// 字体颜色


    /**
     * The Context is kept so the color resource can be resolved each time the span is drawn.
     */
    public EventClickableSpan(Context context, String label, int eventId, int colorRes) {
        this.context = context;
        this.label = label;
        this.eventId = eventId;
        this.colorRes = colorRes;
    }

    /**
     * 设置被点击文字的特殊效果【颜色，下划线，背景色】
     *
     * @param ds the {@link TextPaint} used to paint this span
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        // A resource id of 0 or below falls back to the red_a color.
        if (colorRes > 0) {
            ds.setColor(context.getResources().getColor(colorRes));
        } else {
            ds.setColor(context.getResources().getColor(R.color.red_a));
        }
        // A bgColor of 0 is fully transparent, so no highlight is drawn behind the span.
        ds.bgColor = 0;
        ds.setUnderlineText(false);//去下划线
    }

    /**
     * 点击时发送带标签和事件ID的事件
     *
     * @param widget The View that the user clicked
     */
    @Override
    public void onClick(View widget) {
        try {
            // Any exception from posting is printed and swallowed, so a tap never crashes the
            // view.
            EventBus.getDefault().post(new NamedCounterEvent(label, eventId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
