// Stand-in for MagicIndicator (net.lucode.hackware), which no registry serves: only the members
// the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Rounded line at the bottom, under the selected title, sliding between titles while the pager
 * scrolls. MODE_MATCH_EDGE spans the title, MODE_EXACTLY is lineWidth wide.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * The library also has a wrap-content mode with value 1; here, any mode other than
     * MODE_EXACTLY spans the whole title.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<PositionData> positions;
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * Only the first colour is kept. The library's indicator keeps the whole list and blends
     * between the colours of neighbouring titles while the pager scrolls.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
    }

    private float left(PositionData p) {
        return mode == MODE_EXACTLY ? p.horizontalCenter() - lineWidth / 2 : p.left;
    }

    private float right(PositionData p) {
        return mode == MODE_EXACTLY ? p.horizontalCenter() + lineWidth / 2 : p.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) return;
        PositionData current = positions.get(Math.max(0, Math.min(position, positions.size() - 1)));
        PositionData next = positions.get(Math.max(0, Math.min(position + 1, positions.size() - 1)));
        line.left = left(current) + (left(next) - left(current)) * positionOffset;
        line.right = right(current) + (right(next) - right(current)) * positionOffset;
        line.bottom = getHeight();
        line.top = line.bottom - lineHeight;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
