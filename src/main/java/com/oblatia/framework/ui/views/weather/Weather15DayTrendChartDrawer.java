/*
 * Draws a multi-day temperature chart: a grid, a smoothed curve with a gradient fill, max/min
 * labels, dashed reference-temperature lines, date labels, an optional colour legend, and a marker
 * with a tooltip that follows the finger. setData stores the points and limits and builds every
 * Paint, so it must run before anything can be drawn. The first onDraw after setData gives each
 * point its pixel position through layoutPoints. The touch handlers record the finger position and
 * invalidate, and drawTrendCurve and drawMarker both turn that x into the column to highlight.
 * Stored positions include getX()/getY(), which onDraw undoes with a canvas translation.
 */
package com.oblatia.framework.ui.views.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class Weather15DayTrendChartDrawer extends View {
    /**
     * layoutPoints writes each point's pixel x and y into these objects, and the draw methods read
     * them back.
     */
    ArrayList<TrendPoint> points;

    /**
     * Per-draw geometry, recomputed at the top of onDraw: the horizontal gap between points, the
     * pixel height of one grid row, degrees per row, and pixels per degree.
     */
    private float columnSpacing;
    private float rowHeight;
    private float tempStep;
    private float pixelsPerDegree;
    private float valueScale;
    /**
     * Last touch position in view coordinates. Both are 0 until the first touch, which puts the
     * marker on the first point.
     */
    private float touchX, touchY;

    /**
     * In explain mode the legend is drawn under the dates, the high and low reference lines are
     * used instead of the low line alone, and setDrawExplain picks a taller bottom margin.
     */
    private boolean drawExplain = true;
    private boolean drawBackgroundGridVLine = true;
    private boolean drawBackgroundGridHLine = true;
    private boolean drawHighAndLowCircle = true;

    /**
     * Limits and thresholds handed in by setData. Label, circle and reference-line y positions are
     * all measured down from maxTemp.
     */
    private int minTemp = 0;
    private int maxTemp = 0;
    private int highReference = 0;
    private int lowReference = 0;
    private int tempRange = 0;

    private int gridColor = Color.parseColor("#EEEEEE");
    private int markerLineColor = Color.parseColor("#7FFF74B9");
    private int trendLineColor = Color.parseColor("#FF74B8");
    private int maxTempColor = Color.parseColor("#FF5B5B");
    private int maxCircleOuterColor = Color.parseColor("#FFFFFF");
    private int minTempColor = Color.parseColor("#66B4FF");
    private int minCircleOuterColor = Color.parseColor("#FFFFFF");
    private int markerOuterColor = Color.parseColor("#FF74B9");
    private int markerInnerColor = Color.parseColor("#FFFFFF");
    private int tooltipColor = Color.parseColor("#323232");
    private int dateTextColor = Color.parseColor("#FFFFFF");
    private int maxLineColor = Color.parseColor("#FF5B5B");
    private int minLineColor = Color.parseColor("#66B4FF");
    private int tempTextColor = Color.parseColor("#999999");

    //  5.5dp半径
    private float highlightRadius = 5.5F;
    //  9dp半径
    private float markerRadius = 9f;
    //  1.5dp线宽
    private float trendLineWidth = 1.5F;
    //  0.5dp线宽
    private float gridLineWidth = 0.5F;
    //  10dp
    private float tempTextSize = 10F;
    //  12dp
    private float dateTextSize = 12F;
    //  1.0dp stroke
    private float fillStrokeWidth = 1.0F;
    //  显示 8 个区间的线
    private int gridRowCount = 8;

    int pendingIndex = 0;

    Paint gridPaint = null;
    Paint markerLinePaint = null;
    Paint trendLinePaint = null;
    Paint maxCircleOuterPaint = null;
    Paint maxCirclePaint = null;
    Paint minCircleOuterPaint = null;
    Paint minCirclePaint = null;
    Paint markerOuterPaint = null;
    Paint markerInnerPaint = null;
    Paint maxLinePaint = null;
    Paint minLinePaint = null;
    Paint tempTextPaint = null;
    Paint tooltipPaint = null;
    Paint dateTextPaint = null;
    Paint.FontMetricsInt tempFontMetrics;
    Paint.FontMetricsInt dateFontMetrics;
    float tempBaseline;
    float dateBaseline;

    //  标记点上面显示内容宽度
    private float tooltipWidth = 80F;
    //  标记点上面显示内容的高度
    private float tooltipHeight = 30F;
    //  内容的左padding
    private float textPaddingLeft = 15F;
    //  日期文本的左偏移
    private float dateTextOffset = 27F;

    /**
     * Margins in dp. The margin fields below start from these values, and the constructor and
     * setDrawExplain convert them to px.
     */
    private final float defaultTopMargin = 20F;
    private final float defaultBottomMarginWithExplain = 65F;
    private final float defaultBottomMarginWithoutExplain = 43F;
    private final float defaultLeftMargin = 39F;
    private final float defaultRightMargin = 28F;

    private int touchSlop = 0;
    private float leftMargin = defaultLeftMargin;
    private float rightMargin = defaultRightMargin;
    private float topMargin = defaultTopMargin;
    private float bottomMargin = defaultBottomMarginWithExplain;
    /**
     * Height of the chart area in dp. Split over 8 rows, each row is 24 dp.
     */
    private int chartHeight = 192;
    /**
     * totalHeight stays in dp (192 + 65 + 20 = 277 with the legend) and is converted only in
     * onMeasure. chartBottomY becomes px in the constructor and marks the grid's bottom edge, top
     * margin included.
     */
    private float totalHeight = chartHeight + defaultBottomMarginWithExplain + defaultTopMargin;
    private float chartBottomY = chartHeight + defaultTopMargin;

    private Path curvePath = new Path();
    private float curveTension = 0.3F;  // 调Bezier曲线弯曲率

    /**
     * Set by setData so that point positions are computed once, on the next draw, and not on every
     * frame.
     */
    private boolean needsLayout = true; // 是否需要重新计算位置

    private float legendSpacing = 8f;  // 间距
    private float legendRowOffset = 19f;  // 垂直偏移

    /**
     * Reads the display density on first use and caches it in density. The conversion is not
     * idempotent, so each dp field must be converted exactly once.
     */
    private float dpToPx(float dp) {
        if (density == 0.0F) {
            density = getContext().getResources().getDisplayMetrics().density;
        }
        return dp * density;
    }

    private float maxLabelWidth = 0F;

    float density = 0.0F;

    public Weather15DayTrendChartDrawer(Context context) {
        this(context, null);
    }

    public Weather15DayTrendChartDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts the listed dp fields to px in place. Radii and text sizes stay in dp and are
     * converted each time they are used. No Paint exists until setData runs.
     */
    public Weather15DayTrendChartDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trendLineWidth = dpToPx(trendLineWidth);
        gridLineWidth = dpToPx(gridLineWidth);
        fillStrokeWidth = dpToPx(fillStrokeWidth);
        tooltipWidth = dpToPx(tooltipWidth);
        tooltipHeight = dpToPx(tooltipHeight);
        chartBottomY = dpToPx(chartBottomY);
        textPaddingLeft = dpToPx(textPaddingLeft);
        dateTextOffset = dpToPx(dateTextOffset);
        leftMargin = dpToPx(leftMargin);
        rightMargin = dpToPx(rightMargin);
        topMargin = dpToPx(topMargin);
        bottomMargin = dpToPx(bottomMargin);

        legendSpacing = dpToPx(legendSpacing);  // 水平间距转为px
        legendRowOffset = dpToPx(legendRowOffset);  // 垂直偏移转为px
    }

    public void setDrawBackgroundGridHLine(boolean drawBackgroundGridHLine) {
        this.drawBackgroundGridHLine = drawBackgroundGridHLine;
    }

    public void setDrawBackgroundGridVLine(boolean drawBackgroundGridVLine) {
        this.drawBackgroundGridVLine = drawBackgroundGridVLine;
    }

    /**
     * Both margins are reset from the dp defaults before conversion, so repeated calls do not
     * compound the scaling. Without the legend the height is 192 + 43 + 20 = 255 dp, and it is
     * kept in dp for onMeasure.
     */
    public void setDrawExplain(boolean drawExplain) {
        this.drawExplain = drawExplain;
        this.topMargin = defaultTopMargin;
        this.bottomMargin = this.drawExplain ? defaultBottomMarginWithExplain : defaultBottomMarginWithoutExplain;
        totalHeight = chartHeight + bottomMargin + topMargin;
        // 转为px
        bottomMargin = dpToPx(bottomMargin);
        topMargin = dpToPx(topMargin);
    }

    public void setDrawHighAndLowCircle(boolean drawHighAndLowCircle) {
        this.drawHighAndLowCircle = drawHighAndLowCircle;
    }

    public boolean isDrawExplain() {
        return this.drawExplain;
    }

    public boolean isDrawBackgroundGridHLine() {
        return drawBackgroundGridHLine;
    }

    public boolean isDrawBackgroundGridVLine() {
        return drawBackgroundGridVLine;
    }

    public boolean isDrawHighAndLowCircle() {
        return drawHighAndLowCircle;
    }

    /**
     * minValue and maxValue are expected to be the data's extremes; range feeds only valueScale.
     * Every Paint is rebuilt on each call. The method then flags the points for relayout and
     * requests a new measure pass.
     */
    public void setData(ArrayList<TrendPoint> inputPoints, int minValue, int maxValue,
                        int range, int highRef, int lowRef) {
        this.points = inputPoints;
        this.minTemp = minValue;
        this.maxTemp = maxValue;
        this.highReference = highRef;
        this.lowReference = lowRef;
        this.tempRange = range;

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(gridLineWidth);
        gridPaint.setColor(gridColor);
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setStyle(Paint.Style.STROKE);

        markerLinePaint = new Paint();
        markerLinePaint.setStrokeWidth(gridLineWidth);
        markerLinePaint.setColor(markerLineColor);
        markerLinePaint.setAntiAlias(true);
        markerLinePaint.setDither(true);
        markerLinePaint.setStyle(Paint.Style.STROKE);

        trendLinePaint = new Paint();
        trendLinePaint.setStrokeWidth(trendLineWidth);
        trendLinePaint.setColor(trendLineColor);
        trendLinePaint.setAntiAlias(true);
        trendLinePaint.setDither(true);
        trendLinePaint.setStyle(Paint.Style.STROKE);

        maxLinePaint = new Paint();
        maxLinePaint.setStrokeWidth(gridLineWidth);
        maxLinePaint.setColor(maxLineColor);
        maxLinePaint.setAntiAlias(true);
        maxLinePaint.setDither(true);
        // Dashes of 10 px on and 10 px off, in raw pixels, not dp.
        maxLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        maxLinePaint.setStyle(Paint.Style.STROKE);

        tempTextPaint = new Paint();
        tempTextPaint.setColor(tempTextColor);
        tempTextPaint.setTextSize(dpToPx(tempTextSize));
        tempTextPaint.setAntiAlias(true);
        tempTextPaint.setDither(true);
        tempTextPaint.setStyle(Paint.Style.FILL);

        tempFontMetrics = new Paint.FontMetricsInt();
        tempTextPaint.getFontMetricsInt(tempFontMetrics);

        // Width of a two-digit label. Each temperature label is shifted right by this width minus
        // its own, so all labels end at the same x. A narrow "5°" shifts right; a wider "-10°"
        // gets a negative offset and shifts left.
        maxLabelWidth = tempTextPaint.measureText("00°");

        // 计算基线偏移
        tempBaseline = (tempFontMetrics.descent - tempFontMetrics.ascent) / 2f - tempFontMetrics.descent;

        minLinePaint = new Paint();
        minLinePaint.setStrokeWidth(gridLineWidth);
        minLinePaint.setColor(minLineColor);
        minLinePaint.setAntiAlias(true);
        minLinePaint.setDither(true);
        minLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        minLinePaint.setStyle(Paint.Style.STROKE);

        maxCircleOuterPaint = new Paint();
        maxCircleOuterPaint.setStrokeWidth(fillStrokeWidth);
        maxCircleOuterPaint.setColor(maxCircleOuterColor);
        maxCircleOuterPaint.setAntiAlias(true);
        maxCircleOuterPaint.setDither(true);
        maxCircleOuterPaint.setStyle(Paint.Style.FILL);

        maxCirclePaint = new Paint();
        maxCirclePaint.setColor(maxTempColor);
        maxCirclePaint.setDither(true);
        maxCirclePaint.setAntiAlias(true);
        maxCirclePaint.setStyle(Paint.Style.FILL);
        maxCirclePaint.setStrokeWidth(fillStrokeWidth);

        minCircleOuterPaint = new Paint();
        minCircleOuterPaint.setStrokeWidth(fillStrokeWidth);
        minCircleOuterPaint.setColor(minCircleOuterColor);
        minCircleOuterPaint.setAntiAlias(true);
        minCircleOuterPaint.setDither(true);
        minCircleOuterPaint.setStyle(Paint.Style.FILL);

        minCirclePaint = new Paint();
        minCirclePaint.setColor(minTempColor);
        minCirclePaint.setDither(true);
        minCirclePaint.setAntiAlias(true);
        minCirclePaint.setStyle(Paint.Style.FILL);
        minCirclePaint.setStrokeWidth(fillStrokeWidth);

        markerOuterPaint = new Paint();
        markerOuterPaint.setStrokeWidth(fillStrokeWidth);
        markerOuterPaint.setColor(markerOuterColor);
        markerOuterPaint.setAntiAlias(true);
        markerOuterPaint.setDither(true);
        markerOuterPaint.setStyle(Paint.Style.FILL);

        markerInnerPaint = new Paint();
        markerInnerPaint.setColor(markerInnerColor);
        markerInnerPaint.setDither(true);
        markerInnerPaint.setAntiAlias(true);
        markerInnerPaint.setStyle(Paint.Style.FILL);
        markerInnerPaint.setStrokeWidth(fillStrokeWidth);

        dateTextPaint = new Paint();
        dateTextPaint.setColor(dateTextColor);
        dateTextPaint.setTextSize(dpToPx(dateTextSize));
        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setDither(true);
        dateTextPaint.setStyle(Paint.Style.FILL);

        dateFontMetrics = new Paint.FontMetricsInt();
        dateTextPaint.getFontMetricsInt(dateFontMetrics);

        dateBaseline = (dateFontMetrics.descent - dateFontMetrics.ascent) / 2f - dateFontMetrics.descent;

        tooltipPaint = new Paint();
        tooltipPaint.setColor(tooltipColor);
        tooltipPaint.setDither(true);
        tooltipPaint.setAntiAlias(true);
        tooltipPaint.setStyle(Paint.Style.FILL);
        tooltipPaint.setStrokeWidth(fillStrokeWidth);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        //  需要重新计算点位置
        needsLayout = true;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 空数据安全校验（必须放在所有绘制之前！）
        if (points == null || points.isEmpty() || width == 0 || height == 0) {
            return;
        }
        // Positions below include getX()/getY(); shift back so they land in view coordinates.
        canvas.save();
        canvas.translate(-getX(), -getY());

        // With n points the plot width is split into n - 1 gaps. For example, 300 px over 15
        // points gives about 21.4 px per column.
        columnSpacing = 1.0F * (width - leftMargin - rightMargin) / (points.size() - 1);
        valueScale = dpToPx(1.0F * chartHeight / tempRange);
        rowHeight = dpToPx(1.0F * chartHeight / gridRowCount);
        // The data range spans 6 of the 8 rows: maxTemp sits on row 1 and minTemp on row 7. For
        // max 30 and min 18, tempStep is 2 degrees per row, so 24° lands on row 1 + 6/2 = row 4.
        // If max equals min, tempStep and pixelsPerDegree are 0 and every point lies on row 1.
        tempStep = 1.0F * (maxTemp - minTemp) / (gridRowCount - 2);
        pixelsPerDegree = tempStep == 0 ? 0 : rowHeight / tempStep;

        // layoutPoints uses the spacing values computed just above, so it must run after them.
        if (needsLayout) {
            layoutPoints();
            needsLayout = false;
        }

        // 开始绘制
        float measuredX = getX();
        float measuredY = getY();

        // Draws either one vertical line per point or only the two outer borders.
        if (drawBackgroundGridVLine) {
            for (int i = 0, count = points.size(); i < count; i++) {
                float x = columnSpacing * i + measuredX + leftMargin;
                float yTop = measuredY + topMargin;
                float yBottom = measuredY + height - bottomMargin;
                canvas.drawLine(x, yTop, x, yBottom, gridPaint);
            }
        } else {
            int count = points.size();

            float startX = columnSpacing * 0 + measuredX  + leftMargin;
            float startYTop = measuredY + topMargin;
            float startYBottom = measuredY + height - bottomMargin;
            canvas.drawLine(startX, startYTop, startX, startYBottom, gridPaint);

            float endX = columnSpacing * (count - 1) + measuredX + leftMargin;
            float endYTop = measuredY + topMargin;
            float endYBottom = measuredY + height - bottomMargin;
            canvas.drawLine(endX, endYTop, endX, endYBottom, gridPaint);
        }

        if (drawBackgroundGridHLine) {
            // gridRowCount + 1 lines close both the top and the bottom of the grid. The end x
            // reduces to width - rightMargin.
            for (int i = 0; i <= gridRowCount; i++) {
                float startXH = leftMargin + measuredX;
                float y = rowHeight * i + measuredY + topMargin;
                float endXH = width - rightMargin - leftMargin + measuredX + leftMargin;
                canvas.drawLine(startXH, y, endXH, y, gridPaint);
            }
        }

        // The curve is drawn after the grid so it sits on top, and before the circles and labels.
        drawTrendCurve(canvas);

        // These locals shadow the fields and are recomputed from the points. They decide whether a
        // reference line is in range; this.maxTemp and this.minTemp still set positions and
        // labels.
        int maxTemp = Integer.MIN_VALUE;
        int minTemp = Integer.MAX_VALUE;
        // 说明模式

        if (drawExplain) {
            boolean needDrawMax = false;
            boolean needDrawMin = false;
            for (TrendPoint point : points) {
                int temp = point.temperature;
                if (minTemp > temp) {
                    minTemp = temp;
                }

                if (maxTemp < temp) {
                    maxTemp = temp;
                }

                // Because of the else-if, a temperature that meets both thresholds counts only
                // toward the high line.
                if (temp >= highReference) {
                    needDrawMax = true;
                } else if (temp <= lowReference) {
                    needDrawMin = true;
                }

                // Every point equal to a stored extreme gets a circle, so tied extremes produce
                // several circles. The outer circle is 2 dp larger than the inner one, which
                // leaves a white ring.
                if (drawHighAndLowCircle) {
                    if (temp == this.maxTemp) {
                        canvas.drawCircle(point.x, point.y, dpToPx(highlightRadius), maxCircleOuterPaint);
                        canvas.drawCircle(point.x, point.y, dpToPx(highlightRadius - 2), maxCirclePaint);
                    }
                    if (point.temperature == this.minTemp) {
                        canvas.drawCircle(point.x, point.y, dpToPx(highlightRadius), minCircleOuterPaint);
                        canvas.drawCircle(point.x, point.y, dpToPx(highlightRadius - 2), minCirclePaint);
                    }
                }
            }

            // The dashed high line appears only when some point reaches highReference and the
            // threshold lies within the data's range.
            if (needDrawMax && highReference <= maxTemp && highReference >= minTemp) {
                Path path = new Path();
                float y = topMargin + getY() + (rowHeight + (this.maxTemp - this.highReference) * pixelsPerDegree);
                path.moveTo(measuredX + leftMargin, y);
                path.lineTo(measuredX + leftMargin + (width - rightMargin - leftMargin), y);
                canvas.drawPath(path, maxLinePaint);

                // No label is drawn when the line coincides with the max label. When the line is
                // exactly one degree below the max, its label drops by an extra tempBaseline so
                // the two labels do not overlap.
                if (highReference != this.maxTemp) {
                    boolean top = highReference == this.maxTemp - 1;
                    String temp = highReference + "°";
                    float tempTextWidth = tempTextPaint.measureText(temp);
                    float tempOffset = maxLabelWidth - tempTextWidth;
                    float tempBaseLine = top ? tempBaseline : tempBaseline * 0;
                    canvas.drawText(temp, textPaddingLeft + measuredX + tempOffset,
                            y + tempBaseline + tempBaseLine, tempTextPaint);
                }
            }

            if (needDrawMin && lowReference <= maxTemp && lowReference >= minTemp) {
                float y = topMargin + getY() + (rowHeight + (this.maxTemp - this.lowReference) * pixelsPerDegree);

                Path path = new Path();
                path.moveTo(measuredX + leftMargin, y);
                path.lineTo(measuredX + leftMargin + (width - rightMargin - leftMargin), y);
                canvas.drawPath(path, minLinePaint);

                // Mirrors the high case. One degree above the minimum subtracts the offset again,
                // which raises the label so it clears the min label.
                if (lowReference != this.minTemp) {
                    boolean overline = lowReference == this.minTemp + 1;
                    String temp = lowReference + "°";
                    float tempTextWidth = tempTextPaint.measureText(temp);
                    float tempOffset = maxLabelWidth - tempTextWidth;
                    float tempBaseLine = overline ? tempBaseline : tempBaseline * 0;
                    canvas.drawText(temp, textPaddingLeft + measuredX + tempOffset,
                            y + tempBaseline - tempBaseLine, tempTextPaint);
                }
            }

        } else {
            // 非说明模式
            for (TrendPoint point : points) {
                int temp = point.temperature;
                if (minTemp > temp) {
                    minTemp = temp;
                }

                if (maxTemp < temp) {
                    maxTemp = temp;
                }
            }

            // Without the legend only lowReference gets a line, and it is drawn with the high-line
            // paint.
            if (lowReference <= maxTemp && lowReference >= minTemp) {
                Path path = new Path();

                float y = topMargin + getY() + (rowHeight + (this.maxTemp - this.lowReference) * pixelsPerDegree);
                path.moveTo(measuredX + leftMargin, y);
                path.lineTo(measuredX + leftMargin + (width - rightMargin - leftMargin), y);
                canvas.drawPath(path, maxLinePaint);

                // Skips the label at either extreme. The downward shift applies when the threshold
                // is one below the maximum.
                if (lowReference != this.minTemp && lowReference != this.maxTemp) {
                    boolean overline = lowReference == this.maxTemp - 1;

                    String temp = lowReference + "°";
                    float tempTextWidth = tempTextPaint.measureText(temp);
                    float tempOffset = maxLabelWidth - tempTextWidth;
                    float tempBaseLine = overline ? tempBaseline : tempBaseline * 0;
                    canvas.drawText(temp, textPaddingLeft + measuredX + tempOffset,
                            y + tempBaseline + tempBaseLine, tempTextPaint);
                }
            }
        }

        // The max label always sits on row 1. The min label sits on row 7, or also on row 1 when
        // all temperatures are equal.
        float maxY = topMargin + getY() + rowHeight;
        String temp = this.maxTemp + "°";
        float tempTextWidth = tempTextPaint.measureText(temp);
        float tempOffset = maxLabelWidth - tempTextWidth;
        canvas.drawText(temp, textPaddingLeft + measuredX + tempOffset, maxY + tempBaseline, tempTextPaint);

        float minY = topMargin + getY() + (rowHeight + (this.maxTemp - this.minTemp) * pixelsPerDegree);
        temp = this.minTemp + "°";
        tempTextWidth = tempTextPaint.measureText(temp);
        tempOffset = maxLabelWidth - tempTextWidth;
        canvas.drawText(temp, textPaddingLeft + measuredX + tempOffset, minY + tempBaseline, tempTextPaint);

        // The date row starts one legendSpacing below the grid. tempBaseline is added here and
        // again in drawText, giving two baseline offsets.
        float axisY = getY()  + chartBottomY + legendSpacing + tempBaseline;
        // Draws four dates at indices 0, 4, 9 and 14, each clamped to the last index, so with
        // fewer than 15 points several dates can land on the last column. Their x starts at
        // dateTextOffset, not leftMargin.
        for (int i = 0; i < 4; i++) {
            int pos = i == 0 ? 0 : 5 * i - 1;
            if (pos >= points.size()) {
                pos = points.size() - 1;
            }
            TrendPoint point = points.get(pos);
            canvas.drawText(point.date, dateTextOffset + measuredX + pos * columnSpacing, axisY + tempBaseline, tempTextPaint);
        }

        // The legend is a dot and label in the low colour, a 16 dp gap, then a dot and label in
        // the high colour.
        if (drawExplain) {
            // 先画圆再画文本
            float spaceTempCircle = dpToPx(4F);
            float radius = spaceTempCircle;

            // 绘制最低温
            float baseCircleX = getX() + textPaddingLeft + radius;  // px
            // 圆心垂直居中
            float baseCircleY  = axisY + tempBaseline + legendRowOffset + radius;
            canvas.drawCircle(baseCircleX, baseCircleY, radius, minCirclePaint);

            float lowerTempX = baseCircleX + (legendSpacing + radius);  // 间距 + 半径
            String lowerTempText = "最低温";
            float lowerTempTextWidth = tempTextPaint.measureText(lowerTempText);
            canvas.drawText(lowerTempText, lowerTempX, baseCircleY + tempBaseline, tempTextPaint);

            float tempRadius = radius;
            float interval = dpToPx(16F);  // 最低温到最高温的间距 16dp
            float baseCircleX2 = lowerTempX + (lowerTempTextWidth + interval + tempRadius);  // 最高温的圆点X坐标
            canvas.drawCircle(baseCircleX2, baseCircleY, tempRadius, maxCirclePaint);
            float maxTempX = baseCircleX2 + (legendSpacing + tempRadius);
            canvas.drawText("最高温", maxTempX, baseCircleY + tempBaseline, tempTextPaint);
        }

        // The marker is drawn last so its tooltip covers the curve, labels and circles.
        drawMarker(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is fixed at totalHeight converted to px, whatever the parent requests. The width
        // spec is passed straight through.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) dpToPx(totalHeight), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        this.touchX = event.getX();
        this.touchY = event.getY();

        // Only inside the chart's vertical band does the parent lose the right to intercept. This
        // stops a scrolling parent from taking over a drag across the chart until UP or CANCEL
        // arrives.
        if (touchY >= topMargin && touchY <= height - bottomMargin) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        this.touchX = event.getX();
        this.touchY = event.getY();

        // Every event in the band is consumed, moves included, so each one redraws the marker
        // under the finger. Outside the band, default View handling applies.
        if (touchY >= topMargin   && touchY <= height - bottomMargin) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * x steps by columnSpacing from the left margin. y is row 1 plus the degrees below maxTemp
     * times pixelsPerDegree. Both include getX()/getY() as they are at the time of the call.
     */
    private void layoutPoints() {
        for (int i = 0, count = points.size(); i < count; i++) {
            final TrendPoint point = points.get(i);
            point.x = leftMargin + getX() + columnSpacing * i;
            point.y = topMargin + getY() + (rowHeight + (maxTemp - point.temperature) * pixelsPerDegree);
        }

    }

    private void drawTrendCurve(Canvas canvas) {
        if (points == null || points.size() == 0) {
            return;
        }

        int count = points.size();
        Paint painted = new Paint();
        Path paintedPath = new Path();
        paintedPath.reset();

        int existsColor = trendLinePaint.getColor();

        // The gradient runs from row 1 (maxTemp) to one row above the grid bottom, which is row 7
        // (minTemp). CLAMP keeps the end colours outside that span.
        float startFillX = getX() + leftMargin;
        float startFillY = getY() + rowHeight + topMargin;
        float startBottomY = getY() + chartBottomY - rowHeight;

        LinearGradient shader = new LinearGradient(
                startFillX, startFillY, startFillX, startBottomY,
                new int[]{Color.parseColor("#45FF74B8"), Color.parseColor("#00FFFFFF")}, null, Shader.TileMode.CLAMP
        );

        painted.setShader(shader);

        TrendPoint startPoint = points.get(0);

        TrendPoint startPoint2 = points.get(0);
        curvePath.reset();
        paintedPath.moveTo(startPoint.x, startPoint.y);
        curvePath.moveTo(startPoint.x, startPoint.y);
        TrendPoint pointMid = null;

        for (int i = 1; i < count; i++) {
            TrendPoint pointMid0 = points.get(i);

            // Both control points keep their own endpoint's y, so the curve is flat at each point
            // and stays between the two neighbours' heights. x moves in by curveTension of the
            // gap: points at x 100 and 200 with 0.3 give controls at 130 and 170.
            float controlX1 = startPoint.x + curveTension * (pointMid0.x - startPoint.x);
            float controlY1 = startPoint.y;

            float controlX2 = pointMid0.x - curveTension * (pointMid0.x - startPoint.x);
            float controlY2 = pointMid0.y;

            //  画曲线，控制点连线
            curvePath.cubicTo(controlX1, controlY1, controlX2, controlY2, pointMid0.x, pointMid0.y);
            paintedPath.cubicTo(controlX1, controlY1, controlX2, controlY2, pointMid0.x, pointMid0.y);

            startPoint = pointMid0;
            pointMid = startPoint;
        }

        // Closes the fill area: straight down from the last point to the grid bottom, then along
        // the bottom to the first point's x. Filling closes the path back to the start. Because
        // the control points coincide with the endpoints, these cubics are straight lines.
        if (pointMid != null) {
            float lastY = getY() + chartBottomY;
            paintedPath.cubicTo(pointMid.x, pointMid.y, pointMid.x, pointMid.y, pointMid.x, lastY);
            paintedPath.cubicTo(pointMid.x, lastY, pointMid.x, lastY, startPoint2.x, lastY);
        }


        // The fill is drawn before the stroke so the line stays fully visible on top.
        canvas.drawPath(paintedPath, painted);
        canvas.drawPath(curvePath, trendLinePaint);

        //  绘制选中点竖线
        float measuredX = getX();
        float measuredY = getY();
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        // touchX is view-local, so subtracting leftMargin gives the offset into the plot.
        // Truncation picks the column at or left of the finger: spacing 20 and offset 39 give
        // column 1. Any offset before the first column clamps to 0.
        float fitX = touchX - leftMargin;

        if (columnSpacing != 0) {
            int positionX = (int) (fitX / columnSpacing);

            if (positionX < 0) {
                positionX = 0;
            } else if (positionX >= this.points.size()) {
                positionX = this.points.size() - 1;
            }

            canvas.drawLine(columnSpacing * positionX + measuredX + leftMargin, getY() + topMargin,
                    measuredX + columnSpacing * positionX + leftMargin, measuredY + height - bottomMargin,
                    markerLinePaint);
        }
    }

    private void drawMarker(Canvas canvas) {
        float fitX = touchX - leftMargin;

        float measuredX = getX();
        float measuredY = getY();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (columnSpacing != 0) {
            int positionX = (int) (fitX / columnSpacing);

            if (positionX < 0) {
                positionX = 0;
            } else if (positionX >= this.points.size()) {
                positionX = this.points.size() - 1;
            }

            TrendPoint updatePoint = this.points.get(positionX);
            // radius becomes the gap between the point and its tooltip. Every branch below
            // replaces it.
            float radius = rowHeight;
            // At an extreme with highlight circles on, the existing highlight serves as the
            // marker. Otherwise a 9 dp outer circle and a 4 dp inner circle are drawn.
            if (updatePoint.temperature == this.maxTemp ||
                    updatePoint.temperature == this.minTemp) {
                if (drawHighAndLowCircle) {
                    radius = dpToPx(highlightRadius);
                } else {
                    radius = dpToPx(markerRadius);
                    canvas.drawCircle(updatePoint.x, updatePoint.y, radius, markerOuterPaint);
                    canvas.drawCircle(updatePoint.x, updatePoint.y, dpToPx(markerRadius - 5), markerInnerPaint);
                }
            } else {
                canvas.drawCircle(updatePoint.x, updatePoint.y, dpToPx(markerRadius), markerOuterPaint);
                canvas.drawCircle(updatePoint.x, updatePoint.y, dpToPx(markerRadius - 5), markerInnerPaint);
                radius = dpToPx(markerRadius);
            }

            int left;
            float right;
            float x = updatePoint.x;
            float y = updatePoint.y;
            // The bubble sits above the point, its bottom radius px above it. It opens to the
            // right unless that would pass the plot's right edge, in which case it flips to the
            // left.
            int top = (int) (updatePoint.y - radius - tooltipHeight);
            int bottom = (int) (updatePoint.y - radius);
            if (updatePoint.x + radius + tooltipWidth > measuredX + (width - rightMargin)) {
                left = (int) (x - radius - tooltipWidth);
                right = x - radius;
            } else {
                left = (int) (x + radius);
                right = x + radius + tooltipWidth;
            }

            RectF tempRect = new RectF(left, top, (int) right, bottom);
            float textX = left;
            float textY = top;
            //  绘制气泡
            float rectRound = dpToPx(4);
            canvas.drawRoundRect(tempRect, rectRound, rectRound, tooltipPaint);

            //  绘制文本
            String dateText = updatePoint.label + " " + updatePoint.temperature + "°";
            float textWidth = dateTextPaint.measureText(dateText);
            canvas.drawText(dateText, textX + (tooltipWidth - textWidth) / 2, textY + tooltipHeight / 2 + dateBaseline, dateTextPaint);

        }
    }

    private void drawPlaceholder(Canvas canvas) {

    }
}
