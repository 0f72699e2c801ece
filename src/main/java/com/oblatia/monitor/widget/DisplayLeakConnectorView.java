package com.oblatia.monitor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The left edge of a chain row: a line through the row with a dot for the row's node. The first
 * node's line starts at the dot, the last node's line ends at it; HELP rows draw a ring.
 */
public class DisplayLeakConnectorView extends View {

    public enum Type {
        HELP, START_LAST_REACHABLE, NODE_UNKNOWN, END_FIRST_UNREACHABLE
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Type type = Type.NODE_UNKNOWN;

    public DisplayLeakConnectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * density);
        dotPaint.setStrokeWidth(2 * density);
    }

    public void setType(Type type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float radius = Math.min(x, getHeight() / 4f);
        if (type != Type.HELP) {
            float top = type == Type.START_LAST_REACHABLE ? y : 0;
            float bottom = type == Type.END_FIRST_UNREACHABLE ? y : getHeight();
            canvas.drawLine(x, top, x, bottom, linePaint);
        }
        // reachable nodes blue, the first unreachable one red, help rings grey
        dotPaint.setColor(type == Type.END_FIRST_UNREACHABLE ? Color.RED : type == Type.HELP ? Color.GRAY : Color.BLUE);
        dotPaint.setStyle(type == Type.HELP ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawCircle(x, y, radius, dotPaint);
    }
}
