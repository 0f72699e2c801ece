/*
 * A view drawn as a rounded track with a white thumb at one end. A click flips the state, redraws
 * and then calls the listener; setCheckWithoutNotify changes the state without calling it.
 */
package com.oblatia.framework.ui.widgets.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch; a tap flips it and tells the listener. */
public class SwitchNewButton extends View {

    /** The switch was flipped by the user. */
    public interface OnCheckListener {
        void onCheck(boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckListener listener;

    public SwitchNewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // The state flips before the listener runs, so the listener sees the new value.
            checked = !checked;
            invalidate();
            if (listener != null) {
                listener.onCheck(checked);
            }
        });
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    /** Sets the state without telling the listener, e.g. to show a stored setting. */
    public void setCheckWithoutNotify(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp, but resolveSize lets an exact or smaller parent size win.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? Color.rgb(0xFF, 0x50, 0x73) : Color.rgb(0xDD, 0xDD, 0xDD));
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb is 2 px smaller than half the height and centred h/2 from the chosen end. A 60
        // px high view gives a 28 px radius at x = 30 or at width - 30.
        float r = h / 2 - 2;
        canvas.drawCircle(checked ? getWidth() - h / 2 : h / 2, h / 2, r, paint);
    }
}
